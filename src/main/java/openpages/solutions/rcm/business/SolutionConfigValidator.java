package openpages.solutions.rcm.business;

import com.ibm.openpages.api.ObjectNotFoundException;
import com.ibm.openpages.api.metadata.DataType;
import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.ITypeDefinition;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.IMetaDataService;
import com.openpages.apps.common.IConfigValidator;
import com.openpages.apps.common.IServiceHelper;
import com.openpages.apps.common.util.HttpContext;
import com.openpages.aurora.util.StringUtil;
import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.admin.configuration.ConfigIssue;
import com.openpages.sdk.admin.configuration.IConfig;
import com.openpages.sdk.i18n.LocaleNotFoundException;
import com.openpages.sdk.metadata.ContentType;
import com.openpages.sdk.metadata.MetadataCache;
import com.openpages.sdk.repository.Resource;
import com.openpages.sdk.repository.ResourceNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Solution-specific configuration validator class to validate select fields on the UI.
 */
public class SolutionConfigValidator implements IConfigValidator {

	private static final Logger logger = LogManager.getLogger(SolutionConfigValidator.class);

	@Override
	@SuppressWarnings({ "unchecked" })
	public List<ConfigIssue> validate(HttpServletRequest request, IServiceHelper serviceHelper, IConfig config) throws Exception // NOSONAR
	{
		// Every check below adds to this list, so all bad settings are reported together rather
		// than stopping at the first.
		List<ConfigIssue> configIssues = new ArrayList<ConfigIssue>();

		/** Retrieve configuration values for base folder(s) defined for an object in the library. */
		String baseLibraryFolderControl = config.getPropertyAsString("base_libraryFolder_control");
		String baseLibraryFolderRequirement = config.getPropertyAsString("base_libraryFolder_requirement");
		String baseLibraryFolderTheme = config.getPropertyAsString("base_libraryFolder_theme");
		String baseRootFolderEntity = config.getPropertyAsString("base_rootFolder_entity");
		
		/** Retrieve configuration values for field(s) defined for an object in the library. */
		List<Map<String, String>> fieldsCopyControl = (List<Map<String, String>>) config.getProperties().get("themeDeployer_fieldsCopy_control");
		// The property may be absent, making the value null; validateFields reports a null or
		// empty list as an issue, so these settings are effectively required.
		List<Map<String, String>> fieldsCopyRequirement = (List<Map<String, String>>) config.getProperties().get("themeDeployer_fieldsCopy_requirement");
		List<Map<String, String>> fieldsCopyTheme = (List<Map<String, String>>) config.getProperties().get("themeDeployer_fieldsCopy_theme");
		List<Map<String, String>> gridColumnsBusinessEntity = (List<Map<String, String>>) config.getProperties().get("themeDeployer_gridColumns_businessEntity");
		List<Map<String, String>> gridColumnsTheme = (List<Map<String, String>>) config.getProperties().get("themeDeployer_gridColumns_theme");

		// Both services come from the same service factory call for this request and config; the
		// configuration service is only used to resolve localized message texts.
		IConfigurationService configService = serviceHelper.getServiceFactory(request, config).createConfigurationService();
		IMetaDataService metaDataService = serviceHelper.getServiceFactory(request, config).createMetaDataService();

		// Validate base folder for an object in the library.
		configIssues.addAll(
				validatePath(
						baseLibraryFolderControl,
						"SOXControl",
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.field.invalid.base_libraryFolder_control"),
						request,
						serviceHelper
				)
		);
		configIssues.addAll(
				validatePath(
						baseLibraryFolderRequirement,
						"Requirement",
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.field.invalid.base_libraryFolder_requirement"),
						request,
						serviceHelper
				)
		);
		configIssues.addAll(
				validatePath(
						baseLibraryFolderTheme,
						"ComplianceTheme",
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.field.invalid.base_libraryFolder_theme"),
						request,
						serviceHelper
				)
		);
		configIssues.addAll(
				validatePath(
						baseRootFolderEntity,
						"SOXBusEntity",
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.field.invalid.base_rootFolder_entity"),
						request,
						serviceHelper
				)
		);
		
		// Validate the field(s) defined for an object in the library.
		configIssues.addAll(
				validateFields(
						fieldsCopyTheme,
						"ComplianceTheme",
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.ui.field.label.themeDeployer_fieldsCopy_theme"),
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.field.invalid"),
						request,
						serviceHelper,
						metaDataService
				)
		);
		configIssues.addAll(
				validateFields(
						fieldsCopyRequirement,
						"Requirement",
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.ui.field.label.themeDeployer_fieldsCopy_requirement"),
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.field.invalid"),
						request,
						serviceHelper,
						metaDataService
				)
		);
		configIssues.addAll(
				validateFields(
						fieldsCopyControl,
						"SOXControl",
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.ui.field.label.themeDeployer_fieldsCopy_control"),
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.field.invalid"),
						request,
						serviceHelper,
						metaDataService
				)
		);
		configIssues.addAll(
				validateFields(
						gridColumnsBusinessEntity,
						"SOXBusEntity",
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.ui.field.label.themeDeployer_gridColumns_businessEntity"),
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.field.invalid"),
						request,
						serviceHelper,
						metaDataService
				)
		);
		configIssues.addAll(
				validateFields(
						gridColumnsTheme,
						"ComplianceTheme",
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.ui.field.label.themeDeployer_gridColumns_theme"),
						serviceHelper.getLocalizedApplicationText(configService, "rcm.config.field.invalid"),
						request,
						serviceHelper,
						metaDataService
				)
		);

		// An empty list means every checked setting passed.
		return configIssues;
	}

