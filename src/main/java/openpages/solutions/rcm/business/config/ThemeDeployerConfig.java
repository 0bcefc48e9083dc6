package openpages.solutions.rcm.business.config;

import java.util.List;
import java.util.Map;

/**
 * Configuration object to handle information related to theme deployment.
 */
public class ThemeDeployerConfig extends BaseConfig {
    // -------------------------- config keys --------------------------
    
    /** Config setting for control behaviors that allows Create and Link operation. */
    private static final String CONTROL_OPTIONS_CREATE_AND_LINK = "themeDeployer_controlOptions_createAndLink";
    
    /** Config setting for control behaviors that allows Link operation. */
    private static final String CONTROL_OPTIONS_LINK = "themeDeployer_controlOptions_link";
    
    /** Config setting that restricts Create and Link operations. */
    private static final String CONTROL_OPTIONS_NONE = "themeDeployer_controlOptions_none";
    
    /** Config setting that lists the control fields to copy. */
    private static final String FIELDS_COPY_CONTROL = "themeDeployer_fieldsCopy_control";
    
    /** Config setting that maps requirement fields as defined on RCM theme to the compliance plan one. */
    private static final String FIELDS_COPY_REQUIREMENT = "themeDeployer_fieldsCopy_requirement";
    
    /** Config setting that lists the theme fields to copy. */
    private static final String FIELDS_COPY_THEME = "themeDeployer_fieldsCopy_theme";

    /** Config setting that represents Business Entity Tree columns. */
    private static final String GRID_COLUMNS_BUSINESS_ENTITY = "themeDeployer_gridColumns_businessEntity";
    
    /** Config setting that represents Theme Selector columns. */
    private static final String GRID_COLUMNS_THEME = "themeDeployer_gridColumns_theme";

    /**
     * Config object representing a set of control options available for theme deployment.
     */
    public static class ControlOptions {

        /** The constant for controls Create and Link operation. */
        public static final String CREATEANDLINK = "createAndLink";

        /** The constant for controls Link operation. */
        public static final String LINK = "link";

        /** The constant for no controls operation. */
        public static final String NONE = "none";

        /** The flag indicating if Create and Link option is allowed for control sync. */
        private boolean createAndLink;
        
        /** The flag indicating if Link option is allowed for control sync. */
        private boolean link;
        
        /** The flag indicating whether controls sync is allowed or not. */
        private boolean none;

        /**
         * Instantiates a new config object representing a set of control options available for theme deployment.
         */
        private ControlOptions() {
        }

        /**
         * Gets the flag indicating if Create and Link option is allowed for control sync.
         * @return the flag indicating if Create and Link option is allowed for control sync
         */
        public boolean getCreateAndLink() {
            return this.createAndLink;
        }

        /**
         * Gets the flag indicating if Link option is allowed for control sync.
         * @return the flag indicating if Link option is allowed for control sync
         */
        public boolean getLink() {
            return this.link;
        }

        /**
         * Gets the flag indicating whether controls sync is allowed or not.
         * @return the flag indicating whether controls sync is allowed or not
         */
        public boolean getNone() {
            return this.none;
        }

        /**
         * Setter for the flag indicating if Create and Link option is allowed for control sync.
         * @param createAndLink controls allow request
         */
        public void setCreateAndLink(final Boolean createAndLink) {
            // Unboxing into the primitive field throws NullPointerException when the argument is
            // null.
            this.createAndLink = createAndLink;
        }

        /**
         * Setter for the flag indicating if Link option is allowed for control sync.
         * @param link controls allow request
         */
        public void setLink(final Boolean link) {
            // Unboxing into the primitive field throws NullPointerException when the argument is
            // null.
            this.link = link;
        }

        /**
         * Setter for the flag indicating whether controls sync is allowed or not.
         * @param none the setting
         */
        public void setNone(final Boolean none) {
            // Unboxing into the primitive field throws NullPointerException when the argument is
            // null.
            this.none = none;
        }
    }

    /** columns in the business entity tree */
    private List<String> businessEntityTreeColumns;
    
    /** The list of fields copied from RCM control to compliance plan one. */
    private List<String> controlCopyFields;
    
    /** The control options object. */
    private ControlOptions controlOptions;

    /** The map of fields copied from RCM requirement to compliance plan one. */
    private Map<String, String> requirementCopyFields;
    
    /** The list of fields copied from RCM theme to compliance plan one. */
    private List<String> themeCopyFields;

    /**
     * Holds the columns for the Theme Selector grid, read from the themeDeployer_gridColumns_theme
     * property.
     */
    private List<String> themeListColumns;

    // -------------------------- constructors --------------------------

