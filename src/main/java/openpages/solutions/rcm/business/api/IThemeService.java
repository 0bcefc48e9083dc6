package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IGRCObject;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.RCMException;

/**
 * Theme lookups, creation, updates and associations. A null fields list means all fields. Passing
 * one Id to get selects the single-result overload, which throws on none or duplicates. The
 * getByEntityFolder overloads differ: one returns a list, and the others return a single theme,
 * matched by entity Id or by source and library.
 */
public interface IThemeService {
	/**
	 * Returns the list of themes with specified Ids.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of themes 
	 * 			and all fields configured for themes in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param themeIds
	 * @return List of {@link ITheme} instances
	 * @throws RCMException
	 * @see #get(OpenpagesSession, List, Id)
	 */
	List<ITheme> get(OpenpagesSession session, List<String> fields, Id... themeIds) throws RCMException;
	/**
	 * Gets theme with specified ID.
	 * All fields of theme will be returned if no field names will be specified,
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of theme 
	 * 			and all fields configured for theme in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param themeId
	 * @return {@link ITheme} instance
	 * @throws RCMException
	 * @see {@link RCMException.RCMErrorCode#RESOURCE_NOT_FOUND} if none or duplicate themes were found with specified ID
	 * @see #get(OpenpagesSession, List, Id...)
	 */
	ITheme get(OpenpagesSession session, List<String> fields, Id themeId) throws RCMException;

	/**
	 * Gets the list of theme assessments by entity folder.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of theme 
	 * 			and all fields configured for theme in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param folder
	 * @return List of {@link ITheme} instances
	 * @throws RCMException
	 */
	List<ITheme> getByEntityFolder(OpenpagesSession session, List<String> fields, String folder) throws RCMException;

	/**
	 * Returns theme with specified entity id.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of theme 
	 * 			and all fields configured for theme in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param folder
	 * @param entityId
	 * @return {@link ITheme} instance
	 * @throws RCMException
	 */
	ITheme getByEntityFolder(OpenpagesSession session, List<String> fields, String folder, Id entityId) throws RCMException;

	/**
	 * Returns theme assessment from specified folder where parent id is set in configuration
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of theme 
	 * 			and all fields configured for theme in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param folder
	 * @param sourceId
	 * @param libId
	 * @return {@link ITheme} instance
	 * @throws RCMException
	 */
	ITheme getByEntityFolder(OpenpagesSession session, List<String> fields, String folder, String sourceId, Object libId) throws RCMException;

	/**
	 * Themes for the compliance plan with this Id.
	 */
	List<ITheme> getByCompliancePlanId(OpenpagesSession session,List<String> fields, Id compliancePlanId) throws RCMException;
	/**
	 * Returns list of themes related to risk assessment.
	 * @param session
	 * @param filters {@link FilterCriteria}
	 * @param fields
	 * 			List of field names to retrieve. All fields of theme 
	 * 			and all fields configured for theme in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param riskAssessmentId risk assessment Id for which themes will be filtered.
	 * @return List of {@link ITheme} instances
	 * @throws RCMException
	 */
	List<ITheme> getByRiskAssessmentId(OpenpagesSession session, List<FilterCriteria> filters, 
			List<String> fields, Id riskAssessmentId) throws RCMException;
	/**
	 * Creates theme assessment with specified name and folder where parent id is passed in the map. 
	 * Map values will be set to the fields of created theme where field names are internal names of the fields.
	 * @param session
	 * @param name name of created theme assessment
	 * @param values values to set during the creation
	 * @param riskAssessmentId
	 * @return
	 * @throws RCMException
	 */
	ITheme create(OpenpagesSession session, String name, Map<String, ?> values, Id riskAssessmentId) throws RCMException;
	/**
	 * Updates theme with values parsed as map. Only valid fields will be updated.
	 * @param session
	 * @param id
	 * @param values
	 * @return updated {@link ITheme} instance
	 * @throws RCMException
	 */
	ITheme update(OpenpagesSession session, Id id, Map<String, ?> values) throws RCMException;

	/**
	 * Updates theme with log values parsed as map. Only valid fields will be updated.
	 * @param session
	 * @param grcObject
	 * @param values
	 * @return updated {@link ITheme} instance
	 * @throws RCMException
	 */

	ITheme update(OpenpagesSession session, IGRCObject grcObject, Map<String, ?> values) throws RCMException;
	/**
	 * Creates association between theme and specified parent theme.
	 * @param session
	 * @param childId
	 * @param parentThemeIds id for parent theme.
	 * @return affected Ids
	 * @throws RCMException
	 */
	Id[] associateParents(OpenpagesSession session, Id childId, Id... parentThemeIds) throws RCMException;
	/**
	 * Disassociates child themes from parent.
	 * @param session
	 * @param parentId
	 * @param childIds
	 * @return affected Ids
	 * @throws RCMException
	 */
	Id[] disassociateChildren(OpenpagesSession session, Id parentId, Id...childIds) throws RCMException;
}
