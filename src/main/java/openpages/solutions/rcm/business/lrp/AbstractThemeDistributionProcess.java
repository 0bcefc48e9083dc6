/*
 * Copies a library theme, with its requirements and their controls, into a business entity's
 * folder and keeps the links there in step with the library. handleTheme finds or creates the
 * system theme and walks the library requirements. For each one, handleRequirement creates or
 * updates a requirement evaluation, and handleControls links or creates controls for it. After
 * each pass, evaluations and controls whose library id is gone from the library are disassociated.
 * Two instance caches keyed by library id are filled from the entity folder on first use and
 * reused across later calls. A failure on one requirement or control is logged and recorded in
 * errorList, and the loop goes on.
 */
package openpages.solutions.rcm.business.lrp;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IIntegerField;
import com.ibm.openpages.api.resource.IStringField;
import com.ibm.openpages.api.service.local.Messages;
import com.openpages.apps.common.i18n.I18NClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.IBusinessEntity;
import openpages.solutions.rcm.business.api.IBusinessEntityService;
import openpages.solutions.rcm.business.api.ICompliancePlan;
import openpages.solutions.rcm.business.api.ICompliancePlanService;
import openpages.solutions.rcm.business.api.IControl;
import openpages.solutions.rcm.business.api.IControlService;
import openpages.solutions.rcm.business.api.IRequirement;
import openpages.solutions.rcm.business.api.IRequirementEvaluation;
import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.ITheme;
import openpages.solutions.rcm.business.api.IThemeService;
import openpages.solutions.rcm.business.api.ThemeDeployerStart;
import openpages.solutions.rcm.business.config.ThemeDeployerConfig;
import openpages.solutions.rcm.util.FieldUtil;

/**
 * Subclasses reach the shared logic through handleTheme and checkLibraryIdType. Both caches are
 * not keyed by entity, so later calls on one instance reuse what the first entity's folder
 * supplied.
 */
public abstract class AbstractThemeDistributionProcess extends LongRunningProcessHelper.LongRunningProcess {

	
	private static final long serialVersionUID = 2532538715478094577L;

	protected final ThemeDeployerConfig config;
	protected final ThemeDistributionProcessOptions opt;
	protected final IBusinessEntityService serviceBusinessEntity;
	protected final IControlService serviceControl;
	protected final ICompliancePlanService serviceCP;
	protected final IRequirementService serviceRequirement;
	protected final IThemeService serviceTheme;
	protected final ThemeDeployerStart startOptions;
	
	/**
	 * Only string and integer fields qualify as library id fields; a null field fails both
	 * instanceof tests and yields false.
	 */
	protected static boolean checkLibraryIdType(IField field) {
		return field instanceof IStringField
				|| field instanceof IIntegerField;
	}
	
	/**
	 * Groups controls by library id, because several system controls may share one id. Controls
	 * with no library id are left out, so they never count as present.
	 */
	private static Map<Object, List<Id>> createControlMap(
			final List<IControl> syscontrols, final String libraryIdField) {
		final Map<Object, List<Id>> controlMap = new HashMap<Object, List<Id>>();
		for (final IControl control : syscontrols) {
			final Object libId = FieldUtil.getObjectValueFromField(control
					.getField(libraryIdField));

			if (libId == null) {
				continue;
			}

			List<Id> entry = controlMap.get(libId);

			if (entry == null) {
				entry = new ArrayList<Id>();
				controlMap.put(libId, entry);
			}

			entry.add(control.getId());

		}
		return controlMap;
	}
	
	
	/**
	 * Indexes requirements by library id; a later duplicate replaces an earlier one, which is
	 * harmless because callers only test the keys.
	 */
	private static Map<Object, IRequirement> createRequirementMap(
			final List<IRequirement> sysRequirement,
			final String libraryIdField) {
		final Map<Object, IRequirement> map = new HashMap<Object, IRequirement>();
		for (final IRequirement requirement : sysRequirement) {
			final Object libId = FieldUtil.getObjectValueFromField(requirement
					.getField(libraryIdField));
			if (libId == null) {
				continue;
			}
			map.put(libId, requirement);
		}
		return map;
	}

	/**
	 * Key: LibId, Value: Control Ids
	 */
	protected final Map<Object, List<Id>> systemControls = new HashMap<Object, List<Id>>();
	
	/**
	 * Filled lazily in handleTheme and extended in handleRequirement whenever a new evaluation is
	 * created.
	 */
	protected final Map<Object, IRequirementEvaluation> systemRequirementEvals = new HashMap<Object, IRequirementEvaluation>();

	
	
	
	/**
	 * Copies the services, start options and config out of the options object so subclasses can
	 * use them directly.
	 */
	public AbstractThemeDistributionProcess(ThemeDistributionProcessOptions opt) {
		super(opt.getName(), opt.getDescription(), opt.getSession());
		this.serviceRequirement = opt.getServiceRequirement();
		this.serviceControl = opt.getServiceControl();
		this.serviceBusinessEntity = opt.getServiceBusinessEntity();
		this.serviceTheme = opt.getServiceTheme();
		this.serviceCP = opt.getServiceCompliancePlan();
		this.startOptions = opt.getStartOptions();
		this.config = opt.getConfig();
		this.opt = opt;
	}