    /**
     * Instantiates a new config object to handle information related to theme deployment.
     *
     * @param config the config object to read settings from
     */
    public ThemeDeployerConfig(final SolutionConfig config) {
        super(config);

        // The copy-field lists and grid columns are stored exactly as toSimpleList and toSimpleMap
        // return them, with no filtering here.
        this.setThemeCopyFields(this.toSimpleList(config.getProperty(FIELDS_COPY_THEME)));
        // Requirement fields form a map from the RCM theme field to the compliance plan field,
        // unlike the theme and control copy settings, which are plain lists.
        this.setRequirementCopyFields(this.toSimpleMap(config.getProperty(FIELDS_COPY_REQUIREMENT)));
        this.setControlCopyFields(this.toSimpleList(config.getProperty(FIELDS_COPY_CONTROL)));
        this.setBusinessEntityTreeColumns(this.toSimpleList(config.getProperty(GRID_COLUMNS_BUSINESS_ENTITY)));
        this.setThemeListColumns(this.toSimpleList(config.getProperty(GRID_COLUMNS_THEME)));

        // ControlOptions has a private constructor, so only this class can create one. Callers
        // reach it through getControlOptions.
        final ControlOptions ctrlOpt = new ControlOptions();
        // The (Boolean) cast throws ClassCastException for any other type, such as the String
        // "true". A null value passes the cast but then fails in the setter. The three flags are
        // read independently, and nothing here stops several being true or all being false.
        ctrlOpt.setCreateAndLink((Boolean) config.getProperty(CONTROL_OPTIONS_CREATE_AND_LINK));
        ctrlOpt.setLink((Boolean) config.getProperty(CONTROL_OPTIONS_LINK));
        ctrlOpt.setNone((Boolean) config.getProperty(CONTROL_OPTIONS_NONE));
        this.setControlOptions(ctrlOpt);
    }

    /**
     * @return the businessEntityTreeColumns
     */
    public List<String> getBusinessEntityTreeColumns() {
        return businessEntityTreeColumns;
    }
    
    /**
     * Gets the list of fields copied from RCM control to compliance plan one.
     * @return the list of fields copied from RCM control to compliance plan one
     */
    public List<String> getControlCopyFields() {
        return this.controlCopyFields;
    }

    /**
     * Gets the control options object.
     * @return the control options object
     */
    public ControlOptions getControlOptions() {
        // The returned object is mutable, so its setters change the options seen by every holder
        // of this config.
        return this.controlOptions;
    }

    /**
     * Gets the map of fields copied from RCM requirement to compliance plan one.
     * @return the map of fields copied from RCM requirement to compliance plan one
     */
    public Map<String, String> getRequirementCopyFields() {
        return this.requirementCopyFields;
    }

    /**
     * Gets the list of fields copied from RCM theme to compliance plan one.
     * @return the list of fields copied from RCM theme to compliance plan one
     */
    public List<String> getThemeCopyFields() {
        return this.themeCopyFields;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<String> getThemeListColumns() {
        return themeListColumns;
    }

    /**
     * @param beTreeColumns
     *            the businessEntityTreeColumns to set
     */
    public void setBusinessEntityTreeColumns(
            final List<String> beTreeColumns) {

        businessEntityTreeColumns = beTreeColumns;
    }

    /**
     * Sets the list of fields copied from RCM control to compliance plan one.
     * @param fieldsCopyControl the list of fields copied from RCM control to compliance plan one
     */
    public void setControlCopyFields(final List<String> fieldsCopyControl) {
        this.controlCopyFields = fieldsCopyControl;
    }

    /**
     * Sets the control options object.
     * @param controlOptions the control options object
     */
    public void setControlOptions(final ControlOptions controlOptions) {
        // Replaces the options as a whole. Passing null makes getControlOptions return null.
        this.controlOptions = controlOptions;
    }

    /**
     * Sets the map of fields copied from RCM requirement to compliance plan one.
     * @param fieldsCopyRequirement the map of fields copied from RCM requirement to compliance plan one
     */
    public void setRequirementCopyFields(final Map<String, String> fieldsCopyRequirement) {
        this.requirementCopyFields = fieldsCopyRequirement;
    }

    /**
     * Sets the list of fields copied from RCM theme to compliance plan one.
     * @param fieldsCopyTheme the list of fields copied from RCM theme to compliance plan one
     */
    public void setThemeCopyFields(final List<String> fieldsCopyTheme) {
        this.themeCopyFields = fieldsCopyTheme;
    }

    public void setThemeListColumns(final List<String> themeListColumns) {
        this.themeListColumns = themeListColumns;
    }
}
