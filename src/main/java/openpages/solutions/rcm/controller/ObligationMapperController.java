/*
 * Serves the obligation mapper's REST endpoints: control and requirement lists matched by a client
 * filter, the column definitions and filter comparators the client uses to build that filter,
 * source options, and the start of a mapping run. Each endpoint passes the request and the parsed
 * body to the injected IObligationMapperService and wraps the result in a 202 ACCEPTED response.
 * The two list endpoints turn service objects into JSON models through prepareControls and
 * prepareRequirements. When the client sent selected ids, these keep only the objects tied to
 * every one of those ids and flag them as selected. Failures are logged through the inherited
 * logger and rethrown as ServiceException, with AuroraSessionException mapped to 400 and
 * RCMException and OpenpagesException to 500.
 */
package openpages.solutions.rcm.controller;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.ISecurityService;
import com.ibm.openpages.api.service.IServiceFactory;
import com.ibm.openpages.api.service.ServiceFactory;
import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.admin.displaytype.IDisplayType;
import com.openpages.sdk.common.OpenpagesException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.FilterComparator;
import openpages.solutions.rcm.business.api.IControl;
import openpages.solutions.rcm.business.api.IObligationMapperService;
import openpages.solutions.rcm.business.api.IRequirement;
import openpages.solutions.rcm.business.api.SourceOption;
import openpages.solutions.rcm.controller.base.AbstractController;
import openpages.solutions.rcm.controller.base.ServiceException;
import openpages.solutions.rcm.controller.json.model.JSONControl;
import openpages.solutions.rcm.controller.json.model.JSONFieldDefinition;
import openpages.solutions.rcm.controller.json.model.JSONFilter;
import openpages.solutions.rcm.controller.json.model.JSONObligationMapperStart;
import openpages.solutions.rcm.controller.json.model.JSONRequirement;
import openpages.solutions.rcm.util.RCMUtil;
import openpages.solutions.rcm.util.query.QueryException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class ObligationMapperController extends AbstractController
{

    /**
     * Injected by Spring; every lookup and the start call in the endpoints below go through this
     * one service.
     */
    @Autowired
    IObligationMapperService service;

    /**
     * Builds JSON models for the controls and gives each the icon URL when one is passed. With no
     * selected ids, every list entry is converted in list order. With selected ids, entries that
     * are equal as map keys are merged and their parent ids pooled. Only controls whose pooled
     * parents hold every selected id are kept, and those are marked selected. Example: with
     * selected [P1, P2], control C listed once under P1 and once under P2 pools [P1, P2] and is
     * kept, while D listed only under P1 is dropped.
     */
    private static JSONControl[] prepareControls( HttpServletRequest request, List<IControl> controls, String iconUrl, List<Id> selectedIds)
    {
        List<JSONControl> jsoncontrol = new ArrayList<JSONControl>();

        // Null or empty input skips the service lookups entirely and yields a zero-length array,
        // never null.
        if ((controls != null) && (controls.size() > 0))
        {
            // The security and configuration services come from the request's factory and are
            // handed to every JSONControl built in this call.
            IServiceFactory serviceFactory = ServiceFactory.getServiceFactory(request);
            ISecurityService secService = serviceFactory.createSecurityService();
            IConfigurationService confService = serviceFactory.createConfigurationService();
            // Shared by every JSONControl built in this call and discarded when the call returns.
            final Map<Id, IDisplayType> displayTypesCache = new HashMap<Id, IDisplayType>();

            if(selectedIds != null && !selectedIds.isEmpty())
            {
                // Rows for the same control are merged here through IControl's equals and
                // hashCode, so one control may collect several parents.
                Map<IControl, List<Id>> controlMap = new HashMap<IControl, List<Id>> ();
                for (IControl o: controls)
                {
                    List<Id> parents = controlMap.get(o);
                    if(parents == null)
                    {
                        parents = new LinkedList<Id>();
                        
                        controlMap.put(o, parents);
                    }
                    Id parentId = o.getParentId();
                    // A row with no parent adds nothing, so it cannot help a control meet the
                    // selection.
                    if(parentId != null)
                        parents.add(parentId);
                }
                // Iterates in HashMap key order, so the output need not follow the order of the
                // input list.
                for (IControl o: controlMap.keySet())
                {
                    List<Id> parents = controlMap.get(o);
                    // containsAll requires every selected id among the pooled parents; extra
                    // parents beyond the selection do not matter.
                    if(parents != null && parents.containsAll(selectedIds))
                    {
                        JSONControl jc = new JSONControl(confService, secService, displayTypesCache, o);

                        if (iconUrl != null)
                        {
                            jc.setIcon(iconUrl);
                        }
                        // Only the filtered path sets the selected flag; the unfiltered path
                        // leaves the model's default.
                        jc.setSelected(true);
                        jsoncontrol.add(jc);
                    }
                }
            }
            else            
            for (IControl o: controls)
            {
                // Unfiltered path: one model per list entry, so a control listed twice appears
                // twice.
                JSONControl jc = new JSONControl(confService, secService, displayTypesCache, o);

                if (iconUrl != null)
                {
                    jc.setIcon(iconUrl);
                }
                jsoncontrol.add(jc);
            }
        }

        return jsoncontrol.toArray(new JSONControl[0]);
    }

    /**
     * Mirrors prepareControls, but pools each requirement's child ids instead of parent ids.
     * Example: with selected [C1], requirement R listed with children C1 and C2 is kept and
     * flagged, while R listed only with C2 is dropped. With no selected ids, every entry is
     * converted unfiltered.
     */
    private static JSONRequirement[] prepareRequirements( HttpServletRequest request, List<IRequirement> requirements, String iconUrl, List<Id> selectedIds)
    {
        List<JSONRequirement> jsonobl = new ArrayList<JSONRequirement>();

        if ((requirements != null) && (requirements.size() > 0))
        {
            IServiceFactory serviceFactory = ServiceFactory.getServiceFactory(request);
            ISecurityService secService = serviceFactory.createSecurityService();
            IConfigurationService confService = serviceFactory.createConfigurationService();
            final Map<Id, IDisplayType> displayTypesCache = new HashMap<Id, IDisplayType>();

            if(selectedIds != null && !selectedIds.isEmpty())
            {
                Map<IRequirement, List<Id>> requirementMap = new HashMap<IRequirement, List<Id>> ();
                for (IRequirement o: requirements)
                {
                    List<Id> childs = requirementMap.get(o);
                    if(childs == null)
                    {
                        childs = new LinkedList<Id>();
                        
                        requirementMap.put(o, childs);
                    }
                    // Every row adds its child id here, including a null one.
                    childs.add(o.getChildId());
                }
                for (IRequirement o: requirementMap.keySet())
                {
                    List<Id> childs = requirementMap.get(o);
                    // Keeps a requirement only if all selected ids are among its pooled child ids.
                    if(childs != null && childs.containsAll(selectedIds))
                    {
                        JSONRequirement jo = new JSONRequirement(confService, secService, displayTypesCache, o);

                        if (iconUrl != null)
                        {
                            jo.setIcon(iconUrl);
                        }
                        jo.setSelected(true);
                        jsonobl.add(jo);
                    }
                }
            }
            else            
            for (IRequirement o: requirements)
            {
                JSONRequirement jo = new JSONRequirement(confService, secService, displayTypesCache, o);

                if (iconUrl != null)
                {
                    jo.setIcon(iconUrl);
                }
                jsonobl.add(jo);
            }
        }

        return jsonobl.toArray(new JSONRequirement[0]);
    }
    
    /**
     * Returns the controls that match the posted filter. The selected id strings are parsed into
     * Ids once and used twice: as an array for the service query, and as a list so that
     * prepareControls narrows the result to controls tied to all of them.
     */
    @RequestMapping(value = "/obligationmapper/control/list", method = RequestMethod.POST)
    public ResponseEntity<JSONControl[]> getControlList(HttpServletRequest request,
                                                              @RequestBody JSONFilter filter) throws ServiceException
    {
        try
        {
            // take all controls matching the given filter
            List<String> ids = filter.getSelectedIds();
            // Stays empty when no ids were posted, so prepareControls converts every returned
            // control without filtering.
            List<Id> selectedIds = new LinkedList<Id>();
            if(ids != null)
            {
                for(String id:ids)
                {
                    selectedIds.add(new Id(id));
                }
            }
            // The service gets the simple filter, the complex query text and the selected ids;
            // icons use the "SOXControl" type.
            JSONControl[] controls = prepareControls(request, service.getControlList(request, filter.getFilter(), filter.getComplexQuery(), selectedIds.toArray(new Id[0])),
                                                     RCMUtil.getIconURL(request, "SOXControl"), selectedIds);

            return new ResponseEntity<JSONControl[]>(controls, HttpStatus.ACCEPTED);
        }
        catch (QueryException e)
        {
            logger.error(e);
            // With a complex query present, a query failure becomes a 400 with the localized
            // filter-logic message; without one it falls to a 500 with the raw message.
            if(filter.getComplexQuery() != null )
            {
                // If the localized text lookup throws OpenpagesException, it is swallowed and
                // execution falls through to the 500 below.
                try
                {
                    throw new ServiceException(I18NClient.getApplicationText("rcm.global.helper.error.filter.logic", request), HttpStatus.BAD_REQUEST.value());
                }
                catch (OpenpagesException e1)
                {                }
            }
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (RCMException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (AuroraSessionException e)
        {
            // Session failures map to 400, unlike the other caught types.
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
        }
        catch (OpenpagesException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }

    }

    /**
     * No method is given in the mapping, so any HTTP method matches; the service's field list is
     * converted by the inherited convertFieldsToJSON.
     */
    @RequestMapping(value = "/obligationmapper/control/listcolumns")
    public ResponseEntity<List<JSONFieldDefinition>> getControlListColumns(HttpServletRequest request) throws ServiceException
    {
        try
        {
            return new ResponseEntity<List<JSONFieldDefinition>>(convertFieldsToJSON(service.getControlFields(request)), HttpStatus.ACCEPTED);
        }
        catch (RCMException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (AuroraSessionException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
        }
        catch (OpenpagesException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
    }

    /**
     * Returns the service's comparator list unchanged for the client's filter builder.
     */
    @RequestMapping(value = "/obligationmapper/filtercomparators")
    public ResponseEntity<List<FilterComparator>> getFilterComparators(HttpServletRequest request) throws ServiceException
    {
        try
        {
            return new ResponseEntity<List<FilterComparator>>(service.getFilterComparators(request), HttpStatus.ACCEPTED);
        }
        catch (RCMException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (AuroraSessionException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
        }
        catch (OpenpagesException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
    }

    /**
     * Same flow as getControlList, applied to requirements, with icons of the "Requirement" type
     * and selection narrowing done by prepareRequirements.
     */
    @RequestMapping(value = "/obligationmapper/requirement/list", method = RequestMethod.POST)
    public ResponseEntity<JSONRequirement[]> getRequirementList(HttpServletRequest request,
                                                                      @RequestBody JSONFilter filter) throws ServiceException
    {
        try
        {
            // take all requirements matching the given filter
            List<String> ids = filter.getSelectedIds();
            // An empty list means no narrowing: prepareRequirements then returns every requirement
            // from the service.
            List<Id> selectedIds = new LinkedList<Id>();
            if(ids != null)
            {
                for(String id:ids)
                {
                    selectedIds.add(new Id(id));
                }
            }
            JSONRequirement[] requirements = prepareRequirements(request, service.getRequirementList(request, filter.getFilter(), filter.getComplexQuery(), selectedIds.toArray(new Id[0])), RCMUtil
                            .getIconURL(request, "Requirement"), selectedIds);

            return new ResponseEntity<JSONRequirement[]>(requirements, HttpStatus.ACCEPTED);
        }
        catch (QueryException e)
        {
            // Same QueryException mapping as the control list: 400 with localized text only when a
            // complex query was sent.
            logger.error(e);
            if(filter.getComplexQuery() != null )
            {
                try
                {
                    throw new ServiceException(I18NClient.getApplicationText("rcm.global.helper.error.filter.logic", request), HttpStatus.BAD_REQUEST.value());
                }
                catch (OpenpagesException e1)
                {                }
            }
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (RCMException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (AuroraSessionException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
        }
        catch (OpenpagesException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
    }

    /**
     * Column definitions for the requirement grid, converted the same way as the control columns.
     */
    @RequestMapping(value = "/obligationmapper/requirement/listcolumns")
    public ResponseEntity<List<JSONFieldDefinition>> getRequirementListColumns(HttpServletRequest request) throws ServiceException
    {
        try
        {
            return new ResponseEntity<List<JSONFieldDefinition>>(convertFieldsToJSON(service.getRequirementFields(request)), HttpStatus.ACCEPTED);
        }
        catch (RCMException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (AuroraSessionException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
        }
        catch (OpenpagesException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
    }

    /**
     * Returns the service's source options as they are.
     */
    @RequestMapping(value = "/obligationmapper/sourceoptions")
    public ResponseEntity<List<SourceOption>> getSourceOptions(HttpServletRequest request) throws ServiceException
    {
        try
        {
            return new ResponseEntity<List<SourceOption>>(service.getSourceOptions(request), HttpStatus.ACCEPTED);
        }
        catch (RCMException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (AuroraSessionException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
        }
        catch (OpenpagesException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
    }

    /**
     * Starts a mapping run from four id lists in the body and returns a map whose single "url"
     * entry points at the backend process the service created. Requirements and controls to
     * associate are loaded as full objects first, while those to disassociate are passed to the
     * service only as Ids.
     */
    @RequestMapping(value = "/obligationmapper/start", method = RequestMethod.POST)
    public ResponseEntity<Map<String, String>> start(HttpServletRequest request, @RequestBody JSONObligationMapperStart startData) throws ServiceException
    {
        try
        {
            // load the requirements to associate
            List<String> requirementAssIds = startData.getRequirementAssociate();
            // Stays null rather than empty when no ids were sent, so the service receives null for
            // an absent associate list.
            List<IRequirement> requirements = null;
            if(requirementAssIds != null && !requirementAssIds.isEmpty())
            {
                requirements = service.getRequirements(request,convertIdList(requirementAssIds).toArray(new Id[0]));
            }
            // load the controls to associate
            List<String> controlAssIds = startData.getControlAssociate();
            List<IControl> controls = null;
            if(controlAssIds != null && !controlAssIds.isEmpty())
            {
                controls = service.getControls(request, convertIdList(controlAssIds).toArray(new Id[0]));
            }
            // convert disassociate requirement ids to OP id
            List<String> requirementDisIds = startData.getRequirementDisassociate();
            // Unlike the associate lists, the disassociate lists are never null: they are empty
            // when the body omits them.
            List<Id> requirementsDis = new LinkedList<Id>();
            if(requirementDisIds != null)
            {
                for(String id: requirementDisIds)
                {
                    requirementsDis.add(new Id(id));
                }
            }
            // convert disassociate control ids to OP id
            List<Id> controlsDis = new LinkedList<Id>();
            List<String> controlDisIds = startData.getControlDisassociate();
            if(controlDisIds != null)
            {
                for(String id: controlDisIds)
                {
                    controlsDis.add(new Id(id));
                }
            }
            Map<String, String> result = new HashMap<String, String>();
            // The returned process id is only used to build the URL; the client gets nothing else
            // back.
            long procId = service.start(request,requirements,controls,requirementsDis, controlsDis);
            result.put("url", RCMUtil.getBackendProcessURL(request, procId));
            
            return new ResponseEntity<Map<String, String>>(result, HttpStatus.ACCEPTED);
        }
        catch (RCMException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        catch (AuroraSessionException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
        }
        catch (OpenpagesException e)
        {
            logger.error(e);
            throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
    }

}
