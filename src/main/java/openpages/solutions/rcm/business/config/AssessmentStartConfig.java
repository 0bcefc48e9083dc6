/*
 * Loads the assessment-start settings once, in the constructor, from SolutionConfig properties.
 * Single values are cast to String, status scopes are converted with toSimpleList, and the two
 * lifecycle status field names are fixed literals rather than configuration. super(config) runs
 * first, so BaseConfig's root folder and library settings are also available. Scope getters hand
 * out arrays, while all setters are public and let callers replace any value after construction.
 */
package openpages.solutions.rcm.business.config;

import java.util.List;

public class AssessmentStartConfig extends BaseConfig
{
	/**
	 * These are keys into SolutionConfig; THEME_STATUS_LC_NAME and
	 * THEME_STATUS_LC_TRANSITION_START feed the theme lifecycle name and start transition.
	 */
	private static final String FROM_MAIL_ADDRESS = "assessmentstart_from_mail_address";

	private static final String REQUIREMENT_FIELD_OWNER = "assessmentstart_requirement_field_owner";

	private static final String REQUIREMENT_LC_NAME = "assessmentstart_requirement_lc_name";

	private static final String REQUIREMENT_LC_TRANSITION_START = "assessmentstart_requirement_lc_transition_start";

	private static final String REQUIREMENT_STATUS_SCOPE = "assessmentstart_requirement_status_scope";

	private static final String RISK_ASSESSMENT_FIELD_STATUS = "assessmentstart_risk_assessment_field_status";
	
	private static final String RISK_ASSESSMENT_STATUS_SCOPE = "assessmentstart_risk_assessment_status_scope";
	
	private static final String RISK_ASSESSMENT_STATUS_START = "assessmentstart_risk_assessment_status_start";
	
	private static final String THEME_FIELD_OWNER = "assessmentstart_theme_field_owner";
	
	private static final String THEME_STATUS_LC_NAME = "assessmentstart_theme_lc_name";
	
	private static final String THEME_STATUS_LC_TRANSITION_START = "assessmentstart_theme_lc_transition_start";
	
	private static final String THEME_STATUS_SCOPE = "assessmentstart_theme_status_scope";
	
	private String fromMailAddress;
	
	private String requirementFieldOwner;
	
	/**
	 * Not backed by any property key; the constructor fills it with a literal field name.
	 */
	private String requirementFieldStatus;
	
	private String requirementLifecycleName;
	
	/**
	 * Null when the configured property is missing, is not a list, or contains any non-map entry,
	 * because toSimpleList discards the whole list in those cases.
	 */
	private List<String> requirementStatusScope;
	
	private String requirementTransitionStart;

	private String riskAssessmentFieldStatus;
	
	private List<String> riskAssessmentStatusScope;
	
	private String riskAssessmentStatusStart;
	
	private String themeFieldOwner;
	
	private String themeFieldStatus;
	
	private String themeLifecycleName;
	
	private List<String> themeStatusScope;
	
	private String themeTransitionStart;
	
	public AssessmentStartConfig(SolutionConfig config)
	{
		super(config);
		
		// Each cast assumes the property holds a String or null; any other type throws
		// ClassCastException here and construction fails.
		setRiskAssessmentStatusStart((String) config.getProperty(RISK_ASSESSMENT_STATUS_START));
		setRiskAssessmentFieldStatus((String) config.getProperty(RISK_ASSESSMENT_FIELD_STATUS));
		// For a property such as [{value: A}, {value: B}] this yields [A, B]; a map without a
		// value key contributes a null element.
		setRiskAssessmentStatusScope(toSimpleList(config.getProperty(RISK_ASSESSMENT_STATUS_SCOPE)));
		setThemeFieldOwner((String) config.getProperty(THEME_FIELD_OWNER));
		// The status field names are hard-coded, so changing them needs a code change or a later
		// setter call.
		setThemeFieldStatus("OPLC-ComplianceTheme:LCStatus");
		setRequirementFieldOwner((String) config.getProperty(REQUIREMENT_FIELD_OWNER));
		setRequirementFieldStatus("OPLC-ReqEval:LCStatus");
		setThemeStatusScope(toSimpleList(config.getProperty(THEME_STATUS_SCOPE)));
		setRequirementStatusScope(toSimpleList(config.getProperty(REQUIREMENT_STATUS_SCOPE)));
		setRequirementLifecycleName((String) config.getProperty(REQUIREMENT_LC_NAME));
		setRequirementTransitionStart((String) config.getProperty(REQUIREMENT_LC_TRANSITION_START));
		setThemeLifecycleName((String) config.getProperty(THEME_STATUS_LC_NAME));
		setThemeTransitionStart((String) config.getProperty(THEME_STATUS_LC_TRANSITION_START));
		setFromMailAddress((String) config.getProperty(FROM_MAIL_ADDRESS));
		
	}