	/**
	 * Validates a configured folder/path of an object.
	 * 
	 * @param path the config value for the folder/path to check
	 * @param objectType the object type of the folder/path to check
	 * @param invalidMessage the localized message to return in the config issue
	 * @param request the HttpServletRequest for the config validator
	 * @param serviceHelper the {@link IServiceHelper} for the current request
	 * @return a {@link List} of {@link ConfigIssue} objects with validation issues for the current object
	 * @throws OpenpagesServiceException
	 * @throws OpenpagesSessionException
	 * @throws LocaleNotFoundException
	 */
	private List<ConfigIssue> validatePath(String path, String objectType, String invalidMessage, HttpServletRequest request, IServiceHelper serviceHelper)
			throws OpenpagesServiceException, OpenpagesSessionException, LocaleNotFoundException {
		List<ConfigIssue> configIssues = new ArrayList<ConfigIssue>();
		// A value that fails StringUtil.isGood is reported with the same message as a path that
		// does not exist.
		if(StringUtil.isGood(path)) {
			Resource rootFolder = null;
			try {
				ContentType rootContentType = MetadataCache.getContentType(objectType);
				rootFolder = MetadataCache.getRootFolder(rootContentType.getContentTypeId());
				// The configured value is appended as-is to the full path of the type's root
				// folder, so any separator between the two must be part of the configured value.
				StringBuffer buf = new StringBuffer();
				buf.append(rootFolder.getFullPath());
				buf.append(path);
				// The returned resource is not used; only a thrown exception signals that the
				// folder does not exist.
				HttpContext.getRepositoryService(request).getResource(buf.toString());
			} catch (ResourceNotFoundException e) {
				// A missing folder is an expected outcome and is not logged.
				configIssues.add(new ConfigIssue(true, invalidMessage));
			} catch (Exception e) {
				// Any other failure is reported with the same message but also logged.
				configIssues.add(new ConfigIssue(true, invalidMessage));
				logger.error(e);
			}
		} else {
			// A blank or missing path is itself an issue.
			configIssues.add(new ConfigIssue(true, invalidMessage));
		}
		return configIssues;
	}

