/*
 * Looks up and changes SOXControl objects. Each read method logs what it fetches, creates a fresh
 * QueryManager_Control bound to the given session and returns that manager's result, so no query
 * state is kept between calls. Creation, update and parent disassociation go through the inherited
 * internal helpers. create and update wrap the resulting IGRCObject in a Control and read the
 * auto-naming flag from the registry on every call.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IGRCObject;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.admin.registry.Registry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.api.Control;
import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.IControl;
import openpages.solutions.rcm.business.api.IControlService;
import openpages.solutions.rcm.util.query.QueryManager_Control;

import org.springframework.stereotype.Service;

/**
 * ControlService is the implementation of the IControlService interface.
 * It uses internal QueryManager objects to fetch controls.
 * 
 */
@Service
public class ControlService extends AbstractObjectService implements IControlService
{
    public ControlService()
    {
    }

    /**
     * Reads the SOXControl "New Object" auto-naming registry setting, defaulting to false when it
     * is absent. It passes that flag, the name and the field values to the inherited create helper
     * together with the requirement evaluation id.
     */
    @Override
    public IControl create(OpenpagesSession session, Id requirementEvalId, String name, Map<String, IField> fields) throws RCMException
    {
        boolean autonamed = Registry.getBooleanValue("/OpenPages/Applications/GRCM/Auto Naming/SOXControl/Auto-Named/New Object", false);
        IGRCObject obj = createInternal(session, requirementEvalId, "SOXControl", name, fields, autonamed);

        Control c = new Control(obj);
        logger.debug("New Control object was created: " + c);
        return c;
    }

    /**
     * Returns the ids that the inherited helper reports as disassociated, after logging them.
     */
    @Override
    public Id[] disassociateParents(OpenpagesSession session, Id id, Id... parents) throws RCMException
    {
        Id[] disassociatedParentIds = disassociateParentsInternal(session, id, parents);

        logger.debug("Control [" + id + "] disassociated from parents: " + Arrays.toString(disassociatedParentIds));
        return disassociatedParentIds;
    }

    /**
     * Fetches the controls with the given ids, loading the named fields.
     */
    @Override
    public List<IControl> get(OpenpagesSession openPagesSession, List<String> fields, Id... ids) throws RCMException
    {
        logger.debug("Get Controls for ids: " + Arrays.toString(ids));
        QueryManager_Control qm = new QueryManager_Control(openPagesSession);
        return qm.getByIds(fields, ids);
    }

    /**
     * Runs a filtered folder search in which maxResults caps the rows returned; callers pass one
     * more than their limit to detect overflow.
     */
    @Override
    public List<IControl> getByEntityFolder(OpenpagesSession session, List<FilterCriteria> filter, String complexQuery, List<String> fields, String folder, Integer maxResults)
            throws RCMException
    {
        logger.debug("Get Controls for entity with path: " + folder);
        QueryManager_Control qm = new QueryManager_Control(session);
        return qm.getByEntityFolder(filter, complexQuery, fields, folder, maxResults);
    }
    
    /**
     * Does the same folder search as getByEntityFolder, and also hands the library-id field name
     * and library id to the query manager's folder-and-library query.
     */
    @Override
    public List<IControl> getByEntityFolderAndLibId(OpenpagesSession session, List<FilterCriteria> filter, String complexQuery, List<String> fields, String folder, Integer maxResults, String controlLibIdField, Object libraryId) throws RCMException
    {
        logger.debug("Get Controls for entity with path: " + folder);
        QueryManager_Control qm = new QueryManager_Control(session);
        return qm.getByFolderAndLibId(filter, complexQuery, fields, folder, maxResults, controlLibIdField, libraryId);
    }
    
    /**
     * Delegates to the one-level folder query, which takes no filter, complex query or result
     * limit.
     */
    @Override
    public List<IControl> getByEntityFolderOneLevel(OpenpagesSession session, List<String> fields, String folder) throws RCMException
    {
        logger.debug("Get Controls for entity with path: " + folder);
        QueryManager_Control qm = new QueryManager_Control(session);
        return qm.getByEntityFolderOneLevel(fields, folder);
    }

    /**
     * parendId carries the requirement ids passed to the query manager along with the folder,
     * filter and complex query.
     */
    @Override
    public List<IControl> getByEntityFolderWithRequirement(OpenpagesSession session, List<FilterCriteria> filter, String complexQuery, List<String> fields, String folder, Id... parendId)
            throws RCMException
    {
        logger.debug("Get Controls for by entity folder: " + folder + " with their parent requirement id");
        QueryManager_Control qm = new QueryManager_Control(session);
        return qm.getByEntityFolderWithRequirement(filter, complexQuery, fields, folder, parendId);
    }

    /**
     * Returns the controls the query manager finds for one requirement id.
     */
    @Override
    public List<IControl> getByRequirement(OpenpagesSession session, List<String> fields, Id id) throws RCMException
    {
        logger.debug("Get Controls for requirement with id: " + id);
        QueryManager_Control qm = new QueryManager_Control(session);
        return qm.getByRequirement(fields, id);
    }

    @Override
    public List<IControl> getByRequirementEvaluation(OpenpagesSession session, List<String> fields, Id id) throws RCMException
    {
        logger.debug("Get Controls for requirement evaluation with id: " + id);
        QueryManager_Control qm = new QueryManager_Control(session);
        return qm.getByRequirementEvalution(fields, id);
    }

    /**
     * Reads the same auto-naming flag as create, updates through the inherited helper and wraps
     * the updated object in a Control.
     */
    @Override
    public IControl update(OpenpagesSession session, Id id, Map<String, ?> fields) throws RCMException
    {
        boolean autonamed = Registry.getBooleanValue("/OpenPages/Applications/GRCM/Auto Naming/SOXControl/Auto-Named/New Object", false);
        IGRCObject grcObject = updateInternal(session, id, fields, autonamed);
        Control control = new Control(grcObject);
        logger.debug("Control updated: " + control);
        return control;
    }
}
