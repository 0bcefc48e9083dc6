/*
 * Starts a risk assessment as a long-running job: it reads the assessment-start configuration,
 * loads the assessment's themes, and puts in-scope themes and each theme's requirement evaluations
 * on their configured lifecycle and start transition. The updated themes and evaluations are
 * grouped into two maps keyed by the owner field value. Only when no theme failed is the
 * assessment's status set to its start value; each owner is then mailed a list of links to their
 * objects. Per-theme failures go into errorList and stop the run before the status update, while
 * mail failures are only logged.
 */
package openpages.solutions.rcm.business.lrp;

import com.ibm.openpages.api.Context;
import com.ibm.openpages.api.application.EmailOptions;
import com.ibm.openpages.api.application.EmailUtil;
import com.ibm.openpages.api.metadata.IEnumValue;
import com.ibm.openpages.api.resource.IEnumField;
import com.ibm.openpages.api.resource.IStringField;
import com.ibm.openpages.api.security.IUser;
import com.ibm.openpages.api.service.ISecurityService;
import com.ibm.openpages.api.service.local.Messages;
import com.openpages.aurora.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.IRequirementEvaluation;
import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.IRiskAssessment;
import openpages.solutions.rcm.business.api.IRiskAssessmentService;
import openpages.solutions.rcm.business.api.ISimpleResource;
import openpages.solutions.rcm.business.api.ISolutionConfigService;
import openpages.solutions.rcm.business.api.ITheme;
import openpages.solutions.rcm.business.api.IThemeService;
import openpages.solutions.rcm.business.api.Status;
import openpages.solutions.rcm.business.config.AssessmentStartConfig;
import openpages.solutions.rcm.util.RCMUtil;

public class AssessmentStartProcess extends LongRunningProcessHelper.LongRunningProcess {
   /**
    * Separates user names inside one multi-valued owner value; it is split with Pattern.quote
    * because '$' is a regex metacharacter, so "u1$;u2" yields "u1" and "u2".
    */
   private static final String MULTI_VALUED_SELECTOR_SEPARATOR = "$;";
   private static final long serialVersionUID = 2670923726024083020L;

