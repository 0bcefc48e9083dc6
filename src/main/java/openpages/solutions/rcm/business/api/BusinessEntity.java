/*
 * Business entity resource built only from id, name and folder fields. Its optional parent id
 * field is set later through setParentId.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;

public class BusinessEntity extends AbstractFieldsResource implements IBusinessEntity {
	private IIdField parentId;

	public BusinessEntity(IIdField id, IStringField name, IStringField folder) {
		super(id, name, folder);
	}
	
	@Override
	public Id getParentId() {
		// The parent id is null until setParentId is called, so callers get null rather than a
		// NullPointerException.
		if (parentId == null) {
			return null;
		}
		return parentId.getValue();
	}
	@Override
	public IIdField getParentIdField() {
		return parentId;
	}
	
	
	public void setParentId(IIdField parentId) {
		this.parentId = parentId;
	}

	@Override
	public String toString() {
		return "BusinessEntity [getId()=" + getId() + ", getName()=" + getName() + "]";
	}
}
