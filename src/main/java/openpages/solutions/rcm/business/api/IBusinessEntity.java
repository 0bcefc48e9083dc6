package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IIdField;

public interface IBusinessEntity extends IAbstractFieldsResource {
	/**
	 * Field form of getParentId, for callers that need the field itself.
	 */
	IIdField getParentIdField();
	/**
	 * Returns the Id of the parent object configured in the metadata.
	 * @return {@link Id}
	 */
	Id getParentId();
}
