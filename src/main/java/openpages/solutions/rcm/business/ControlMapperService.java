/*
 * Serves the control mapping screen. It reads the control mapper configuration and delegates
 * lookups to the injected control service, using the session taken from the request. Every control
 * query copies the configured control fields and appends the configured library-id field, so each
 * returned control carries the value that ties it to a library. The two filtered searches ask for
 * one result beyond the configured limit and throw when that extra row arrives. start bundles the
 * controls to associate and to disassociate into a mapping process, launches it asynchronously and
 * returns the process id.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IField;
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
import openpages.solutions.rcm.business.api.IControlMapperService;
import openpages.solutions.rcm.business.api.IControlService;
import openpages.solutions.rcm.business.api.ISolutionConfigService;
import openpages.solutions.rcm.business.api.SourceOption;
import openpages.solutions.rcm.business.config.ControlMapperConfig;
import openpages.solutions.rcm.business.lrp.ControlMapperProcess;
import openpages.solutions.rcm.business.lrp.ControlMapperProcessOptions;
import openpages.solutions.rcm.business.lrp.LongRunningProcessHelper;
import openpages.solutions.rcm.util.FieldUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This service handles filtered and non-filtered searching for Controls. It can
 * also return the available field definitions for filtering, and get available
 * comparator definitions for each field.
 * 
 * It is used to get Controls for the Control Mapping section.
 * 
 */
@Service
public class ControlMapperService extends AbstractHelperService implements IControlMapperService
{
    /**
     * Control service
     */
    @Autowired
    private IControlService serviceControl;

    /**
     * Solution Configuration Service
     */
    @Autowired
    private ISolutionConfigService serviceSolutionConfig;

    /**
     * The field definitions come from the configuration, resolved with the OpenPages session
     * obtained from the request.
     */
    @Override
    public List<IFieldDefinition> getControlFields(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ControlMapperConfig conf = serviceSolutionConfig.getControlMapper();
        return conf.getControlFieldDefinitions(getOpenPagesSession(request));
    }

    /**
     * Returns the library id that every given control shares, or null if any control has no
     * library id or two controls differ. For controls A and B whose library ids are both L, the
     * result is L; if B had M instead, the loop returns null on reaching B. When no ids are given
     * or nothing is found, the loop never runs and null is returned.
     */
    @Override
    public Object getControlLibraryId(HttpServletRequest request, Id... ids) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ControlMapperConfig conf = serviceSolutionConfig.getControlMapper();

        // The fields are copied into a new list so the add below never alters the list the
        // configuration returned.
        List<String> fields = new ArrayList<String>(conf.getControlFields());
        String controlLibIdField = conf.getLibraryConfig().getControlLibIdField();
        fields.add(controlLibIdField);

        List<IControl> controls = serviceControl.get(getOpenPagesSession(request), fields, ids);

