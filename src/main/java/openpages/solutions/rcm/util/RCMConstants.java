/*
 * Collects the solution's string constants in nested classes grouped by purpose: dotted text keys,
 * auto naming paths, object type names and lifecycle field names. Every value is a compile-time
 * constant, so Java inlines it into callers, and changing one means recompiling them.
 */
package openpages.solutions.rcm.util;

public abstract class RCMConstants {

    /**
     * Text keys grouped by feature; each value is a dotted identifier beginning with rcm.
     */
    public static class AppText {
    	
	    public static final String REFRESH_GUIDANCE_TITLE = "rcm.refreshguidance.title";
	    
	    public static final String ASSESSMENTSTART_TITLE = "rcm.assessmentstart.title";
	    public static final String ASSESSMENTSTART_ERROR_INVALID_SCOPE = "rcm.assessmentstart.error.invalid_scope";
	    public static final String ASSESSMENTSTART_ERROR_INVALID_STATUS = "rcm.assessmentstart.error.invalid_status";

	    public static final String CONTROL_MAPPER_TITLE = "rcm.controlmapper.title";
	    public static final String CONTROLMAPPER_SOURCE_OPTION_LIBRARY_CONTROL_LABEL = "rcm.controlmapper.label.source_option.library_control";
	    public static final String CONTROLMAPPER_SOURCE_OPTION_CONTROL_LABEL = "rcm.controlmapper.label.source_option.control";
	    
	    public static final String OBLIGATION_MAPPER_TITLE = "rcm.obligationmapper.title";
	    public static final String OBLIGATIONMAPPER_SOURCE_OPTION_REQUIREMENT_LABEL = "rcm.obligationmapper.label.source_option.requirement";
	    public static final String OBLIGATIONMAPPER_SOURCE_OPTION_CONTROL_LABEL = "rcm.obligationmapper.label.source_option.control";
	    
	    /**
	     * Push and pull each have a title and a failure title, four keys in all.
	     */
	    public static final String THEMEDEPLOYER_TITLE_PUSH = "rcm.themedeployer.title.push";
	    public static final String THEMEDEPLOYER_TITLE_PULL = "rcm.themedeployer.title.pull";
	    public static final String THEMEDEPLOYER_TITLE_PUSH_FAILED = "rcm.themedeployer.title.push.failed";
	    public static final String THEMEDEPLOYER_TITLE_PULL_FAILED = "rcm.themedeployer.title.pull.failed";
	    /**
	     * These four error keys sit under the themedeployer prefix although their constant names
	     * lack it, so search by value when tracing them.
	     */
	    public static final String ERROR_MULTIPLE_THEMES = "rcm.themedeployer.error.multiple_themes";
	    public static final String ERROR_MULTIPLE_COMPLIANCEPLANS = "rcm.themedeployer.error.multiple_compliance_plans";
	    public static final String ERROR_MULTIPLE_REQUIREMENTS_EVALS = "rcm.themedeployer.error.multiple_requirement_evaluations";
	    public static final String ERROR_MULTIPLE_BUSINESS_ENTITIES = "rcm.themedeployer.error.multiple_business_entities";

	    /**
	     * Subject and body come in pairs per recipient, theme owner and requirement owner.
	     */
	    public static final String NOTIFICATION_EMAIL_ASSESSMENTSTART_SUBJECT_THEME_OWNER = "rcm.notification.email.assessmentstart.subject.theme_owner";
	    public static final String NOTIFICATION_EMAIL_ASSESSMENTSTART_SUBJECT_REQUIREMENT_OWNER = "rcm.notification.email.assessmentstart.subject.requirement_owner";
	    public static final String NOTIFICATION_EMAIL_ASSESSMENTSTART_BODY_THEME_OWNER = "rcm.notification.email.assessmentstart.body.theme_owner";
	    public static final String NOTIFICATION_EMAIL_ASSESSMENTSTART_BODY_REQUIREMENT_OWNER = "rcm.notification.email.assessmentstart.body.requirement_owner";
	   	    
	    public static final String LONG_RUNNING_PROCESS_MESSAGE_START_DISASSOCIATE = "rcm.global.lrp.message.start.disassociate";
	    public static final String LONG_RUNNING_PROCESS_MESSAGE_START_ASSOCIATE = "rcm.global.lrp.message.start.associate";

	    /**
	     * The four comparator label names match the keys EQUALS, CONTAINS, STARTS_WITH and
	     * ENDS_WITH that the query manager's getComparatorString turns into = or LIKE conditions.
	     */
	    public static final String FILTER_COMPARATOR_STARTS_WITH_LABEL = "rcm.global.helper.label.filter.comparator.starts_with";
	    public static final String FILTER_COMPARATOR_ENDS_WITH_LABEL = "rcm.global.helper.label.filter.comparator.ends_with";
	    public static final String FILTER_RESULT_LIMIT_EXCEEDED = "rcm.global.helper.error.filter.result_limit.exceeded";
	    public static final String FILTER_COMPARATOR_CONTAINS_LABEL = "rcm.global.helper.label.filter.comparator.contains";
	    public static final String FILTER_COMPARATOR_EQUALS_LABEL = "rcm.global.helper.label.filter.comparator.equals";
	    public static final String FILTER_LOGIC_INVALID = "rcm.global.helper.error.filter.logic";

    }
    
    /**
     * Each path ends in a type folder, then Auto-Named/New Object; the type segments ReqEval,
     * SOXControl and ComplianceTheme equal the matching values in ObjectTypes.
     */
    public static class AutoNaming {
    	
    	public static final String PATH_REQUIREMENT_EVAL_CREATE = "/OpenPages/Applications/GRCM/Auto Naming/ReqEval/Auto-Named/New Object";
    	public static final String PATH_CONTROL_CREATE = "/OpenPages/Applications/GRCM/Auto Naming/SOXControl/Auto-Named/New Object";
    	public static final String PATH_THEME_CREATE = "/OpenPages/Applications/GRCM/Auto Naming/ComplianceTheme/Auto-Named/New Object";
    
    }

    /**
     * System type names, which differ from the constant names for three types; for example, the
     * query manager's wrapObjectTypeField with CONTROL and field Name yields [SOXControl].[Name].
     */
    public static class ObjectTypes {

        public static final String COMPLIANCE_PLAN = "CompliancePlan";
        public static final String COMPLIANCE_THEME = "ComplianceTheme";
        public static final String CONTROL = "SOXControl";
        public static final String REQUIREMENT_EVALUATION = "ReqEval";
        public static final String RISK_ASSESSMENT = "RiskAssessment";
        public static final String REQUIREMENT = "Requirement";
        public static final String BUSINESS_ENTITY = "SOXBusEntity";
    }

    /**
     * Lifecycle field names in group:field form, where the group is OPLC- plus the type name,
     * giving name, status and transition fields for ComplianceTheme and for ReqEval.
     */
    public static class RCMFields {
    	
    	public static final String THEME_LC_NAME = "OPLC-ComplianceTheme:LCName";
    	public static final String THEME_LC_STATUS = "OPLC-ComplianceTheme:LCStatus";
		public static final String THEME_LC_TRANSITION = "OPLC-ComplianceTheme:LCTransition";
		
    	public static final String REQUIREMENT_LC_NAME = "OPLC-ReqEval:LCName";
    	public static final String REQUIREMENT_LC_STATUS = "OPLC-ReqEval:LCStatus";
		public static final String REQUIREMENT_LC_TRANSITION = "OPLC-ReqEval:LCTransition";

    }
}
