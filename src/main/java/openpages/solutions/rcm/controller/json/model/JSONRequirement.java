/*
 * Map form of a requirement: its id, name, location and every field, with display types looked up
 * for the "Requirement" object type. setIcon and setSelected add optional keys.
 */
package openpages.solutions.rcm.controller.json.model;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.ISecurityService;
import com.openpages.sdk.admin.displaytype.IDisplayType;

import java.util.Map;

import openpages.solutions.rcm.business.api.IRequirement;

public class JSONRequirement extends JSONAbstractResource<IRequirement> {

	private static final long serialVersionUID = 7653525805334677433L;

	public JSONRequirement() {
		super();
	}
	
	public JSONRequirement(IConfigurationService confService, ISecurityService secService, Map<Id, IDisplayType> displayTypesCache, IRequirement delegate) {
		super(delegate);
		this.fillFields(confService, secService, displayTypesCache, "Requirement", delegate.getFields());
	}

	public void setIcon(String string) {
		this.put("icon", string);
	}
	
	/**
	 * Stores "selected" only for true, so false leaves any earlier value in place.
	 */
	public void setSelected(boolean b) {
		if (b) {
			this.put("selected", b);
		}
	}
}
