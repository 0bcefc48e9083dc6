/*
 * Marker type for risk assessments that adds nothing to the shared field accessors.
 */
package openpages.solutions.rcm.business.api;

public interface IRiskAssessment extends IAbstractFieldsResource {
	
}