	public String getFromMailAddress()
	{
		return fromMailAddress;
	}

	public String getRequirementFieldOwner()
	{
		return requirementFieldOwner;
	}

	public String getRequirementFieldStatus()
	{
		return requirementFieldStatus;
	}

	public String getRequirementLifecycleName()
	{
		return requirementLifecycleName;
	}

	public String[] getRequirementStatusScope()
	{
		// toArray builds a fresh array on each call, so callers may modify it without touching the
		// stored list. If the scope list is null, this call throws NullPointerException.
		return requirementStatusScope.toArray(new String[0]);
	}

	public String getRequirementTransitionStart()
	{
		return requirementTransitionStart;
	}

	public String getRiskAssessmentFieldStatus()
	{
		return riskAssessmentFieldStatus;
	}
	
	public String[] getRiskAssessmentStatusScope()
	{
		// Same conversion as getRequirementStatusScope: a fresh array per call, and a
		// NullPointerException when the risk assessment scope was not loaded.
		return riskAssessmentStatusScope.toArray(new String[0]);
	}
	
	public String getRiskAssessmentStatusStart()
	{
		return riskAssessmentStatusStart;
	}
	
	public String getThemeFieldOwner()
	{
		return themeFieldOwner;
	}

	public String getThemeFieldStatus()
	{
		return themeFieldStatus;
	}

	public String getThemeLifecycleName()
	{
		return themeLifecycleName;
	}

	public String[] getThemeStatusScope()
	{
		// Returns a fresh array per call and requires a non-null theme scope; for example, [A, B]
		// comes back as {A, B} in configured order.
		return themeStatusScope.toArray(new String[0]);
	}
	
	public String getThemeTransitionStart()
	{
		return themeTransitionStart;
	}
	
	public void setFromMailAddress(String fromMailAddress)
	{
		this.fromMailAddress = fromMailAddress;
	}

	public void setRequirementFieldOwner(String requirementFieldOwner)
	{
		this.requirementFieldOwner = requirementFieldOwner;
	}

	public void setRequirementFieldStatus(String requirementFieldStatus)
	{
		this.requirementFieldStatus = requirementFieldStatus;
	}

	public void setRequirementLifecycleName(String requirementLifecycleName)
	{
		this.requirementLifecycleName = requirementLifecycleName;
	}

	/**
	 * Stores the given list by reference, so later changes to that list show up in
	 * getRequirementStatusScope.
	 */
	public void setRequirementStatusScope(List<String> requirementStatusScope)
	{
		this.requirementStatusScope = requirementStatusScope;
	}

	public void setRequirementTransitionStart(String requirementTransitionStart)
	{
		this.requirementTransitionStart = requirementTransitionStart;
	}

	public void setRiskAssessmentFieldStatus(String riskAssessmentFieldStatus)
	{
		this.riskAssessmentFieldStatus = riskAssessmentFieldStatus;
	}

	public void setRiskAssessmentStatusScope(List<String> riskAssessmentStatusScope)
	{
		this.riskAssessmentStatusScope = riskAssessmentStatusScope;
	}

	public void setRiskAssessmentStatusStart(String riskAssessmentStatusStart)
	{
		this.riskAssessmentStatusStart = riskAssessmentStatusStart;
	}

	public void setThemeFieldOwner(String themeFieldOwner)
	{
		this.themeFieldOwner = themeFieldOwner;
	}

	public void setThemeFieldStatus(String themeFieldStatus)
	{
		this.themeFieldStatus = themeFieldStatus;
	}

	public void setThemeLifecycleName(String themeLifecycleName)
	{
		this.themeLifecycleName = themeLifecycleName;
	}

	public void setThemeStatusScope(List<String> themeStatusScope)
	{
		this.themeStatusScope = themeStatusScope;
	}

	public void setThemeTransitionStart(String themeTransitionStart)
	{
		this.themeTransitionStart = themeTransitionStart;
	}
}
