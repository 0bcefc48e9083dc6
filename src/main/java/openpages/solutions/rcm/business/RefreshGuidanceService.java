package openpages.solutions.rcm.business;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IEnumField;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IIntegerField;
import com.ibm.openpages.api.service.IServiceFactory;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.aurora.util.StringUtil;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.common.OpenpagesException;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.api.IAbstractFieldsResource;
import openpages.solutions.rcm.business.api.ICompliancePlanService;
import openpages.solutions.rcm.business.api.IRefreshGuidanceService;
import openpages.solutions.rcm.business.api.IRequirementEvaluation;
import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.ISolutionConfigService;
import openpages.solutions.rcm.business.api.ITheme;
import openpages.solutions.rcm.business.api.IThemeService;
import openpages.solutions.rcm.business.config.RefreshGuidanceConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Only works with {@link RefreshGuidanceConfig}
 */
@Service
public class RefreshGuidanceService extends AbstractHelperService implements IRefreshGuidanceService {
  
  /* ---------------------------------------------------------- Members  */
  
  @Autowired
  ICompliancePlanService serviceCompliancePlan;
  
  @Autowired
  IRequirementService serviceRequirement;
  
  @Autowired
  ISolutionConfigService serviceSolutionConfig;
  
  @Autowired
  IThemeService serviceTheme;
  
  /* ---------------------------------------------------------- Implementation  */
  
  /**
   * The actual aggregation execution.
   * The result will be rounded to the nearest integer.
   * 
   * @param resources The task resources holding the values that must be aggregated.
   * @param fieldName The field name on the task resource that holds the value to be aggregated.
   * @param weightFieldName <i>(OPTIONAL)</i> The field name on the resource that is used to apply a weight for the value. Can be <i>null</i>.
   * @param enumValueMap The enum value map use for transforming a value name to a number.
   * @return Returns the summed and weighted result.
   */
  private int aggregate(List<? extends IAbstractFieldsResource> resources, String fieldName, String weightFieldName, Map<String, Integer> enumValueMap) {
    
    /* Init */
    int sum = 0;
    // count sums the weights, not the number of resources, so it is the divisor of a weighted
    // average.
    int count = 0;
    
    /* Process all resources and summed the configured value */
    if (resources != null && resources.size() > 0) {
      logger.debug("Start aggregation for " + resources.size() + " resources.");
      for (IAbstractFieldsResource resource : resources) {
        IField field = resource.getField(fieldName);
        // A resource whose field is missing or null is skipped entirely, so neither its value nor
        // its weight counts.
        if (field != null && !field.isNull()) {
          Integer val = null;
          Integer weight = null;
          /* Get the weight of the resource, defaulting to 1 */
          if (StringUtil.isGood(weightFieldName)) {
            // The cast requires the weight field to be an integer field; any other field type
            // throws ClassCastException here.
            IIntegerField weightField = (IIntegerField)resource.getField(weightFieldName);
            if (weightField != null) {
              weight = weightField.getValue();
            }
          }
          if (weight == null) {
            weight = 1;
          }
          logger.debug("The weight for the resource[" + resource.getName() + "] is: " + weight);
          // The weight is added before the value is resolved. A resource with an unsupported field
          // type, or with an enum name missing from the map, still counts in the divisor and acts
          // like a value of 0.
          count = count + weight;
          if (field instanceof IEnumField) {
            String enumValueName = ((IEnumField)field).getEnumValue().getName();
            // Every enum value name must have an entry in enumValueMap, and the map must be
            // non-null once any enum field is seen.
            val = enumValueMap.get(enumValueName);
          } else if (field instanceof IIntegerField) {
            val = ((IIntegerField)field).getValue();
          } else {
            logger.debug("Datatype not supported: " + field.getDataType());
          }
          if (val != null) {
            logger.debug("The value for the field[" + fieldName + "] of resource[" + resource.getName() + "] is: " + val);
            // Example: values 3 (weight 2) and 1 (weight 1) give sum 7 and count 3.
            sum = sum + val*weight;
          }
        }
      }
      logger.debug("The sum of the field[" + fieldName + "] of all resources is: " + sum);
      logger.debug("The weighted count of all resources is: " + count);
      
      /* Make sure no division by zero can Happen */
      if (count > 0) {
        // Rounds half up, so 7/3 = 2.33 gives 2 and 5/2 = 2.5 gives 3.
        return Math.round((float)sum/(float)count);
      }
    }
    
    // Returns 0 for a null or empty list. It returns the plain, unaveraged sum when the total
    // weight is not positive.
    return sum;
  }
  