        // Holds the first library id seen and stays null until the first control is read.
        Object libID = null;
        for (IControl c : controls)
        {
            IField libIdField = c.getField(controlLibIdField);
            Object cLibId = FieldUtil.getObjectValueFromField(libIdField);
            // One control without a library id means the set cannot share a single library.
            if (cLibId == null)
            {
                return null;
            }
            else if (libID == null)
            {
                libID = cLibId;
            }
            else if (!libID.equals(cLibId))
            {
                // A second, different library id means there is no common library.
                return null;
            }
        }
        return libID;
    }

    /**
     * Loads controls by id with the same field set as the searches, including the library-id
     * field.
     */
    @Override
    public List<IControl> getControls(HttpServletRequest request, Id... ids) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ControlMapperConfig conf = serviceSolutionConfig.getControlMapper();

        List<String> fields = new ArrayList<String>(conf.getControlFields());
        String controlLibIdField = conf.getLibraryConfig().getControlLibIdField();
        fields.add(controlLibIdField);

        return serviceControl.get(getOpenPagesSession(request), fields, ids);
    }

    /**
     * Searches under the configured root entity folder and passes the filter, complex query,
     * library-id field name and library id on to the control service.
     */
    @Override
    public List<IControl> getControls(HttpServletRequest request, List<FilterCriteria> filter, String complexQuery, Object libraryId) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ControlMapperConfig conf = serviceSolutionConfig.getControlMapper();

        List<String> fields = new ArrayList<String>(conf.getControlFields());
        String controlLibIdField = conf.getLibraryConfig().getControlLibIdField();
        fields.add(controlLibIdField);

        // Asking for one row more than the limit lets the size check tell "at the limit" from
        // "over it". With a limit of 50 the query fetches up to 51 rows, and 51 rows means the
        // limit was exceeded. A null limit leaves the query unbounded and skips the check.
        Integer maxResults = conf.getResultLimit();
        if (maxResults != null)
        {
            maxResults++;
        }
        
        List<IControl> list = serviceControl.getByEntityFolderAndLibId(getOpenPagesSession(request), filter, complexQuery, fields, conf
                .getRootEntityFolder(), maxResults, controlLibIdField, libraryId);

        // The check compares against the increased value, so a list of exactly the configured
        // limit is returned normally.
        if ((maxResults != null) && (list.size() >= maxResults))
        {
            String errorMsg = I18NClient.getApplicationText("rcm.global.helper.error.filter.result_limit.exceeded", request);
            // The localized pattern receives the original configured limit, not the increased one.
            throw new RCMException(Messages.getMessage(errorMsg, conf.getResultLimit()));
        }

        return list;
    }

    @Override
    public List<FilterComparator> getFilterComparators(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ControlMapperConfig conf = serviceSolutionConfig.getControlMapper();
        return conf.getFilterComparators(getOpenPagesSession(request));
    }

    /**
     * Behaves the same as the filtered getControls, except that it searches the control library
     * folder from the library configuration instead of the root entity folder. The same
     * one-extra-row limit check applies.
     */
    @Override
    public List<IControl> getLibraryControls(HttpServletRequest request, List<FilterCriteria> filter, String complexQuery, Object libraryId) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ControlMapperConfig conf = serviceSolutionConfig.getControlMapper();

        List<String> fields = new ArrayList<String>(conf.getControlFields());
        String controlLibIdField = conf.getLibraryConfig().getControlLibIdField();
        fields.add(controlLibIdField);

        Integer maxResults = conf.getResultLimit();
        if (maxResults != null)
        {
            maxResults++;
        }

        List<IControl> list = serviceControl.getByEntityFolderAndLibId(getOpenPagesSession(request), filter, complexQuery, fields, conf.
            getLibraryConfig().getControlLibraryFolder(), maxResults, controlLibIdField, libraryId);

        if ((maxResults != null) && (list.size() >= maxResults))
        {
            String errorMsg = I18NClient.getApplicationText("rcm.global.helper.error.filter.result_limit.exceeded", request);
            throw new RCMException(Messages.getMessage(errorMsg, conf.getResultLimit()));
        }

        return list;
    }

    /**
     * The source options come from the configuration, resolved with the request's session.
     */
    @Override
    public List<SourceOption> getSourceOptions(HttpServletRequest request) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ControlMapperConfig conf = serviceSolutionConfig.getControlMapper();
        return conf.getSourceOptions(getOpenPagesSession(request));
    }

    /**
     * Builds the process options from the request's session, a SOXControl type label and localized
     * texts. It then passes the library id, the controls to associate, the library control and the
     * controls to disassociate to a ControlMapperProcess.
     */
    @Override
    public long start(HttpServletRequest request, Object libraryId, List<IControl> controls, IControl librarycontrolDis, List<IControl> controlsDis) throws RCMException, AuroraSessionException, OpenpagesException
    {
        ContentType controlType = MetadataCache.getContentType("SOXControl");
        // Fails before any process is built if the SOXControl content type is missing from the
        // metadata cache.
        Check.checkNotNull(controlType, "ContentType not defined: SOXControl");
        String controlLabel = I18NClient.getObjectTypeLabel(controlType, true, request);

        ControlMapperProcessOptions options = new ControlMapperProcessOptions(getOpenPagesSession(request), controlLabel, serviceControl);
        options.setDescription(I18NClient.getApplicationText("rcm.controlmapper.title", request));
        options.setAssociateMessage(I18NClient.getApplicationText("rcm.global.lrp.message.start.associate", request));
        options.setDisassociateMessage(I18NClient.getApplicationText("rcm.global.lrp.message.start.disassociate", request));

        // The library-id field name is read from the control mapper configuration when the process
        // is created.
        ControlMapperProcess process = new ControlMapperProcess(options, serviceSolutionConfig.getControlMapper().getLibraryConfig().getControlLibIdField(), libraryId, controls, librarycontrolDis, controlsDis);
        LongRunningProcessHelper lrpHelper = new LongRunningProcessHelper();

        // Only the launched process id is returned, so the mapping outcome is not known when this
        // method returns.
        return lrpHelper.launchAsynchronousProcess(process).getId();
    }
}
