/*
 * Backs the theme deployer screens. Every public method asks serviceSolutionConfig for the theme
 * deployer config on each call; no config is kept in fields. The list methods feed the configured
 * column IDs both into the entity or theme queries and into buildColumns, which turns them into
 * grid column maps. startPull and startPush first check the selected object against the theme
 * library folder. They then go through createProcessOptions to bundle the session, config, start
 * options, a localized description and a localized type label with the object services, and launch
 * a pull or push process whose id is returned.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.service.local.metadata.MetaDataServiceImpl;
import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.common.OpenpagesException;
import com.openpages.sdk.metadata.ContentType;
import com.openpages.sdk.metadata.MetadataCache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.api.IBusinessEntity;
import openpages.solutions.rcm.business.api.IBusinessEntityService;
import openpages.solutions.rcm.business.api.ICompliancePlan;
import openpages.solutions.rcm.business.api.ICompliancePlanService;
import openpages.solutions.rcm.business.api.IControlService;
import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.ISolutionConfigService;
import openpages.solutions.rcm.business.api.ITheme;
import openpages.solutions.rcm.business.api.IThemeDeployerService;
import openpages.solutions.rcm.business.api.IThemeService;
import openpages.solutions.rcm.business.api.ThemeDeployerStart;
import openpages.solutions.rcm.business.config.ThemeDeployerConfig;
import openpages.solutions.rcm.business.lrp.LongRunningProcessHelper;
import openpages.solutions.rcm.business.lrp.ThemeDistributionProcessOptions;
import openpages.solutions.rcm.business.lrp.ThemeDistributionProcessPull;
import openpages.solutions.rcm.business.lrp.ThemeDistributionProcessPush;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean. The six services below are field-injected, so this class only works
 * when the container creates it.
 */
@Service
public class ThemeDeployerService extends AbstractHelperService implements IThemeDeployerService {
	
	/**
	 * serviceBusinessEntity, serviceCP and serviceTheme are both queried here and handed to the
	 * process options. serviceControl and serviceRequirement are only handed on in
	 * createProcessOptions.
	 */
	@Autowired private IBusinessEntityService serviceBusinessEntity;
	@Autowired private IControlService serviceControl;
	@Autowired private ICompliancePlanService serviceCP;
	@Autowired private IRequirementService serviceRequirement;
	@Autowired private ISolutionConfigService serviceSolutionConfig;
	@Autowired private IThemeService serviceTheme;
	
