package openpages.solutions.rcm.business.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class RefreshGuidanceConfig.
 */
public class RefreshGuidanceConfig extends BaseConfig {

    // config keys
    
    
    private static final String COMPLIANCE_PLAN_OVERALL_RATING_FIELD = "refresh_guidance_compliance_plan_overall_rating_field";
    
    /**
     * These strings are the property names the constructor looks up in SolutionConfig. Changing a
     * value changes which property is read, not the Java name.
     */
    private static final String COMPLIANCE_PLAN_REFRESH_DATE_FIELD = "refresh_guidance_compliance_plan_last_refresh_date_field";
    
    private static final String COMPLIANCE_PLAN_THEME_COUNT_FIELD = "refresh_guidance_compliance_plan_theme_count_field";

    /**
     * The value under this key is turned by setThemeEnumValueMap into names mapped to Integer
     * values.
     */
    private static final String COMPLIANCE_PLAN_THEME_ENUM_VALUE_MAPPING = "refresh_guidance_compliance_plan_theme_enum_value_mapping";

    /** key for the compliance plan theme field mapping. */
    private static final String COMPLIANCE_PLAN_THEME_FIELD_MAPPING = "refresh_guidance_compliance_plan_theme_field_mapping";

    /**
     * This compliance plan key fills themeWeightField, so the getter name follows the stored
     * field, not the key.
     */
    private static final String COMPLIANCE_PLAN_THEME_WEIGHT_FIELD = "refresh_guidance_compliance_plan_theme_weight_field";

    private static final String THEME_OVERALL_RATING_FIELD = "refresh_guidance_theme_overall_rating_field";

    private static final String THEME_REFRESH_DATE_FIELD = "refresh_guidance_theme_last_refresh_date_field";

    private static final String THEME_REQUIREMENT_COUNT_FIELD = "refresh_guidance_theme_requirement_eval_count_field";

    /**
     * The value under this key is turned by setRequirementEvaluationEnumValueMap into names mapped
     * to Integer values.
     */
    private static final String THEME_REQUIREMENT_EVALUATION_ENUM_VALUE_MAPPING = "refresh_guidance_theme_requirement_eval_enum_value_mapping";

    private static final String THEME_REQUIREMENT_EVALUATION_FIELD_MAPPING = "refresh_guidance_theme_requirement_eval_field_mapping";

    /**
     * This theme key fills requirementEvaluationWeightField.
     */
    private static final String THEME_REQUIREMENT_EVALUATION_WEIGHT_FIELD = "refresh_guidance_theme_requirement_eval_weight_field";


    // settings
    
    /** The compliance plan overall rating field. */
    private String compliancePlanOverallRatingField;

    /** The compliance plan refresh date field. */
    private String compliancePlanRefreshDateField;
    
    /** The compliance plan theme count field. */
    private String compliancePlanThemeCountField;

    /** The compliance plan theme field map. */
    private Map<String, String> compliancePlanThemeFieldMap;
    
    /** The theme requirement evaluation enum value map. */
    private Map<String, Integer> requirementEvaluationEnumValueMap;
    
    /** The theme requirement evaluation weight field. */
    private String requirementEvaluationWeightField;

    /** The theme enum value map. (Compliance plan themes). */
    private Map<String, Integer> themeEnumValueMap;
    
    /** The theme overall rating field. */
    private String themeOverallRatingField;

    /** The theme refresh date field. */
    private String themeRefreshDateField;
    
    /** The theme requirement evaluation count field. */
    private String themeRequirementEvaluationCountField;

    /** The theme requirement evaluation field map. */
    private Map<String, String> themeRequirementEvaluationFieldMap;

    /** The theme weight field. */
    private String themeWeightField;