	/**
	 * Removes from the evaluation any child control whose library id no longer occurs among the
	 * library controls. For example, with library ids {A, B} and child controls carrying A, C and
	 * no id, only the C control is disassociated.
	 */
	private void cleanupControlAssociations(
			final IRequirementEvaluation requirementEval,
			final List<IControl> libraryControls,
			final String controlLibraryField) throws RCMException {

		final List<Id> oldIds = new ArrayList<Id>();
		final List<String> controlFields = new ArrayList<String>();
		controlFields.add(controlLibraryField);

		final List<IControl> systemControlList = serviceControl
				.getByRequirementEvaluation(session, controlFields,
						requirementEval.getId());

		final Map<Object, List<Id>> libControlMap = createControlMap(
				libraryControls, controlLibraryField);

		for (final IControl sysControl : systemControlList) {
			final Object sysControlLibId = FieldUtil
					.getObjectValueFromField(sysControl
							.getField(controlLibraryField));

			// Controls without a library id are kept, since they cannot be matched to the library.
			if (sysControlLibId != null
					&& !libControlMap.containsKey(sysControlLibId)) {
				oldIds.add(sysControl.getId());
			}

		}

		logger.debug(oldIds.size()
				+ " Number of Controls will be disassociated");

		if (oldIds.size() > 0) {
			serviceRequirement.disassociateChildren(session,
					requirementEval.getId(), oldIds.toArray(new Id[] {}));
		}
	}

	/**
	 * Works like cleanupControlAssociations one level up: evaluations under the system theme whose
	 * library id is not among the current library requirements are detached from the theme.
	 */
	private void cleanupRequirementEvalAssociations(
			final ITheme sysTheme, final List<IRequirement> libRequirements,
			final String requirementLibIdField,
			final String requirementEvalLibIdField) throws RCMException {
		final List<Id> oldIds = new ArrayList<Id>();

		final List<String> requirementEvalFields = new ArrayList<String>();
		requirementEvalFields.add(requirementEvalLibIdField);

		final List<IRequirementEvaluation> systemEvalList = serviceRequirement
				.getEvaluationsByTheme(session, null, null,
						requirementEvalFields, sysTheme.getId());

		final Map<Object, IRequirement> libRequirementsMap = createRequirementMap(
				libRequirements, requirementLibIdField);

		for (final IRequirementEvaluation sysEval : systemEvalList) {
			final Object sysEvalLibId = FieldUtil
					.getObjectValueFromField(sysEval
							.getField(requirementEvalLibIdField));

			if (sysEvalLibId != null
					&& !libRequirementsMap.containsKey(sysEvalLibId)) {
				oldIds.add(sysEval.getId());
			}
		}

		logger.debug(oldIds.size()
				+ " Number of Requirements will be disassociated");

		if (oldIds.size() > 0) {
			serviceTheme.disassociateChildren(session, sysTheme.getId(),
					oldIds.toArray(new Id[] {}));
		}
	}

	/**
	 * Builds the library-id lookup for existing evaluations and requires that each id maps to at
	 * most one evaluation. A duplicate aborts the whole map with an RCMException.
	 */
	private Map<Object, IRequirementEvaluation> createRequirementEvalMap(
			final List<IRequirementEvaluation> sysRequirementEvals,
			final String libraryIdField) throws RCMException {
		final Map<Object, IRequirementEvaluation> evalMap = new HashMap<Object, IRequirementEvaluation>();
		for (final IRequirementEvaluation eval : sysRequirementEvals) {
			final Object libId = FieldUtil.getObjectValueFromField(eval
					.getField(libraryIdField));
			if (libId == null) {
				continue;
			}

			final IRequirementEvaluation entry = evalMap.get(libId);

			if (entry != null) {
				String error_message = "Multiple Requirement Evaluations were found for library id [{0}]";
				try {
					// The localized message is preferred; if the lookup throws, the English
					// pattern above is used, and either way {0} is filled with the duplicate
					// library id.
					error_message = I18NClient
							.getApplicationText(
									"rcm.themedeployer.error.multiple_requirement_evaluations",
									I18NClient.getCurrentUserLocale(session));
				} catch (Exception e) {
					logger.error(e);

				}
				throw new RCMException(Messages.getMessage(error_message,
						new Object[] { libId }));
			}

			evalMap.put(libId, eval);
		}
		return evalMap;
	}

