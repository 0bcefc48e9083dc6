/*
 * Requirement resource that carries an optional child id. The id is set after construction through
 * setChildId and is included in toString.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;

public class Requirement extends AbstractFieldsResource implements IRequirement {
	/**
	 * Neither constructor assigns this, so it is null until setChildId is called.
	 */
	private Id childId;

	public Requirement(IGRCObject obj) {
		super(obj);
	}
	public Requirement(IIdField id, IStringField name, IStringField folder) {
		super(id, name, folder);
	}
	
	@Override
	public Id getChildId() {
		return childId;
	}
	
	public void setChildId(Id childId) {
		this.childId = childId;
	}
	
	@Override
	public String toString() {
		return "Requirement [childId=" + childId + ", getId()=" + getId()
				+ ", getName()=" + getName() + "]";
	}
}
