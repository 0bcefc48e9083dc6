/*
 * Requirement resource type that adds a child id to the shared field accessors.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;

public interface IRequirement extends IAbstractFieldsResource {
	Id getChildId();
}
