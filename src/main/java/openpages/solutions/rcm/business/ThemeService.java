/*
 * Reads and writes compliance theme objects for the solution. Every read builds a new
 * QueryManager_Theme for the given session and returns what it finds. Creates, updates and
 * association changes go through helpers inherited from AbstractObjectService; their results are
 * wrapped in Theme and logged at debug level. Create and both update overloads read the same
 * registry auto-naming flag and pass it on, and it counts as false when the registry holds no
 * value.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IGRCObject;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.admin.registry.Registry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.ITheme;
import openpages.solutions.rcm.business.api.IThemeService;
import openpages.solutions.rcm.business.api.Theme;
import openpages.solutions.rcm.util.query.QueryManager_Theme;

import org.springframework.stereotype.Service;

/**
 * Solution core service for managing {@link ITheme} objects.
 */
@Service
public class ThemeService extends AbstractObjectService implements IThemeService {

	/**
	 * Retrieves a list of {@link ITheme} object by id
	 * 
	 * @param session {@link OpenpagesSession} the current user's session
	 * @param fields attributes to be fetched
	 * @param ids unique ID(s) of the object(s)
	 * @return {@link List} of {@link ITheme} instances found in repository
	 * @throws RCMException
	 */
	private static List<ITheme> getThemesInternal(OpenpagesSession session, List<String> fields, Id... ids) throws RCMException {
		// A new query manager is created per call, so no query state is shared between calls or
		// sessions.
		QueryManager_Theme qm = new QueryManager_Theme(session);
		return qm.getById(fields, ids);
	}
	

	@Override
	public Id[] associateParents(OpenpagesSession session, Id id, Id... parents) throws RCMException {
		// Returns and logs the parent IDs reported back by the helper, which may differ from the
		// IDs that were requested.
		Id[] associatedParentIds = associateToParentInternal(session, id, parents);
		logger.debug("Themes [" + id + "] associated to parents: " + Arrays.toString(associatedParentIds));
		return associatedParentIds;
	}
	
	@Override
	public ITheme create(OpenpagesSession session, String name, Map<String, ?> fields, Id parentId) throws RCMException {
		// The auto-naming flag decides whether the helper names the new object itself. A missing
		// registry value means false, so the given name is used.
		boolean autonamed = Registry.getBooleanValue("/OpenPages/Applications/GRCM/Auto Naming/ComplianceTheme/Auto-Named/New Object", false);
		IGRCObject obj = createInternal(session, parentId, "ComplianceTheme", name, fields, autonamed);
		Theme th = new Theme(obj);
		logger.debug("New Theme created: " + th);
		return th;
	}
	
	@Override
	public Id[] disassociateChildren(OpenpagesSession session, Id id, Id... childIds) throws RCMException {
		Id[] disAssocIds = disassociateChildrenInternal(session, id, childIds);
		logger.debug("Theme [" + id + "] disassociated from children: " + Arrays.toString(disAssocIds));
		return disAssocIds;
	}
	

	@Override
	public ITheme get(OpenpagesSession session, List<String> fields, Id id) throws RCMException {
		// A lookup for one id resolves as follows. No match returns null, more than one match
		// throws, and exactly one match returns that single theme.
		List<ITheme> list = getThemesInternal(session, fields, id);
		if (list.size() == 0)
			return null;
		else if (list.size() > 1)
			throw new RCMException("Multiple Themes were found for given resource id [" + id + "]");
		return list.get(0);
	}

	@Override
	public List<ITheme> get(OpenpagesSession session, List<String> fields, Id... id) throws RCMException {
		// Passes any number of IDs through and returns the query result as is, with no count
		// check.
		return getThemesInternal(session, fields, id);
	}


	@Override
	public List<ITheme> getByCompliancePlanId(OpenpagesSession session, List<String> fields, Id compliancePlanId) throws RCMException {
		QueryManager_Theme qm = new QueryManager_Theme(session);
		return qm.getByCompliancePlanId(fields, compliancePlanId);
	}
	

	@Override
	public List<ITheme> getByEntityFolder(OpenpagesSession session, List<String> fields, String entityFolder) throws RCMException {
		QueryManager_Theme qm = new QueryManager_Theme(session);
		return qm.getByEntitiyFolder(fields, entityFolder);
	}

	@Override
	public ITheme getByEntityFolder(OpenpagesSession session, List<String> fields, String entityFolder, Id id) throws RCMException {
		QueryManager_Theme qm = new QueryManager_Theme(session);
		// Restricts the search to one object in the folder. startPush relies on a null result here
		// to refuse a push.
		return qm.getByEntitiyFolder(fields, entityFolder, id);
	}

	@Override
	public ITheme getByEntityFolder(OpenpagesSession session, List<String> fields, String entityFolder, String libraryIdField, Object libraryId) throws RCMException {
		QueryManager_Theme qm = new QueryManager_Theme(session);
		// Finds a theme in the folder by the value of the given library ID field instead of by
		// object id.
		return qm.getByFolderAndLibId(fields, entityFolder, libraryIdField, libraryId);
	}
	

	@Override
	public List<ITheme> getByRiskAssessmentId(OpenpagesSession session, List<FilterCriteria> filter, List<String> fields, Id riskAssessmentId) throws RCMException {
		QueryManager_Theme qm = new QueryManager_Theme(session);
		// The filter criteria go to the query unchanged, along with the attribute list.
		return qm.getByRiskAssessmentId(filter, fields, riskAssessmentId);
	}

	@Override
	public ITheme update(OpenpagesSession session, Id id, Map<String, ?> fields) throws RCMException {
		// Updates read the same auto-naming key as create, so toggling it affects both paths.
		boolean autonamed = Registry.getBooleanValue("/OpenPages/Applications/GRCM/Auto Naming/ComplianceTheme/Auto-Named/New Object", false);
		IGRCObject obj = updateInternal(session, id, fields, autonamed);
		Theme th = new Theme(obj);
		logger.debug("Updated Theme: " + th);
		return th;
	}

	@Override
	public ITheme update(OpenpagesSession session, IGRCObject object, Map<String, ?> values) throws RCMException {
		boolean autonamed = Registry.getBooleanValue("/OpenPages/Applications/GRCM/Auto Naming/ComplianceTheme/Auto-Named/New Object", false);
		// This overload updates an object the caller has already loaded instead of looking it up
		// by id.
		IGRCObject obj = updateInternal(session, object, values, autonamed);
		Theme th = new Theme(obj);
		logger.debug("Updated Theme: " + th);
		return th;
	}
}