  /**
   * Handles the internal logic of refreshing all supported fields on a Compliance Plan.
   * 
   * @param session The OP session used for the API call.
   * @param config The solution config holding the logic for the aggregation.
   * @param object The Compliance Plan object.
   * @throws RCMException Thrown on any logical or internal error.
   */
  private void handleCompliancePlan(OpenpagesSession session, RefreshGuidanceConfig config, IGRCObject object) throws RCMException {
    
    /* Retrieve config data for handling Compliance Plans */
    Map<String, String> fieldMap = config.getCompliancePlanThemeFieldMap();
    Map<String, Integer> themeEnumValueMap = config.getThemeEnumValueMap();
    String weightField = config.getThemeWeightField();
    // A copy is needed because the map's key set cannot take the extra weight field. The weight
    // field is queried too so aggregate can read it from each Theme.
    List<String> list = new LinkedList<String>(fieldMap.keySet());
    if (StringUtil.isGood(weightField)) {
      list.add(weightField);
    }
    
    /* Retrieve all Themes that are assigned to the Compliance Plan */
    List<ITheme> themes = this.serviceTheme.getByCompliancePlanId(session, list, object.getId());
    
    /* Process each field mapping */
    int overallRating = 0;
    Map<String, Object> values = new HashMap<String, Object>();
    for (String themeField : fieldMap.keySet()) {
      // Each mapped Theme field is averaged over the same Themes and weight field.
      int val = aggregate(themes, themeField, weightField, themeEnumValueMap);
      logger.debug("The aggregated result for the field[" + themeField + "] is: " + val);
      // The overall rating is the highest of the aggregates, not their mean. It stays 0 when the
      // field map is empty.
      if (val > overallRating) {
        overallRating = val;
      }
      // Keys are Theme fields and values are the Compliance Plan fields that receive the result.
      values.put(fieldMap.get(themeField), val);
    }
    logger.debug("The overall rating for the compliance plan is: " + overallRating);
    
    /* Set additional properties for assessment rollup */
    values.put(config.getCompliancePlanOverallRatingField(), overallRating);
    values.put(config.getCompliancePlanRefreshDateField(), new Date());
    // With a null query result the count field is not written, while the ratings and refresh date
    // still are.
    if (themes != null) {
      values.put(config.getCompliancePlanThemeCountField(), themes.size());
    }
    
    /* Update the entity */
    this.serviceCompliancePlan.update(session, object, values);
  }
  
  /**
   * Handles the internal logic of refreshing all supported fields on a Theme.
   * 
   * @param session The OP session used for the API call.
   * @param config The solution config holding the logic for the aggregation.
   * @param object The Theme object.
   * @throws RCMException Thrown on any logical or internal error.
   */
  private void handleTheme(OpenpagesSession session, RefreshGuidanceConfig config, IGRCObject object) throws RCMException {
    
    /* Retrieve config data for handling Themes */
    Map<String, String> fieldMap = config.getThemeRequirementEvaluationFieldMap();
    Map<String, Integer> reqEvalEnumValueMap = config.getRequirementEvaluationEnumValueMap();
    String weightField = config.getRequirementEvaluationWeightField();
    // A copy is needed so the weight field can be added without touching the config map.
    List<String> list = new LinkedList<String>(fieldMap.keySet());
    if (StringUtil.isGood(weightField)) {
      list.add(weightField);
    }
    
    /* Retrieve all Requirement Evaluations that are assigned to the Theme */
    List<IRequirementEvaluation> reqEvals = this.serviceRequirement.getEvaluationsByTheme(session, null, null, list, object.getId());
    
    /* Process each field mapping */
    int overallRating = 0;
    Map<String, Object> values = new HashMap<String, Object>();
    for (String reqEvalField : fieldMap.keySet()) {
      int val = aggregate(reqEvals, reqEvalField, weightField, reqEvalEnumValueMap);
      logger.debug("The aggregated result for the field[" + reqEvalField + "] is: " + val);
      // Same rule as for Compliance Plans: the overall rating is the maximum aggregate, and 0 when
      // nothing is mapped.
      if (val > overallRating) {
        overallRating = val;
      }
      values.put(fieldMap.get(reqEvalField), val);
    }
    logger.debug("The overall rating for the theme is: " + overallRating);
    
    /* Set additional properties for assessment rollup */
    values.put(config.getThemeOverallRatingField(), overallRating);
    values.put(config.getThemeRefreshDateField(), new Date());
    // With a null query result the count field is not written.
    if (reqEvals != null) {
      values.put(config.getThemeRequirementEvaluationCountField(), reqEvals.size());
    }
    
    /* Update the entity */
    this.serviceTheme.update(session, object, values);
  }
  
  @Override
  public void start(HttpServletRequest request, Id oid) throws RCMException, AuroraSessionException, OpenpagesException {
    
    logger.debug("Refresh Guidance Start!!");
    
    /* Retrieve RCM solution configuration */
    RefreshGuidanceConfig config = serviceSolutionConfig.getRefreshGuidance();
    
    /* Get OP Session and OP Service Factory */
    OpenpagesSession session = getOpenPagesSession(request);
    IServiceFactory serviceFac = getServiceFactory(session);
    // The object is loaded before its type is checked, so an unsupported type still costs one
    // lookup.
    IGRCObject object = serviceFac.createResourceService().getGRCObject(oid);
    String objecttype = object.getType().getName();
    
    /* Process the request based on the entity type */
    if ("ComplianceTheme".equals(objecttype)) {
      handleTheme(session, config, object);
    } else if ("CompliancePlan".equals(objecttype)) {
      handleCompliancePlan(session, config, object);
    } else {
      throw new RCMException("Objecttype not supported: " + objecttype);
    }
    
  }
  
}
