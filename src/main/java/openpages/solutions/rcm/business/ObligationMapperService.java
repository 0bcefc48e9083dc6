/*
 * Serves the obligation mapping screen, which links requirements and controls. Each lookup reads
 * the obligation mapper configuration and delegates to the injected control or requirement service
 * with the session from the request. The two list methods search the library folders named in the
 * library configuration. When given ids of related objects, they call the searches that take those
 * ids with no result limit; otherwise they ask for one row beyond the configured limit and throw
 * if that row arrives. start bundles the requirements and controls to associate and the ids to
 * disassociate into an ObligationMapperProcess launched asynchronously.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.service.local.Messages;
import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;
import com.openpages.sdk.metadata.ContentType;
import com.openpages.sdk.metadata.MetadataCache;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.api.FilterComparator;
import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.IControl;
import openpages.solutions.rcm.business.api.IControlService;
import openpages.solutions.rcm.business.api.IObligationMapperService;
import openpages.solutions.rcm.business.api.IRequirement;
import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.ISolutionConfigService;
import openpages.solutions.rcm.business.api.SourceOption;
import openpages.solutions.rcm.business.config.ObligationMapperConfig;
import openpages.solutions.rcm.business.lrp.LongRunningProcessHelper;
import openpages.solutions.rcm.business.lrp.ObligationMapperProcess;
import openpages.solutions.rcm.business.lrp.ObligationMapperProcessOptions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ObligationMapperService is the implementation of the IObligationMapperService interface.
 * 
 */
@Service
public class ObligationMapperService extends AbstractHelperService implements IObligationMapperService
{
    /**
     * Control service
     */
    @Autowired
    private IControlService serviceControl;

    /**
     * Requirement Service
     */
    @Autowired
    private IRequirementService serviceRequirement;

    /**
     * Solution Configuration Service
     */
    @Autowired
    private ISolutionConfigService serviceSolutionConfig;

    public ObligationMapperService()
    {
    }

    /**
     * The control field definitions come from the obligation mapper configuration, resolved with
     * the request's session.
     */
    @Override
    public List<IFieldDefinition> getControlFields(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ObligationMapperConfig conf = serviceSolutionConfig.getObligationMapper();
        return conf.getControlFieldDefinitions(getOpenPagesSession(request));
    }

    /**
     * Searches the control library folder. A non-empty parentId selects the search that takes
     * requirement ids and skips the limit check, while a null or empty parentId runs the plain
     * folder search under the limit.
     */
    @Override
    public List<IControl> getControlList(HttpServletRequest request, List<FilterCriteria> filter, String complexQuery, Id... parentId) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ObligationMapperConfig conf = serviceSolutionConfig.getObligationMapper();
        String libFolder = conf.getLibraryConfig().getControlLibraryFolder();
        // Fails before any query runs when the library configuration names no control library
        // folder.
        Check.checkNotNull(libFolder, "Control library folder can not be null");