   /**
    * Returns true only if one of the configured names, passed through Status.getInstance, gives
    * the same Status instance (compared with ==); a null array or no match gives false.
    */
   private static boolean checkStatusScope(Status status, String[] statusValues) {
      if (statusValues != null) {
         for (String statusName : statusValues) {
            if (Status.getInstance(statusName) == status) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Replaces the five HTML-special characters with entities, so URLs and object names can go into
    * an href attribute and link text in the mail body; null input returns null.
    */
   private static String escapeHtml(String text) {
      if (text == null) {
         return null;
      }
      StringBuilder out = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch (c) {
            case '&':
               out.append("&amp;");
               break;
            case '<':
               out.append("&lt;");
               break;
            case '>':
               out.append("&gt;");
               break;
            case '"':
               out.append("&quot;");
               break;
            case '\'':
               out.append("&#39;");
               break;
            default:
               out.append(c);
         }
      }
      return out.toString();
   }

   /**
    * A null input gives an empty array; entries that StringUtil.isGood rejects, such as the empty
    * piece in "u1$;$;u2", are dropped.
    */
   private static String[] splitUserNames(String usernames) {
      List<String> goodNames = new ArrayList<String>();
      if (usernames != null) {
         String[] names = usernames.split(Pattern.quote(MULTI_VALUED_SELECTOR_SEPARATOR));
         for (String name : names) {
            if (StringUtil.isGood(name)) {
               goodNames.add(name);
            }
         }
      }

      return goodNames.toArray(new String[0]);
   }

   /**
    * Assigned only at the start of process; the handle and send methods dereference it, so they
    * must not run before process has loaded it.
    */
   private AssessmentStartConfig conf;
   /**
    * Keyed by the raw owner field value, which may hold several user names joined by the
    * separator; each list keeps evaluations in the order they were handled.
    */
   private final Map<String, List<ISimpleResource>> requirementsEvalPerOwner = new HashMap<String, List<ISimpleResource>>();
   private final IRiskAssessment riskAcessment;
   private final ISecurityService secService;
   private final IRequirementService serviceRequirement;
   private final IRiskAssessmentService serviceRiskAssessment;
   private final ISolutionConfigService serviceSolutionConfig;
   private final IThemeService serviceTheme;
   /**
    * Same grouping as requirementsEvalPerOwner, but for themes updated by handleTheme.
    */
   private final Map<String, List<ISimpleResource>> themesPerOwner = new HashMap<String, List<ISimpleResource>>();
   private final AssessmentStartProcessOptions options;

   /**
    * Name, description and session go to the superclass; the services are copied out of options,
    * and riskAcessment is the assessment being started.
    */
   public AssessmentStartProcess(AssessmentStartProcessOptions options, IRiskAssessment riskAcessment) {
      super(options.getName(), options.getDescription(), options.getSession());
      this.serviceRequirement = options.getServiceRequirement();
      this.serviceTheme = options.getServiceTheme();
      this.serviceSolutionConfig = options.getServiceSolutionConfig();
      this.serviceRiskAssessment = options.getServiceRiskAssessment();
      this.secService = options.getSecService();
      this.riskAcessment = riskAcessment;
      this.options = options;
   }

   /**
    * Names whose lookup returns null or throws are skipped (a throw is logged), so the list can be
    * shorter than the name list, or empty.
    */
   private List<IUser> getUsers(String userNames) {
      String[] userNameArr = splitUserNames(userNames);
      List<IUser> users = new LinkedList<IUser>();
      for (String name : userNameArr) {
         try {
            IUser user = this.secService.getUser(name);
            if (user != null) {
               users.add(user);
            }
         } catch (Throwable th) {
            this.logger.error(th);
         }
      }
      return users;
   }

   /**
    * Assign starting values for the Requirement Evaluations' Lifecycle and Transition,
    * and collect them per owner for the later notifications.
    * 
    * @param requirements the Requirement Evaluations to process
    * @throws RCMException
    */
   private void handleRequirementEvaluations(List<IRequirementEvaluation> requirements) throws RCMException {
      this.logger.debug("Process requirement evaluations [" + requirements.size() + "]");
      for (IRequirementEvaluation requirementEval : requirements) {
         Map<String, Object> ufieldsRequirement = new HashMap<String, Object>();
         ufieldsRequirement.put("OPLC-ReqEval:LCName", this.conf.getRequirementLifecycleName());
         ufieldsRequirement.put("OPLC-ReqEval:LCTransition", this.conf.getRequirementTransitionStart());
         // The update is written before the owner check, so an evaluation with no owner still
         // moves to the lifecycle but triggers no mail.
         this.serviceRequirement.updateEval(this.session, requirementEval.getId(), ufieldsRequirement);
         /* handle Requirement owner. */
         IStringField requirementOwner = (IStringField) requirementEval.getField(this.conf.getRequirementFieldOwner());
         // An owner field without a value means no notification for this evaluation.
         if (!requirementOwner.isNull()) {
            String requirementOwnerName = requirementOwner.getValue();
            List<ISimpleResource> reqList = this.requirementsEvalPerOwner.get(requirementOwnerName);
            if (reqList == null) {
               reqList = new ArrayList<ISimpleResource>();
               this.requirementsEvalPerOwner.put(requirementOwnerName, reqList);
            }
            this.logger.debug("Requirement Id: [" + requirementEval.getId() + "] Owner: [" + requirementOwnerName + "]");
            reqList.add(requirementEval);
         }
      }
   }

   /**
    * Assign starting values for Theme's Lifecycle and Transition
    * and collect the Theme per owner for the later notifications.
    * 
    * @param theme ITheme.
    * @throws RCMException
    */
   private void handleTheme(ITheme theme) throws RCMException {
      Map<String, Object> ufieldsTheme = new HashMap<String, Object>();
      ufieldsTheme.put("OPLC-ComplianceTheme:LCName", this.conf.getThemeLifecycleName());
      ufieldsTheme.put("OPLC-ComplianceTheme:LCTransition", this.conf.getThemeTransitionStart());
      // As with evaluations, the lifecycle update happens whether or not the theme has an owner.
      this.serviceTheme.update(this.session, theme.getId(), ufieldsTheme);
      /* handle Theme owner. */
      IStringField themeOwner = (IStringField) theme.getField(this.conf.getThemeFieldOwner());
      // Only themes with an owner value are kept for mailing.
      if (!themeOwner.isNull()) {
         String themeOwnerName = themeOwner.getValue();
         List<ISimpleResource> themeList = this.themesPerOwner.get(themeOwnerName);
         if (themeList == null) {
            themeList = new ArrayList<ISimpleResource>();
            this.themesPerOwner.put(themeOwnerName, themeList);
         }
         this.logger.debug("Theme Id: [" + theme.getId() + "] Owner: [" + themeOwnerName + "]");
         themeList.add(theme);
      }
   }

   /**
    * Processes themes one by one, recording any failure per theme and continuing; after the loop
    * it either throws because errors were recorded, or sets the assessment's status and sends the
    * mails.
    */
   @Override
   public void process() throws Exception {
      Date start = new Date();
      logger.debug(Messages.getMessage("Assessment Start process started: {0}", new Object[] { start }));
      // Loaded once per run; every helper below reads its field names and start values from it.
      this.conf = this.serviceSolutionConfig.getAssessmentStart();
      String[] themeStatusFilterValues = this.conf.getThemeStatusScope();
      String[] reqEvalStatusFilterValues = this.conf.getRequirementStatusScope();
      /* Find Themes by the Risk Assessment object Id. */
      logger.debug("Find Themes by Risk Assessment [" + riskAcessment + "]");
      // Only the owner and status fields are requested, which are the two fields the loop and
      // handleTheme read.
      List<String> fieldsTheme = new ArrayList<String>();
      fieldsTheme.add(conf.getThemeFieldOwner());
      fieldsTheme.add(conf.getThemeFieldStatus());
      List<ITheme> themes = serviceTheme.getByRiskAssessmentId(this.session, null, fieldsTheme, this.riskAcessment.getId());
      // Nothing has been updated yet, so an assessment with no themes is left untouched and the
      // options' scope error message is raised.
      if (themes.isEmpty()) {
         logger.debug("Throw error message that no themes are set in scope for this assessment and display it to the User");
         throw new RCMException(options.getScopeError());
      }
      int themeCount = themes.size();
      int percentBefore = 0;
      logger.debug("Process themes [" + themeCount + "]");
      for (int i = 0; i < themeCount; i++) {
         // Progress rounded down to a multiple of 10: with 3 themes, i=0 gives 100/3=33 then 30,
         // i=1 gives 66 then 60, i=2 gives 100.
         int percent = ((i + 1) * 100) / themeCount / 10 * 10;
         ITheme theme = themes.get(i);
         try {
            IEnumField statusField = (IEnumField) theme.getField(conf.getThemeFieldStatus());
            IEnumValue enumValue = statusField.getEnumValue();
            // Stays null when the theme has no status value, which the check below treats as in
            // scope.
            Status status = null;
            if (enumValue != null) {
               status = Status.getInstance(enumValue.getName());
            }
            // Out-of-scope themes skip the lifecycle update, but their requirement evaluations are
            // still fetched and handled below.
            if (status == null || checkStatusScope(status, themeStatusFilterValues)) {
               handleTheme(theme);
            }
            logger.debug("Find the Requirement Evaluations by the Theme Id [" + theme.getId() + "]");
            List<String> fieldsRequirement = new ArrayList<String>();
            fieldsRequirement.add(conf.getRequirementFieldOwner());
            fieldsRequirement.add(conf.getRequirementFieldStatus());
            List<FilterCriteria> filterRequirement = new ArrayList<FilterCriteria>();
            // "1 OR 2" refers to these two criteria by position, so an evaluation matching either
            // one is returned; the second passes null values for the same status field.
            filterRequirement.add(new FilterCriteria(conf.getRequirementFieldStatus(), reqEvalStatusFilterValues));
            filterRequirement.add(new FilterCriteria(conf.getRequirementFieldStatus(), null));
            List<IRequirementEvaluation> requirements = this.serviceRequirement.getEvaluationsByTheme(this.session, filterRequirement, "1 OR 2", fieldsRequirement, theme.getId());
            handleRequirementEvaluations(requirements);
         } catch (Throwable th) {
            log(-4, th.getMessage(), 0);
            logger.error(th);
            errorList.add(new LongRunningProcessHelper.LongRunningProcessError(theme, th));
         } finally {
            // Logs only when the 10-point bucket changes, passing the difference as the increment
            // so increments add up to 100; with 20 themes, i=0 gives 0 and logs nothing, and i=1
            // logs 10. The last theme is always logged.
            if (percentBefore != percent) {
               log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { i + 1, themeCount, options.getThemeObjectLabel() }), percent - percentBefore);
               percentBefore = percent;
            } else if (i + 1 >= themeCount) {
               log(8, Messages.getMessage("{0}/{1} {2}", new Object[] { i + 1, themeCount, options.getThemeObjectLabel() }), 0);
            }
         }
      }
      // Any theme error ends the run here, so the assessment's status is not changed and no mail
      // is sent.
      if (this.errorList.size() > 0) {
         throw new Exception(Messages.getMessage("{0} Error(s) occured", new Object[] { Integer.valueOf(this.errorList.size()) }));
      }
      Map<String, Object> ufieldsRiskAssessment = new HashMap<String, Object>();
      // Reached only when every theme and its evaluations were processed without error.
      ufieldsRiskAssessment.put(this.conf.getRiskAssessmentFieldStatus(), this.conf.getRiskAssessmentStatusStart());
      this.serviceRiskAssessment.update(this.session, this.riskAcessment.getId(), ufieldsRiskAssessment);
      // Each batch runs in its own try, so a failure in theme mails does not stop requirement
      // mails; both are only logged.
      try {
         sendThemeNotifications();
      } catch (Throwable th) {
         logger.error(th);
      }
      try {
         sendRequirementNotifications();
      } catch (Throwable th) {
         logger.error(th);
      }
      if (this.errorList.size() > 0) {
         throw new Exception(Messages.getMessage("{0} Error(s) occured", new Object[] { Integer.valueOf(this.errorList.size()) }));
      }
      Date end = new Date();
      logger.debug(Messages.getMessage("Assessment Start Process finished in: {0}ms", new Object[] { end.getTime() - start.getTime() }));
   }