    /**
     * Instantiates a new refresh guidance config.
     * 
     * @param config
     *            the config
     */
    public RefreshGuidanceConfig(
            final SolutionConfig config){
        
        super(config);
        
        // Each (String) cast throws ClassCastException if the property holds any other type. A
        // null property value simply leaves the field null.
        this.setCompliancePlanOverallRatingField((String) config.getProperty(COMPLIANCE_PLAN_OVERALL_RATING_FIELD));
        this.setCompliancePlanRefreshDateField((String) config.getProperty(COMPLIANCE_PLAN_REFRESH_DATE_FIELD));        
        this.setThemeWeightField((String) config.getProperty(COMPLIANCE_PLAN_THEME_WEIGHT_FIELD));
        // The two field mappings are kept exactly as toSimpleMap returns them. The two enum value
        // mappings are copied into new maps with Integer values instead.
        this.setCompliancePlanThemeFieldMap(this.toSimpleMap(config.getProperty(COMPLIANCE_PLAN_THEME_FIELD_MAPPING)));
        this.setThemeEnumValueMap(this.toSimpleMap(config.getProperty(COMPLIANCE_PLAN_THEME_ENUM_VALUE_MAPPING)));
        this.setCompliancePlanThemeCountField((String) config.getProperty(COMPLIANCE_PLAN_THEME_COUNT_FIELD));
        
        this.setThemeOverallRatingField((String) config.getProperty(THEME_OVERALL_RATING_FIELD));
        this.setThemeRefreshDateField((String) config.getProperty(THEME_REFRESH_DATE_FIELD));
        this.setRequirementEvaluationWeightField((String) config.getProperty(THEME_REQUIREMENT_EVALUATION_WEIGHT_FIELD));
        this.setThemeRequirementEvaluationFieldMap(this.toSimpleMap(config.getProperty(THEME_REQUIREMENT_EVALUATION_FIELD_MAPPING)));
        this.setRequirementEvaluationEnumValueMap(this.toSimpleMap(config.getProperty(THEME_REQUIREMENT_EVALUATION_ENUM_VALUE_MAPPING)));
        this.setThemeRequirementEvaluationCountField((String) config.getProperty(THEME_REQUIREMENT_COUNT_FIELD));
        
    }

    /**
     * Gets the compliance plan overall rating field.
     * 
     * @return the compliance plan overall rating field
     */
    public String getCompliancePlanOverallRatingField(){
        
        return this.compliancePlanOverallRatingField;
        
    }    
    
    /**
     * Gets the compliance plan refresh date field.
     * 
     * @return the compliance plan refresh date field
     */
    public String getCompliancePlanRefreshDateField(){
        
        return this.compliancePlanRefreshDateField;
        
    }
    
    /**
     * Gets the compliance plan theme count field.
     *
     * @return the compliance plan theme count field
     */
    public String getCompliancePlanThemeCountField(){
    
        return this.compliancePlanThemeCountField;
        
    }

    /**
     * Gets the compliance plan theme field map.
     * 
     * @return the compliance plan theme field map
     */
    public Map<String, String> getCompliancePlanThemeFieldMap(){

        // Returns the stored reference, so changes made through it change this config.
        return this.compliancePlanThemeFieldMap;

    }
    
    /**
     * Gets the requirement evaluation enum value map.
     * 
     * @return the requirement evaluation enum value map
     */
    public Map<String, Integer> getRequirementEvaluationEnumValueMap(){
        
        // Never null after construction, because the setter always assigns a newly built map, even
        // for null input.
        return this.requirementEvaluationEnumValueMap;
        
    }

    /**
     * Gets the requirement evaluation weight field.
     * 
     * @return the requirement evaluation weight field
     */
    public String getRequirementEvaluationWeightField(){

        return this.requirementEvaluationWeightField;

    }

    /**
     * Gets the theme enum value map.
     * 
     * @return the theme enum value map
     */
    public Map<String, Integer> getThemeEnumValueMap(){

        // Never null after construction, because the setter always assigns a newly built map, even
        // for null input.
        return this.themeEnumValueMap;
        
    }    
    
    /**
     * Gets the theme overall rating field.
     * 
     * @return the theme overall rating field
     */
    public String getThemeOverallRatingField(){
        
        return this.themeOverallRatingField;
        
    }

    /**
     * Gets the theme refresh date field.
     * 
     * @return the theme refresh date field
     */
    public String getThemeRefreshDateField(){
        
        return this.themeRefreshDateField;
        
    }
    
    /**
     * Gets the theme requirement evaluation count field.
     *
     * @return the theme requirement evaluation count field
     */
    public String getThemeRequirementEvaluationCountField(){
    
        return this.themeRequirementEvaluationCountField;
        
    }

    /**
     * Gets the theme requirement evaluation field map.
     * 
     * @return the theme requirement evaluation field map
     */
    public Map<String, String> getThemeRequirementEvaluationFieldMap(){
        
        // Returns the stored reference, so changes made through it change this config.
        return this.themeRequirementEvaluationFieldMap;
        
    }
    
    /**
     * Gets the theme weight field.
     *
     * @return the theme weight field
     */
    public String getThemeWeightField(){

        return this.themeWeightField;

    }
    
    /**
     * Sets the compliance plan overall rating field.
     * 
     * @param compliancePlanOverallRatingField
     *            the new compliance plan overall rating field
     */
    public void setCompliancePlanOverallRatingField(
            final String compliancePlanOverallRatingField){
        
        this.compliancePlanOverallRatingField = compliancePlanOverallRatingField;
        
    }
    