        if ((parentId != null) && (parentId.length != 0))
        {
            // Uses the configured control fields as they are, without adding the library-id field.
            return serviceControl.getByEntityFolderWithRequirement(getOpenPagesSession(request), filter, complexQuery, conf.getControlFields(), libFolder, parentId);
        }
        else
        {
            // With a limit of 100 the query asks for 101 rows. Getting 101 back means there are
            // more than 100 matches, and the method throws instead of returning a cut-off list. A
            // null limit disables both the extra row and the check.
            Integer maxResults = conf.getResultLimit();
            if (maxResults != null)
            {
                maxResults++;
            }

            List<IControl> list = serviceControl.getByEntityFolder(getOpenPagesSession(request), filter, complexQuery, conf.getControlFields(), libFolder, maxResults);

            if ((maxResults != null) && (list.size() >= maxResults))
            {
                String errorMsg = I18NClient.getApplicationText("rcm.global.helper.error.filter.result_limit.exceeded", request);
                // The message pattern receives the configured limit rather than the increased
                // value.
                throw new RCMException(Messages.getMessage(errorMsg, conf.getResultLimit()));
            }

            return list;
        }
    }

    /**
     * Unlike the list searches, lookups by id add the control library-id field to a copy of the
     * configured control fields, leaving the configuration's list untouched.
     */
    @Override
    public List<IControl> getControls(HttpServletRequest request, Id... ids) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ObligationMapperConfig conf = serviceSolutionConfig.getObligationMapper();

        List<String> fields = new ArrayList<String>(conf.getControlFields());
        String controlLibIdField = conf.getLibraryConfig().getControlLibIdField();
        fields.add(controlLibIdField);

        return serviceControl.get(getOpenPagesSession(request), fields, ids);
    }

    /**
     * The comparator list comes from the obligation mapper configuration, resolved with the
     * request's session.
     */
    @Override
    public List<FilterComparator> getFilterComparators(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ObligationMapperConfig conf = serviceSolutionConfig.getObligationMapper();
        return conf.getFilterComparators(getOpenPagesSession(request));
    }

    @Override
    public List<IFieldDefinition> getRequirementFields(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ObligationMapperConfig conf = serviceSolutionConfig.getObligationMapper();
        return conf.getRequirementFieldDefinitions(getOpenPagesSession(request));
    }

    /**
     * Mirrors getControlList for requirements. childId holds control ids, the search runs in the
     * requirement library folder, and the same limit rule applies only when no childId is given.
     */
    @Override
    public List<IRequirement> getRequirementList(HttpServletRequest request, List<FilterCriteria> filter, String complexQuery, Id... childId) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ObligationMapperConfig conf = serviceSolutionConfig.getObligationMapper();
        String libFolder = conf.getLibraryConfig().getRequirementLibraryFolder();
        // Fails before querying when no requirement library folder is configured.
        Check.checkNotNull(libFolder, "Requirement library folder can not be null");

        if ((childId != null) && (childId.length != 0))
        {
            return serviceRequirement.getByEntityFolderWithControl(getOpenPagesSession(request), filter, complexQuery, conf.getRequirementFields(), libFolder, childId);
        }
        else
        {
            // Asks for one row beyond the configured limit; receiving it triggers the exception
            // below, and a null limit skips both.
            Integer maxResults = conf.getResultLimit();
            if (maxResults != null)
            {
                maxResults++;
            }

            List<IRequirement> list = serviceRequirement.getByEntityFolder(getOpenPagesSession(request), filter, complexQuery, conf.getRequirementFields(), libFolder, maxResults);

            if ((maxResults != null) && (list.size() >= maxResults))
            {
                String errorMsg = I18NClient.getApplicationText("rcm.global.helper.error.filter.result_limit.exceeded", request);
                throw new RCMException(Messages.getMessage(errorMsg, conf.getResultLimit()));
            }

            return list;
        }
    }

    /**
     * Adds the requirement library-id field to a copy of the configured requirement fields before
     * loading requirements by id.
     */
    @Override
    public List<IRequirement> getRequirements(HttpServletRequest request, Id... ids) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ObligationMapperConfig conf = serviceSolutionConfig.getObligationMapper();

        List<String> fields = new ArrayList<String>(conf.getRequirementFields());
        String requirementLibIdField = conf.getLibraryConfig().getRequirementLibIdField();
        fields.add(requirementLibIdField);

        return serviceRequirement.get(getOpenPagesSession(request), fields, ids);
    }

    /**
     * The source options come from the obligation mapper configuration, resolved with the
     * request's session.
     */
    @Override
    public List<SourceOption> getSourceOptions(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ObligationMapperConfig conf = serviceSolutionConfig.getObligationMapper();
        return conf.getSourceOptions(getOpenPagesSession(request));
    }

    /**
     * Both the Requirement and SOXControl content types must exist in the metadata cache, and a
     * missing one fails before anything is launched. Their labels go into the process options
     * together with both services and localized texts.
     */
    @Override
    public long start(HttpServletRequest request, List<IRequirement> requirements, List<IControl> controls, List<Id> requirementsDis, List<Id> controlsDis) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ContentType reqType = MetadataCache.getContentType("Requirement");
        Check.checkNotNull(reqType, "ContentType not defined: Requirement");
        String reqLabel = I18NClient.getObjectTypeLabel(reqType, true, request);

        ContentType controlType = MetadataCache.getContentType("SOXControl");
        Check.checkNotNull(controlType, "ContentType not defined: SOXControl");
        String controlLabel = I18NClient.getObjectTypeLabel(controlType, true, request);

        ObligationMapperProcessOptions options = new ObligationMapperProcessOptions(getOpenPagesSession(request), reqLabel, controlLabel, serviceRequirement, serviceControl);
        options.setDescription(I18NClient.getApplicationText("rcm.obligationmapper.title", request));
        options.setAssociateMessage(I18NClient.getApplicationText("rcm.global.lrp.message.start.associate", request));
        options.setDisassociateMessage(I18NClient.getApplicationText("rcm.global.lrp.message.start.disassociate", request));

        // Additions arrive as loaded requirement and control objects, while removals arrive as id
        // lists only.
        ObligationMapperProcess process = new ObligationMapperProcess(options, requirements, controls, requirementsDis, controlsDis);
        LongRunningProcessHelper lrpHelper = new LongRunningProcessHelper();

        // Returns only the launched process id, so the mapping may still be running when this
        // method returns.
        return lrpHelper.launchAsynchronousProcess(process).getId();
    }
}
