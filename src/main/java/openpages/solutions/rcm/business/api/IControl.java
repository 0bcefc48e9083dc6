package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;

/**
 * Control resource with a parent Id taken from metadata configuration.
 */
public interface IControl extends IAbstractFieldsResource {
	/**
	 * Returns the parent Id configured in the metadata.
	 * @return {@link Id}
	 */
	Id getParentId();
}