    /**
     * Sets the compliance plan refresh date field.
     *
     * @param compliancePlanRefreshDateField the new compliance plan refresh date field
     */
    public void setCompliancePlanRefreshDateField(
            final String compliancePlanRefreshDateField){
        
        this.compliancePlanRefreshDateField = compliancePlanRefreshDateField;
        
    }    
    
    /**
     * Sets the compliance plan theme count field.
     *
     * @param compliancePlanThemeCountField the new compliance plan theme count field
     */
    public void setCompliancePlanThemeCountField(
            final String compliancePlanThemeCountField){

        this.compliancePlanThemeCountField = compliancePlanThemeCountField;
        
    }

    /**
     * Sets the compliance plan theme field map.
     * 
     * @param compliancePlanThemeFieldMap
     *            the compliance plan theme field map
     */
    public void setCompliancePlanThemeFieldMap(
            final Map<String, String> compliancePlanThemeFieldMap){

        // Keeps the caller's map reference, not a copy, so later edits to that map show through
        // here.
        this.compliancePlanThemeFieldMap = compliancePlanThemeFieldMap;

    }

    /**
     * Sets the requirement evaluation enum value map.
     * 
     * @param requirementEvaluationEnumValueMap
     *            the requirement evaluation enum value map
     */
    public void setRequirementEvaluationEnumValueMap(
            final Map<String, String> requirementEvaluationEnumValueMap){
        
        // A new map is built so later changes to the argument do not reach this config, and the
        // field is never left null.
        final Map<String, Integer> map = new HashMap<>();
        Integer val = null;
        // A null argument yields an empty map rather than a null field.
        if(requirementEvaluationEnumValueMap != null){
            for(String key : requirementEvaluationEnumValueMap.keySet()){
                // Values arrive as strings. An entry is dropped when getInt gives null. For
                // example, if getInt turns "2" into 2 and gives null for "high", then
                // {"a":"2","b":"high"} becomes {"a":2}.
                val = this.getInt(requirementEvaluationEnumValueMap.get(key));
                if(val != null){
                    map.put(key, val);
                }
            }
        }
        this.requirementEvaluationEnumValueMap = map;
        
    }

    /**
     * Sets the requirement evaluation weight field.
     * 
     * @param requirementEvaluationWeightField
     *            the new requirement evaluation weight field
     */
    public void setRequirementEvaluationWeightField(
            final String requirementEvaluationWeightField){

        this.requirementEvaluationWeightField = requirementEvaluationWeightField;
        
    }
    
    /**
     * Sets the theme enum value map.
     * 
     * @param themeEnumValueMap
     *            the theme enum value map
     */
    public void setThemeEnumValueMap(
            final Map<String, String> themeEnumValueMap){
        
        // A new map is built so the field is never null and is detached from the argument map.
        final Map<String, Integer> map = new HashMap<>();
        Integer val = null;
        if(themeEnumValueMap != null){
            for(String key : themeEnumValueMap.keySet()){
                // Entries whose value getInt cannot turn into an Integer are left out, so a bad
                // value silently removes that key.
                val = this.getInt(themeEnumValueMap.get(key));
                if(val != null){
                    map.put(key, val);
                }
            }
        }
        this.themeEnumValueMap = map;
        
    }
    
    /**
     * Sets the theme overall rating field.
     * 
     * @param themeOverallRatingField
     *            the new theme overall rating field
     */
    public void setThemeOverallRatingField(
            final String themeOverallRatingField){
        
        this.themeOverallRatingField = themeOverallRatingField;
        
    }

    /**
     * Sets the theme refresh date field.
     * 
     * @param themeRefreshDateField
     *            the new theme refresh date field
     */
    public void setThemeRefreshDateField(
            final String themeRefreshDateField){
        
        this.themeRefreshDateField = themeRefreshDateField;
        
    }
    
    /**
     * Sets the theme requirement evaluation count field.
     *
     * @param themeRequirementEvaluationCountField the new theme requirement evaluation count field
     */
    public void setThemeRequirementEvaluationCountField(
            final String themeRequirementEvaluationCountField){
        
        this.themeRequirementEvaluationCountField = themeRequirementEvaluationCountField;
        
    }

    /**
     * Sets the theme requirement evaluation field map.
     * 
     * @param themeRequirementEvaluationFieldMap
     *            the theme requirement evaluation field map
     */
    public void setThemeRequirementEvaluationFieldMap(
            final Map<String, String> themeRequirementEvaluationFieldMap){
        
        // Keeps the caller's map reference, not a copy.
        this.themeRequirementEvaluationFieldMap = themeRequirementEvaluationFieldMap;
        
    }
    
    /**
     * Sets the theme weight field.
     *
     * @param themeWeightField the new theme weight field
     */
    public void setThemeWeightField(
            final String themeWeightField){
        
        this.themeWeightField = themeWeightField;
        
    }    
}
