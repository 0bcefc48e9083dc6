package openpages.solutions.rcm.controller.json.model;

import com.ibm.openpages.api.metadata.IFieldDefinition;

import java.util.HashMap;

/**
 * Grid column of a field: "field" is the key of the rows' values, "name" the localized label.
 */
public class JSONFieldDefinition extends HashMap<String, String> {

	private static final long serialVersionUID = -5101672372360441745L;

	/**
	 * As a map it serializes to exactly these two keys, the shape the listcolumns calls answer
	 * with.
	 */
	public JSONFieldDefinition(IFieldDefinition field) {
		super();
		this.put("field", field.getName());
		this.put("name", field.getLocalizedLabel());
	}
}