   /**
    * Builds one HTML list with a link per resource, passes it as the only body parameter, and
    * sends; any failure is logged and swallowed so the remaining recipients are still mailed.
    */
   private void sendMail(EmailOptions emailOptions, List<ISimpleResource> resources) {
      try {
         StringBuilder sb = new StringBuilder();
         sb.append("<ul>");
         for (ISimpleResource res : resources) {
            sb.append("<li><a href=\"");
            sb.append(escapeHtml(RCMUtil.getObjectURL(res.getId().toString())));
            sb.append("\">");
            sb.append(escapeHtml(res.getName()));
            sb.append("</a></li>");
         }
         sb.append("</ul>");
         final String linksList = sb.toString();
         this.logger.debug("Links List: " + linksList);
         emailOptions.setBodyParams(new String[] { linksList });
         EmailUtil.sendEmail(emailOptions);
      } catch (Throwable th) {
         this.logger.error(th);
      }
   }

   /**
    * One EmailOptions is reused: recipient and locale are overwritten for each user before
    * sendMail. When the configured sender is rejected by StringUtil.isGood, the current user's
    * address is used. An owner value naming several users sends each of them the same list.
    */
   private void sendRequirementNotifications() {
      this.logger.debug("Send Requirement Owner Notifications");
      Context context = new Context();
      context.put("com.ibm.openpages.sdk.service.session", this.session);
      EmailOptions emailOptions = new EmailOptions();
      emailOptions.setContext(context);
      String fromAddress = this.conf.getFromMailAddress();
      if (!StringUtil.isGood(fromAddress)) {
         fromAddress = secService.getCurrentUser().getEmailAddress();
      }
      emailOptions.setFromAddress(fromAddress);
      emailOptions.setSubjectTextKey("rcm.notification.email.assessmentstart.subject.requirement_owner");
      emailOptions.setBodyTextKey("rcm.notification.email.assessmentstart.body.requirement_owner");
      for (String userNames : this.requirementsEvalPerOwner.keySet()) {
         this.logger.debug("Requirements Owner: " + userNames);
         for (IUser user : getUsers(userNames)) {
            emailOptions.setRecipients(user.getEmailAddress());
            emailOptions.setLocale(user.getLocale());
            sendMail(emailOptions, this.requirementsEvalPerOwner.get(userNames));
         }
      }
   }

   /**
    * Mirrors sendRequirementNotifications with the theme-owner map and the theme subject and body
    * keys.
    */
   private void sendThemeNotifications() {
      this.logger.debug("Send Theme Owner Notifications");
      Context context = new Context();
      context.put("com.ibm.openpages.sdk.service.session", this.session);
      EmailOptions emailOptions = new EmailOptions();
      emailOptions.setContext(context);
      String fromAddress = this.conf.getFromMailAddress();
      if (!StringUtil.isGood(fromAddress)) {
         fromAddress = this.secService.getCurrentUser().getEmailAddress();
      }
      emailOptions.setFromAddress(fromAddress);
      emailOptions.setSubjectTextKey("rcm.notification.email.assessmentstart.subject.theme_owner");
      emailOptions.setBodyTextKey("rcm.notification.email.assessmentstart.body.theme_owner");
      for (String userNames : this.themesPerOwner.keySet()) {
         this.logger.debug("Themes Owner: " + userNames);
         for (IUser user : getUsers(userNames)) {
            emailOptions.setRecipients(user.getEmailAddress());
            emailOptions.setLocale(user.getLocale());
            sendMail(emailOptions, this.themesPerOwner.get(userNames));
         }
      }
   }
}