	/**
	 * Builds up UI column definition from the given field IDs.
	 *
	 * @param session {@link OpenpagesSession}
	 * @param columns list of field IDs
	 * @return list of column maps with the localized field label ("name") and the field ID ("field")
	 */
	private static List<Map<String, String>> buildColumns(OpenpagesSession session, List<String> columns) {
		// A null column list gives an empty list rather than null, so callers can render an empty
		// grid.
		List<Map<String, String>> list = new LinkedList<>();
		if (columns != null) {
			MetaDataServiceImpl md = new MetaDataServiceImpl(session);
			for (String field : columns) {
				// Each ID must name an existing field, because the label is read straight from the
				// returned definition. For two IDs the result holds two maps in the same order,
				// each with the localized label under name and the ID under field.
				IFieldDefinition fd = md.getField(field);
				Map<String, String> map = new HashMap<>();
				map.put("name", fd.getLocalizedLabel());
				map.put("field", field);
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * Creates and sets process information instance for the given options.
	 *
	 * @throws RCMException
	 * @throws OpenpagesException
	 * @throws AuroraSessionException
	 */
	private ThemeDistributionProcessOptions createProcessOptions(HttpServletRequest request, ThemeDeployerStart options, String description,
			String rootDistributionObjLabel)
			throws RCMException, OpenpagesException, AuroraSessionException {
		// Fetches the config again even when the calling start method has already fetched it, so
		// both reads come from the same request.
		ThemeDeployerConfig conf = serviceSolutionConfig.getThemeDeployer(request);
		ThemeDistributionProcessOptions opt = new ThemeDistributionProcessOptions(getOpenPagesSession(request), conf, options, rootDistributionObjLabel);
		opt.setDescription(description);
		// The five object services are attached by setters after construction. Every options
		// object returned here has all of them set.
		opt.setServiceTheme(serviceTheme);
		opt.setServiceCompliancePlan(serviceCP);
		opt.setServiceRequirement(serviceRequirement);
		opt.setServiceControl(serviceControl);
		opt.setServiceBusinessEntity(serviceBusinessEntity);
		return opt;
	}
	
	@Override
	public List<IBusinessEntity> getBusinessEntities(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException {
		ThemeDeployerConfig conf = serviceSolutionConfig.getThemeDeployer(request);
		List<String> fields = conf.getBusinessEntityTreeColumns();
		String rootFolder = conf.getRootEntityFolder();
		OpenpagesSession session = getOpenPagesSession(request);
		// Guards the query against an unconfigured root entity folder. The message therefore
		// always ends in null when it fires.
		Check.checkNotNull(rootFolder, "Root Entity not found by folder: " + rootFolder);
		logger.debug("Get BusinessEntities for root entity [" + rootFolder + "]");
		// The tree column IDs double as the attributes fetched for each entity, so the grid
		// columns and loaded fields stay in step.
		return serviceBusinessEntity.getByRootFolder(session, fields, rootFolder);
	}

	@Override
	public List<Map<String, String>> getBusinessEntityTreeColumns(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException {
		logger.debug("Get BusinessEntityTreeColumns from ThemeDeployerConfig!");
		ThemeDeployerConfig conf = serviceSolutionConfig.getThemeDeployer(request);
		List<String> columns = conf.getBusinessEntityTreeColumns();
		return buildColumns(getOpenPagesSession(request), columns);
	}

	@Override
	public ThemeDeployerConfig.ControlOptions getControlOptions(HttpServletRequest request) throws RCMException {
		logger.debug("Get ControlOptions!");
		ThemeDeployerConfig conf = serviceSolutionConfig.getThemeDeployer(request);
		// Returned as held by the config, with no lookup against the repository.
		return conf.getControlOptions();
	}

	@Override
	public List<ITheme> getLibraryThemes(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException {
		logger.debug("Get Themes!");
		ThemeDeployerConfig conf = serviceSolutionConfig.getThemeDeployer(request);
		List<String> fields = conf.getThemeListColumns();
		// Themes are listed from the configured theme library folder, the same folder that
		// startPull and startPush search.
		String entityFolder = conf.getLibraryConfig().getThemeLibraryFolder();
		Check.checkNotNull(entityFolder, "Root Entity folder not configured: " + entityFolder);
		logger.debug("Get Themes for entity folder[" + entityFolder + "]");
		return serviceTheme.getByEntityFolder(getOpenPagesSession(request), fields, entityFolder);
	}

	@Override
	public List<Map<String, String>> getThemesListColumns(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException {
		logger.debug("Get ThemeListColumns from ThemeDeployerConfig!");
		ThemeDeployerConfig conf = serviceSolutionConfig.getThemeDeployer(request);
		List<String> columns = conf.getThemeListColumns();
		return buildColumns(getOpenPagesSession(request), columns);
	}
	
	@Override
	public long startPull(HttpServletRequest request, ThemeDeployerStart options) throws RCMException, AuroraSessionException, OpenpagesException {		
		// The oid in the start options is the object chosen in the UI. It is checked here before
		// any process starts.
		Id oid = options.getOid();
		ThemeDeployerConfig conf = serviceSolutionConfig.getThemeDeployer(request);
		String libFolder = conf.getLibraryConfig().getThemeLibraryFolder();
		// Looks for a compliance plan for the selected object under the theme library folder, with
		// no field list. A pull is refused when one is found.
		ICompliancePlan cP = serviceCP.getByEntity(getOpenPagesSession(request), null, libFolder, oid);
		if(cP!=null) {
			// The failure text is localized with the current user's locale, while the titles below
			// are localized from the request directly.
			String errorMessage = I18NClient.getApplicationText("rcm.themedeployer.title.pull.failed", I18NClient.getCurrentUserLocale(request));
			throw new RCMException(errorMessage);
		}
		// The localized theme type label becomes the root distribution object label for a pull. A
		// push uses the business entity label instead.
		ContentType themeType = MetadataCache.getContentType("ComplianceTheme");
		Check.checkNotNull(themeType, "ContentType not defined: ComplianceTheme");
		String themeLabel = I18NClient.getObjectTypeLabel(themeType, true, request);
		ThemeDistributionProcessOptions opt = createProcessOptions(request, options, 
				I18NClient.getApplicationText("rcm.themedeployer.title.pull", request),
				themeLabel);
		// The process is handed to the helper for asynchronous launch. Only its id goes back to
		// the caller, which can use it to follow the run.
		ThemeDistributionProcessPull process = new ThemeDistributionProcessPull(opt);
		LongRunningProcessHelper lrpHelper = new LongRunningProcessHelper();
		return lrpHelper.launchAsynchronousProcess(process).getId();
	}

	@Override
	public long startPush(HttpServletRequest request, ThemeDeployerStart options) throws RCMException, AuroraSessionException, OpenpagesException {		
		Id oid = options.getOid();
		ThemeDeployerConfig conf = serviceSolutionConfig.getThemeDeployer(request);
		String libFolder = conf.getLibraryConfig().getThemeLibraryFolder();
		// A push needs the selected object to be a theme found in the theme library folder. It is
		// looked up with no field list, and a miss raises the localized push failure.
		ITheme theme = serviceTheme.getByEntityFolder(getOpenPagesSession(request), null, libFolder, oid);
		if(theme==null) {
			String errorMessage = I18NClient.getApplicationText("rcm.themedeployer.title.push.failed", I18NClient.getCurrentUserLocale(request));
			throw new RCMException(errorMessage);
		}
		// Without the business entity content type, no label can be built for the root
		// distribution object, so the method stops here.
		ContentType beType = MetadataCache.getContentType("SOXBusEntity");
		Check.checkNotNull(beType, "ContentType not defined: SOXBusEntity");
		String beLabel = I18NClient.getObjectTypeLabel(beType, true, request);
		ThemeDistributionProcessOptions opt = createProcessOptions(request, options, 
				I18NClient.getApplicationText("rcm.themedeployer.title.push", request),
				beLabel);
		ThemeDistributionProcessPush process = new ThemeDistributionProcessPush(opt);
		LongRunningProcessHelper lrpHelper = new LongRunningProcessHelper();
		return lrpHelper.launchAsynchronousProcess(process).getId();
	}
}
