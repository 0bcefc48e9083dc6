package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;

/**
 * Base view of a resource: its Id, name and folder path.
 */
public interface ISimpleResource {
	/**
	 * Returns folder path of the simple resource.
	 * @return
	 */
	String getFolder();
	/**
	 * Returns ID of the simple resource.
	 * @return
	 */
	Id getId();
	/**
	 * Returns name of the simple resource.
	 * @return
	 */
	String getName();
}
