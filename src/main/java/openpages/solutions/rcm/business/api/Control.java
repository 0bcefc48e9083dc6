/*
 * Wraps either a GRC object or separate id, name and folder fields through the base class, and
 * adds a parent id held only in this object: neither constructor sets it, so it stays null until
 * setParentId.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;

public class Control extends AbstractFieldsResource implements IControl {
	private Id parentId;

	public Control(IGRCObject obj) {
		super(obj);
	}
	public Control(IIdField id, IStringField name, IStringField folder) {
		super(id, name, folder);
	}
	
	@Override
	public Id getParentId() {
		return parentId;
	}
	
	public void setParentId(Id parentId) {
		this.parentId = parentId;
	}
	
	@Override
	public String toString() {
		return "Control [parentId=" + parentId + ", getId()=" + getId()
				+ ", getName()=" + getName() + "]";
	}
}