	/**
	 * Applies the start option's control mode to one evaluation: "none" returns at once, "link"
	 * and "createAndLink" link or create controls, and any other value only logs. Cleanup still
	 * runs for any mode other than "none".
	 */
	private void handleControls(final IBusinessEntity be,
			final IRequirement libObl,
			final IRequirementEvaluation requirementEval) throws RCMException {

		final String controlOption = startOptions.getControlOption();

		if ("none".equals(controlOption)) {
			logger.debug("Skip handling of controls: " + controlOption);
			return;
		}

		final String controlLibraryField = config.getLibraryConfig()
				.getControlLibIdField();

		Check.checkNotNull(controlLibraryField,
				"Control Library field not defined!");

		// The library id field is added to the copy fields so that both library and system
		// controls can be matched by it.
		final List<String> extendetFields = new ArrayList<String>(
				config.getControlCopyFields());
		extendetFields.add(controlLibraryField);

		final List<IControl> libraryControls = serviceControl.getByRequirement(
				session, extendetFields, libObl.getId());

		// Folder controls are loaded only while the cache is empty, so a folder with no
		// identifiable controls is queried again on every call.
		if (systemControls.isEmpty()) {
			List<IControl> controls = serviceControl.getByEntityFolderOneLevel(
					session, extendetFields, be.getFolder());
			systemControls.putAll(createControlMap(controls,
					controlLibraryField));
		}

		if ("createAndLink".equals(controlOption)
				|| "link".equals(controlOption)) {
			linkAndCreateControls(requirementEval, libraryControls,
					controlLibraryField, controlOption);
		} else {
			logger.debug("Control option not a valid : " + controlOption);
		}

		cleanupControlAssociations(requirementEval, libraryControls,
				controlLibraryField);

	}

	/**
	 * Looks up the cached evaluation for the library requirement's id; null there means
	 * handleRequirement will create one.
	 */
	private void handleLibraryRequirement(final ITheme sysTheme,
			final String requirementLibIdField,
			final String requirementEvalLibIdField,
			final IRequirement libObl, final IBusinessEntity be) throws RCMException {
		final Object reqLibraryId = FieldUtil
				.getObjectValueFromField(libObl
						.getField(requirementLibIdField));

		Check.checkNotNull(reqLibraryId,
				"Requirement library id must not be null for library requirement: "
						+ libObl.getName());

		handleRequirement(sysTheme, requirementLibIdField,
				requirementEvalLibIdField, libObl,
				systemRequirementEvals.get(reqLibraryId), be);
	}

	/**
	 * Creates or updates one evaluation from a library requirement, then handles its controls. The
	 * field map copies the library id field into the evaluation's id field and, for each copy-map
	 * entry, library field key into evaluation field value.
	 */
	private void handleRequirement(final ITheme sysTheme,
			final String requirementLibIdField,
			final String requirementEvalLibIdField,
			final IRequirement libRequirement,
			IRequirementEvaluation requirementEval, final IBusinessEntity be)
			throws RCMException {

		final Map<String, IField> evalFieldMap = new HashMap<String, IField>();

		evalFieldMap.put(requirementEvalLibIdField,
				libRequirement.getField(requirementLibIdField));

		final Map<String, String> copyMap = config.getRequirementCopyFields();

		for (final String key : copyMap.keySet()) {
			evalFieldMap.put(copyMap.get(key), libRequirement.getField(key));
		}

		// A new evaluation is created under the system theme, so only the library requirement
		// still needs to be attached as parent.
		if (requirementEval == null) {

			requirementEval = serviceRequirement
					.createEval(session, sysTheme.getId(),
							libRequirement.getName(), evalFieldMap);

			/* assign requirement */
			serviceRequirement.associateParents(session,
					requirementEval.getId(), libRequirement.getId());

			// The id is read back from the created evaluation and cached, so a later requirement
			// with the same library id updates it instead of creating another.
			final Object libId = FieldUtil
					.getObjectValueFromField(requirementEval
							.getField(requirementEvalLibIdField));

			systemRequirementEvals.put(libId, requirementEval);

		} else {
			// An existing evaluation may come from anywhere in the entity folder, so it is linked
			// to both the library requirement and this system theme.
			requirementEval = serviceRequirement.updateEval(session,
					requirementEval.getId(), evalFieldMap);

			/* assign parent AND theme */
			serviceRequirement.associateParents(session,
					requirementEval.getId(), libRequirement.getId(),
					sysTheme.getId());

		}

		handleControls(be, libRequirement, requirementEval);
	}

