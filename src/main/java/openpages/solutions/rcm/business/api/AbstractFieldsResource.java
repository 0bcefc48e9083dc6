/*
 * Wraps a GRC object's fields as a resource. The IGRCObject constructor passes the id, name and
 * path to SimpleResource, and convert then caches the Resource ID, Name and Location fields and
 * copies the other fields into a map keyed by name. The three-field constructor stores only the
 * id, name and folder fields and leaves the map empty. In that case the map stays empty until
 * setFields is called.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFieldsResource extends SimpleResource implements IAbstractFieldsResource {
	private static final String PROPERTY_LOCATION = "Location";
	private static final String PROPERTY_NAME = "Name";
	private static final String PROPERTY_RESOURCE_ID = "Resource ID";
	/**
	 * Keyed by field name. Name and Resource ID are left out, but Location stays, so the folder
	 * field can also be reached here.
	 */
	private Map<String, IField> fields = new HashMap<String, IField>();
	private IStringField folderField;
	private IIdField idField;
	private IStringField nameField;
	
	public AbstractFieldsResource(IGRCObject grcObject) {
		super(grcObject.getId(), grcObject.getName(), grcObject.getPath());
		convert(grcObject);
	}
	
	public AbstractFieldsResource(IIdField id, IStringField name, IStringField folder) {
		super(id.getValue(), name.getValue(), folder.getValue());
		this.idField = id;
		this.nameField = name;
		this.folderField = folder;
	}
	
	/**
	 * Looks up fields by their display-name constants. If a field exists with another type, the
	 * cast throws ClassCastException.
	 */
	private void convert(IGRCObject grcObject) {
		idField = (IIdField)grcObject.getField(PROPERTY_RESOURCE_ID);
		nameField = (IStringField)grcObject.getField(PROPERTY_NAME);
		folderField = (IStringField)grcObject.getField(PROPERTY_LOCATION);
		for (IField f : grcObject.getFields()) {
			// If two fields share a name, the later one replaces the earlier one in the map.
			if (!PROPERTY_NAME.equals(f.getName()) && !PROPERTY_RESOURCE_ID.equals(f.getName())) {
				fields.put(f.getName(), f);
			}
		}
	}
	@Override
	public IField getField(String key) {
		// A null key is rejected by Check.checkNotNull. An unknown key returns null.
		Check.checkNotNull(key, "Key for field can not be null!");
		return fields.get(key);
	}

	@Override
	public Map<String, IField> getFields() {
		// Returns the live map, so changes made by the caller show up in this resource.
		return fields;
	}

	@Override
	public IStringField getFolderField() {
		return folderField;
	}

	@Override
	public IIdField getIdField() {
		return idField;
	}

	@Override
	public IStringField getNameField() {
		return nameField;
	}
	
	/**
	 * Replaces the whole map; the id, name and folder fields stay as they were.
	 */
	public void setFields(Map<String, IField> fields) {
		this.fields = fields;
	}
}
