/*
 * Marker type for themes that adds nothing to the shared field accessors.
 */
package openpages.solutions.rcm.business.api;

public interface ITheme extends IAbstractFieldsResource {
	
}
