/*
 * Marker type for requirement evaluations that adds nothing to the shared field accessors.
 */
package openpages.solutions.rcm.business.api;

public interface IRequirementEvaluation extends IAbstractFieldsResource {
	
	
}
