/*
 * Carries the inputs for a theme distribution run. The session, deployer config, start options and
 * distribution root label are fixed at construction. The five service references are mutable and
 * are not constructor parameters, so a caller must set each one before a process reads it. The
 * pull and push processes receive this object through their constructors and read the root label
 * when they build progress messages.
 */
package openpages.solutions.rcm.business.lrp;

import com.ibm.openpages.api.service.IServiceFactory;
import com.openpages.sdk.OpenpagesSession;

import openpages.solutions.rcm.business.api.IBusinessEntityService;
import openpages.solutions.rcm.business.api.ICompliancePlanService;
import openpages.solutions.rcm.business.api.IControlService;
import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.IThemeService;
import openpages.solutions.rcm.business.api.ThemeDeployerStart;
import openpages.solutions.rcm.business.config.ThemeDeployerConfig;

public class ThemeDistributionProcessOptions {

	private final ThemeDeployerConfig config;
	/**
	 * Defaults to the same text as name until setDescription replaces it.
	 */
	private String description = "Theme Distribution Process";
	private final String name = "Theme Distribution Process";
	private final String rootDistObjLabel;
	/**
	 * Unlike the fields above, the service references are neither final nor set by the
	 * constructor; each stays null until its setter runs.
	 */
	private IBusinessEntityService serviceBusinessEntity;
	private ICompliancePlanService serviceCompliancePlan;
	private IControlService serviceControl;
	private IRequirementService serviceRequirement;
	private IThemeService serviceTheme;
	private final OpenpagesSession session;
	private final ThemeDeployerStart startOptions;

	/**
	 * Sets only the four final fields; the services must be supplied afterwards through their
	 * setters.
	 */
	public ThemeDistributionProcessOptions(OpenpagesSession session,
			ThemeDeployerConfig config, ThemeDeployerStart startOptions,
			String rootDistObjLabel) {

		super();
		this.session = session;
		this.config = config;
		this.startOptions = startOptions;
		this.rootDistObjLabel = rootDistObjLabel;

	}

	public ThemeDeployerConfig getConfig() {
		return config;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Both processes use this label as the trailing word of their progress lines, for example
	 * "3/10 " followed by the label.
	 */
	public String getDistributionRootObjectLabel() {

		return rootDistObjLabel;
	}

	public String getName() {
		return name;
	}

	/**
	 * Like the other service getters, returns null if the matching setter was never called.
	 */
	public IBusinessEntityService getServiceBusinessEntity() {
		return serviceBusinessEntity;
	}

	public ICompliancePlanService getServiceCompliancePlan() {
		return serviceCompliancePlan;
	}


	public IControlService getServiceControl() {
		return serviceControl;
	}


	public IServiceFactory getServiceFactory() {
		return null;
	}

	public IRequirementService getServiceRequirement() {
		return serviceRequirement;
	}

	public IThemeService getServiceTheme() {
		return serviceTheme;
	}

	public OpenpagesSession getSession() {
		return session;
	}

	public ThemeDeployerStart getStartOptions() {
		return startOptions;
	}

	/**
	 * Only the description is settable among the descriptive fields; name stays final.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setServiceBusinessEntity(
			IBusinessEntityService serviceBusinessEntity) {
		this.serviceBusinessEntity = serviceBusinessEntity;
	}

	public void setServiceCompliancePlan(ICompliancePlanService serviceCP) {
		this.serviceCompliancePlan = serviceCP;

	}

	public void setServiceControl(IControlService serviceControl) {
		this.serviceControl = serviceControl;
	}

	public void setServiceRequirement(IRequirementService serviceRequirement) {
		this.serviceRequirement = serviceRequirement;
	}

	public void setServiceTheme(IThemeService serviceTheme) {
		this.serviceTheme = serviceTheme;
	}

}