	/**
	 * Validates configured field(s) of an object.
	 * 
	 * @param fields the config value for the field(s) to check
	 * @param objectType the object type of the field(s) to check
	 * @param fieldName the localized text string displaying the type of field(s) being checked
	 * @param invalidMessage the localized message to return in the config issue, which contains a placeholder of {0}
	 * @param request the HttpServletRequest for the config validator
	 * @param serviceHelper the {@link IServiceHelper} for the current request
	 * @param metaDataService the {@link IMetaDataService} for the object type
	 * @return a {@link List} of {@link ConfigIssue} objects with validation issues for the current object
	 * @throws OpenpagesServiceException
	 * @throws OpenpagesSessionException
	 * @throws LocaleNotFoundException
	 */
	@SuppressWarnings("rawtypes")
	private List<ConfigIssue> validateFields(List<Map<String, String>> fields, String objectType, String fieldName, String invalidMessage, HttpServletRequest request, IServiceHelper serviceHelper, IMetaDataService metaDataService)
			throws OpenpagesServiceException, OpenpagesSessionException, LocaleNotFoundException {
		List<ConfigIssue> configIssues = new ArrayList<ConfigIssue>();
		// Inserts the localized setting label into the message, e.g. "{0} is invalid" with "Theme
		// fields" becomes "Theme fields is invalid"; replace is literal and covers every
		// occurrence.
		invalidMessage = invalidMessage.replace("{0}", fieldName);
		// This lookup is outside the try block, so a failure here propagates to the caller instead
		// of becoming a config issue.
		ITypeDefinition typeDefinition = metaDataService.getType(objectType);
		IFieldDefinition fieldDefinition = null;
		// At least one entry is required; a null or empty list yields one issue.
		if (fields != null && fields.size() != 0) {
			try {
				for (Map map : fields) {
					// Entries with a null or empty "value" are skipped without an issue, so a list
					// made only of such entries passes.
					if (map != null && map.get("value") != null && !map.get("value").equals("")) {
						String field = (String)map.get("value");
						// Requirement entries are pairs "requirementField|reqEvalField", e.g.
						// "A|B", naming one Requirement field and one ReqEval field.
						if(objectType.equals("Requirement")){
							if(!field.contains("|")) {
								configIssues.add(new ConfigIssue(true, invalidMessage));
								// Each check returns on the first bad entry, so a setting produces
								// at most one issue.
								return configIssues;
							}
							else {
								// The bar is escaped because split takes a regex where | means
								// alternation. Trailing empty parts are dropped, so "A|" gives one
								// part and "A|B|C" gives three; both are rejected.
								String[] values = field.split("\\|");
								if(values.length != 2) {
									configIssues.add(new ConfigIssue(true, invalidMessage));
									return configIssues;
								}
								else {
									IFieldDefinition fieldDefinition_Req = typeDefinition.getField(values[0]);
									IFieldDefinition fieldDefinition_ReqEval = metaDataService.getType("ReqEval").getField(values[1]);
									if(fieldDefinition_Req!=null && fieldDefinition_ReqEval!=null) {
										DataType dataType_Req = fieldDefinition_Req.getDataType();
										DataType dataType_ReqEval = fieldDefinition_ReqEval.getDataType();
										// Both fields of a pair must have the same data type,
										// compared by enum name.
										if(!dataType_Req.name().equals(dataType_ReqEval.name())) {
											configIssues.add(new ConfigIssue(true, invalidMessage));
											return configIssues;
										}
									}
									else {
										configIssues.add(new ConfigIssue(true, invalidMessage));
										return configIssues;
									}
								}
							}
						}
						else {
							// For other object types, each value is a single field name on that
							// type.
							fieldDefinition = typeDefinition.getField(field);
							if(fieldDefinition==null) {
								configIssues.add(new ConfigIssue(true, invalidMessage));
								return configIssues;	
							}
						}
					}	
				}
			} catch (ObjectNotFoundException e) {
				// An unknown field can surface either as a null definition or as this exception;
				// both give the same issue without logging.
				configIssues.add(new ConfigIssue(true, invalidMessage));
			} catch (Exception e) {
				// Unexpected failures are reported as an invalid setting and logged.
				configIssues.add(new ConfigIssue(true, invalidMessage));
				logger.error(e);
			}
		} else {
			// A missing or empty field list is reported as invalid.
			configIssues.add(new ConfigIssue(true, invalidMessage));
		}
		return configIssues;
	}

}
