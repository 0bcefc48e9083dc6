/*
 * Carries the session, services and labels that AssessmentStartProcess reads in its constructor
 * and during process. The constructor fixes the session, label and services; name is a constant.
 * The description keeps its default unless replaced. scopeError stays null unless setScopeError is
 * called.
 */
package openpages.solutions.rcm.business.lrp;

import com.ibm.openpages.api.service.ISecurityService;
import com.openpages.sdk.OpenpagesSession;

import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.IRiskAssessmentService;
import openpages.solutions.rcm.business.api.ISolutionConfigService;
import openpages.solutions.rcm.business.api.IThemeService;

public class AssessmentStartProcessOptions {
   private String description = "Assessment Start Process";
   private final String name = "Assessment Start Process";
   /**
    * Message used for the RCMException thrown when the assessment has no themes; it is null unless
    * set.
    */
   private String scopeError;
   private final ISecurityService secService;
   private final IRequirementService serviceRequirement;
   private final IRiskAssessmentService serviceRiskAssessment;
   private final ISolutionConfigService serviceSolutionConfig;
   private final IThemeService serviceTheme;
   private final OpenpagesSession session;
   /**
    * Appended after the "current/total" count in each progress line.
    */
   private final String themeObjectLabel;

   public AssessmentStartProcessOptions(OpenpagesSession session, String themeObjectLabel, ISolutionConfigService serviceSolutionConfig, IRiskAssessmentService serviceRiskAssessment,
         IThemeService serviceTheme, IRequirementService serviceRequirement, ISecurityService secService) {
      this.session = session;
      this.themeObjectLabel = themeObjectLabel;
      this.serviceTheme = serviceTheme;
      this.serviceRequirement = serviceRequirement;
      this.serviceSolutionConfig = serviceSolutionConfig;
      this.serviceRiskAssessment = serviceRiskAssessment;
      this.secService = secService;
   }

   public String getDescription() {
      return description;
   }

   public String getName() {
      return name;
   }

   public String getScopeError() {
      return scopeError;
   }

   public ISecurityService getSecService() {
      return secService;
   }

   public IRequirementService getServiceRequirement() {
      return serviceRequirement;
   }

   public IRiskAssessmentService getServiceRiskAssessment() {
      return serviceRiskAssessment;
   }

   public ISolutionConfigService getServiceSolutionConfig() {
      return serviceSolutionConfig;
   }

   public IThemeService getServiceTheme() {
      return serviceTheme;
   }

   public OpenpagesSession getSession() {
      return session;
   }

   public String getThemeObjectLabel() {
      return themeObjectLabel;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * Has to be called before the process runs for the no-themes error to carry a message.
    */
   public void setScopeError(String scopeError) {
      this.scopeError = scopeError;
   }
}
