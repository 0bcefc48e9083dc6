/*
 * Marker type for compliance plans that adds no members to IAbstractFieldsResource.
 */
package openpages.solutions.rcm.business.api;

public interface ICompliancePlan extends IAbstractFieldsResource {

}
