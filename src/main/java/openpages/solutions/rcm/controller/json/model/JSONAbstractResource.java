/*
 * Adapts an ISimpleResource into a HashMap so that it can be passed on as a JSON-style key/value
 * object. The delegate constructor seeds "id", "Name" and "Location" from the delegate. Subclasses
 * then call fillFields to add one entry per resource field, holding the display text that
 * FieldUtil produces. Without a delegate, the getters read the same three keys back from the map.
 */
package openpages.solutions.rcm.controller.json.model;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.ISecurityService;
import com.openpages.sdk.admin.displaytype.IDisplayType;

import java.util.HashMap;
import java.util.Map;

import openpages.solutions.rcm.business.api.ISimpleResource;
import openpages.solutions.rcm.util.FieldUtil;

public abstract class JSONAbstractResource<T extends ISimpleResource> extends HashMap<String, Object> {
	
	private static final long serialVersionUID = -3447409176486115053L;
	
	/**
	 * Set before the first put in the constructor, so getId, getName and getFolder read the
	 * resource and not the still-empty map.
	 */
	protected T delegate;
	
	public JSONAbstractResource() {
		super();
	}
	
	public JSONAbstractResource(T delegate) {
		super();
		this.delegate = delegate;
		this.put("id", this.getId());
		this.put("Name", this.getName());
		this.put("Location", this.getFolder());
	}
	
	protected void fillFields(IConfigurationService confService, ISecurityService secService, Map<Id, IDisplayType> dpTypesCache, String objecttype, Map<String, IField> fields) {
		if (fields != null) {
			// A null cache is replaced by a local map, so display types are then reused only
			// within this one call.
			if (dpTypesCache == null) {
				dpTypesCache = new HashMap<Id, IDisplayType>();
			}
			
			for (String key : fields.keySet()) {
				IField field = fields.get(key);
				IDisplayType dpType = dpTypesCache.get(field.getId());
				// Without a configuration service no display type is looked up, and FieldUtil
				// formats the value without one.
				if (dpType == null && confService != null) {
					dpType = FieldUtil.getFieldDisplayType(confService, objecttype, field);
					dpTypesCache.put(field.getId(), dpType);
				}
				
				Object displayValue = FieldUtil.getDisplayValueFromField(secService, field, dpType);
				String value = displayValue != null ? displayValue.toString() : null;
				if (value != null) {
					// strip HTML tags and decode common entities
					value = value.replaceAll("(<([^>]+)>)","");
					value = value.replaceAll("&nbsp;"," ");
					value = value.replaceAll("&copy;","©");
					value = value.replaceAll("&cent;","¢");
					value = value.replaceAll("&euro;","€");
					value = value.replaceAll("&pound;","£");
					value = value.replaceAll("&yen;","¥");
					value = value.replaceAll("&gt;",">");
					value = value.replaceAll("&lt;","<");
					value = value.replaceAll("&quot;","\"");
					value = value.replaceAll("&#39;","'");
					// Decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
					value = value.replaceAll("&amp;","&");
				}
				
				
				// A field with no display value is still added under its key, with a null value.
				this.put(key, value);
			}
		}
	}
	
	public String getFolder() {
		if (delegate != null) {
			return delegate.getFolder();
		} else {
			return (String)this.get("Location");
		}
	}
	
	public String getId() {
		if (delegate != null) {
			return delegate.getId().toString();
		} else {
			return (String)this.get("id");
		}
	}
	
	public String getName() {
		if (delegate != null) {
			return delegate.getName();
		} else {
			return (String)this.get("Name");
		}
	}
}
