/*
 * Checks whether a risk assessment may be started and starts it as background work.
 * getCurrentRiskAssessment loads a risk assessment by its string id with only the configured
 * status field. validateStatus reads that field as an enum and tests it against the configured
 * status scope. start bundles the session, a localized theme label, the collaborating services and
 * a security service into options for an AssessmentStartProcess, which a LongRunningProcessHelper
 * launches. validateStatus casts the configured field to an enum field, so the assessment passed
 * in should carry that field, as getCurrentRiskAssessment loads it.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.IEnumValue;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IEnumField;
import com.ibm.openpages.api.service.ISecurityService;
import com.ibm.openpages.api.service.IServiceFactory;
import com.ibm.openpages.api.service.ServiceFactory;
import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.common.OpenpagesException;
import com.openpages.sdk.metadata.ContentType;
import com.openpages.sdk.metadata.MetadataCache;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.api.IAssessmentStartService;
import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.IRiskAssessment;
import openpages.solutions.rcm.business.api.IRiskAssessmentService;
import openpages.solutions.rcm.business.api.ISolutionConfigService;
import openpages.solutions.rcm.business.api.IThemeService;
import openpages.solutions.rcm.business.api.Status;
import openpages.solutions.rcm.business.config.AssessmentStartConfig;
import openpages.solutions.rcm.business.lrp.AssessmentStartProcess;
import openpages.solutions.rcm.business.lrp.AssessmentStartProcessOptions;
import openpages.solutions.rcm.business.lrp.LongRunningProcessHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AssessmentStartService extends AbstractHelperService implements IAssessmentStartService {

    /**
     * Injected collaborators are passed on to the background process options in start; the config
     * service also supplies the status field name and the status scope.
     */
    @Autowired
    private IRequirementService serviceRequirement;

    @Autowired
    private IRiskAssessmentService serviceRiskAssessment;

    @Autowired
    private ISolutionConfigService serviceSolutionConfig;

    @Autowired
    private IThemeService serviceTheme;

    /**
     * Returns true when any configured name resolves through Status.getInstance to the very same
     * Status instance; a null or empty array, or names that resolve to nothing, give false.
     */
    private static boolean checkStatusScope(Status status, String[] statusValues) {
        if (statusValues != null) {
            for (String statusName : statusValues) {
                if (Status.getInstance(statusName) == status) return true;
            }
        }
        return false;
    }

    @Override
    public IRiskAssessment getCurrentRiskAssessment(HttpServletRequest request, String oid)
            throws RCMException, AuroraSessionException, OpenpagesException {

        OpenpagesSession session = getOpenPagesSession(request);

        AssessmentStartConfig conf = serviceSolutionConfig.getAssessmentStart();

        // Only the status field is requested, which is all validateStatus reads.
        List<String> fields = new ArrayList<String>();
        fields.add(conf.getRiskAssessmentFieldStatus());

        logger.debug("Get RiskAssessment for oid [" + oid + "] with the fields [" + fields + "]");
        return serviceRiskAssessment.get(session, fields, new Id(oid));
    }

    @Override
    public long start(HttpServletRequest request, IRiskAssessment riskAssessment)
            throws RCMException, AuroraSessionException, OpenpagesException {

        OpenpagesSession session = getOpenPagesSession(request);
        ContentType themeType = MetadataCache.getContentType("ComplianceTheme");
        // The ComplianceTheme type must exist in the metadata cache; its label, localized for this
        // request, is handed to the process options.
        Check.checkNotNull(themeType, "ContentType not defined: ComplianceTheme");
        String themeLabel = I18NClient.getObjectTypeLabel(themeType, true, request);

        // The security service comes from a factory built from the request, while the other
        // services reach the SDK session through the options.
        IServiceFactory serviceFactory = ServiceFactory.getServiceFactory(request);
        ISecurityService secService = serviceFactory.createSecurityService();

        AssessmentStartProcessOptions options =
                new AssessmentStartProcessOptions(session, themeLabel, serviceSolutionConfig, serviceRiskAssessment,
                        serviceTheme, serviceRequirement, secService);
        options.setDescription(I18NClient.getApplicationText("rcm.assessmentstart.title", request));
        options.setScopeError(I18NClient.getApplicationText("rcm.assessmentstart.error.invalid_scope", request));

        AssessmentStartProcess process = new AssessmentStartProcess(options, riskAssessment);

        LongRunningProcessHelper lrpHelper = new LongRunningProcessHelper();
        // Returns the id of the launched process, not any result of the assessment start itself.
        return lrpHelper.launchAsynchronousProcess(process).getId();
    }

    @Override
    public boolean validateStatus(HttpServletRequest request, IRiskAssessment riskAssessment) throws RCMException {

        AssessmentStartConfig conf = serviceSolutionConfig.getAssessmentStart();

        // The cast assumes the configured status field is an enum field present on the assessment.
        IEnumField statusField = (IEnumField) riskAssessment.getField(conf.getRiskAssessmentFieldStatus());
        IEnumValue enumValue = statusField.getEnumValue();

        // no validation because NULL value
        if (enumValue == null) return true;

        logger.debug("Validate field Status [" + conf.getRiskAssessmentFieldStatus() + "] value [" + enumValue.getName()
                + "]");

        String[] raStatusScope = conf.getRiskAssessmentStatusScope();

        // status enumValue found in the enum of Status?
        Status status = Status.getInstance(enumValue.getName());
        // Only a recognised status outside the scope fails; a name that getInstance does not
        // resolve passes. For example, a recognised status with no configured scope array returns
        // false.
        if ((status != null) && !checkStatusScope(status, raStatusScope)) return false;

        return true;
    }
}
