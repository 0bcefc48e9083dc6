/*
 * Builds the map form of a business entity. The base constructor adds id, name and location, then
 * "parentid" is added, then every field is filled in using the "SOXBusEntity" object type for
 * display-type lookup.
 */
package openpages.solutions.rcm.controller.json.model;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.ISecurityService;
import com.openpages.sdk.admin.displaytype.IDisplayType;

import java.util.Map;

import openpages.solutions.rcm.business.api.IBusinessEntity;

public class JSONBusinessEntity extends JSONAbstractResource<IBusinessEntity> {

	private static final long serialVersionUID = 3337108520336241862L;
	
	
	public JSONBusinessEntity(IConfigurationService confService, ISecurityService secService, Map<Id, IDisplayType> displayTypesCache, IBusinessEntity entity) {
		super(entity);
		this.put("parentid", getParentId());
		this.fillFields(confService, secService, displayTypesCache, "SOXBusEntity", delegate.getFields());
	}

	/**
	 * Returns null when the entity has no parent id field or that field holds no value, so root
	 * entities get a null "parentid".
	 */
	private String getParentId() {
		IIdField parendId = delegate.getParentIdField();
		if (parendId == null) {
			return null;  
		}
		Id id = parendId.getValue();
		if (id == null) {
			return null;
		}
		return id.toString();
	}

	public void setIcon(String string) {
		this.put("icon", string);
	}

}