	/**
	 * Entry point for one library theme. The system theme in the entity folder is matched by
	 * themeLibIdField and themeLibId. Its requirements are then processed one by one, and
	 * evaluations that are no longer backed by the library are detached at the end.
	 */
	protected void handleTheme(final List<String> theme_fields,
			final ITheme libraryTheme, final String themeLibIdField,
			final Object themeLibId, 
			final ICompliancePlan compliancePlan,
			final IBusinessEntity be)
			throws RCMException {
		
				ITheme sysTheme = serviceTheme.getByEntityFolder(session,
						theme_fields, be.getFolder(), themeLibIdField,
						themeLibId);

				final Map<String, IField> themeFields = libraryTheme.getFields();

				// A new theme is created under the compliance plan; an existing one gets all
				// library theme fields written over it and is re-associated with the plan.
				if (sysTheme == null) {
					logger.debug("No Theme found in system, create new one!");
					sysTheme = serviceTheme.create(session,
							libraryTheme.getName(), themeFields,
							compliancePlan.getId());
				} else {
					logger.debug("Theme [" + sysTheme.getName()
							+ "] will be updated.");
					sysTheme = serviceTheme.update(session, sysTheme.getId(),
							themeFields);

					serviceTheme.associateParents(session, sysTheme.getId(),
							compliancePlan.getId());
				}

				// ..requirements
				final String requirementLibIdField = config.getLibraryConfig()
						.getRequirementLibIdField();

				final Map<String, String> reqCopyMap = config
						.getRequirementCopyFields();

				// Library requirements are fetched with the copy-map source fields plus the
				// library id field, which is all handleRequirement reads from them.
				final List<String> requirementFields = new ArrayList<String>();

				if (reqCopyMap != null) {
					requirementFields.addAll(reqCopyMap.keySet());
				}

				requirementFields.add(requirementLibIdField);

				final List<IRequirement> libRequirements = serviceRequirement
						.getByTheme(session, requirementFields,
								libraryTheme.getId());

				final String requirementEvalLibIdField = config
						.getLibraryConfig().getRequirementEvaluationLibIdField();

				final List<String> requirementEvalFields = new ArrayList<String>(
						config.getRequirementCopyFields().values());
				requirementEvalFields.add(requirementEvalLibIdField);

				// The evaluation cache is loaded once from the whole entity folder, not just this
				// theme, so evaluations can be reused across themes.
				if (systemRequirementEvals.isEmpty()) {
					final List<IRequirementEvaluation> evals = serviceRequirement
							.getEvaluatonsByEntityFolder(session,
									requirementEvalFields, be.getFolder());
					systemRequirementEvals
							.putAll(createRequirementEvalMap(evals,
									requirementEvalLibIdField));
				}

				// Each requirement is isolated: any Throwable is logged and recorded against that
				// requirement, and the rest still run.
				for (final IRequirement libObl : libRequirements) {
					try {
						handleLibraryRequirement(sysTheme,
								requirementLibIdField, requirementEvalLibIdField,
								libObl, be);
					} catch (Throwable th) {
						log(-4, th.getMessage(), 0);
						logger.error(th);
						errorList.add(new LongRunningProcessHelper.LongRunningProcessError(libObl, th));
					}
				}

				// Runs after the loop so that evaluations just created or linked are present and
				// kept, while stale ones are removed.
				cleanupRequirementEvalAssociations(sysTheme, libRequirements,
						requirementLibIdField, requirementEvalLibIdField);
	}

	/**
	 * For each library control, looks up the cached system controls with the same library id. With
	 * "createAndLink" and no match, a new control is created from the library control's fields,
	 * passing the evaluation's id. Otherwise any matches are associated with the evaluation.
	 */
	private void linkAndCreateControls(
			final IRequirementEvaluation requirementEval,
			final List<IControl> libraryControls,
			final String controlLibraryField,
			final String controlOption) {
		for (final IControl libControl : libraryControls) {
			try {
				final Object libId = FieldUtil
						.getObjectValueFromField(libControl
								.getField(controlLibraryField));

				Check.checkNotNull(libId,
						"Control library id must not be null in library control: "
								+ libControl.getName());

				// The created control's id is cached, so later evaluations that reference the same
				// library control link to it rather than creating another copy.
				List<Id> list = systemControls.get(libId);

				if ("createAndLink"
						.equals(controlOption) && list == null) {

					final IControl control = serviceControl.create(session,
							requirementEval.getId(), libControl.getName(),
							libControl.getFields());

					list = new ArrayList<Id>();
					systemControls.put(libId, list);

					list.add(control.getId());
				} else if (list != null) {

					// Under "link" with no match nothing happens, and each matching system control
					// is associated.
					serviceRequirement.associateChildren(session,
							requirementEval.getId(), list.toArray(new Id[] {}));
				}

			} catch (Throwable th) {
				log(-4, th.getMessage(), 0);
				logger.error(th);
				errorList.add(new LongRunningProcessHelper.LongRunningProcessError(libControl, th));
			}
		}
	}

}
