/*
 * Handles Requirement and Requirement Evaluation objects by passing each call on to a helper: the
 * association, creation and update methods use the internal methods inherited from
 * AbstractObjectService, and the read methods use query managers built for the caller's session.
 * Methods that change objects log what they changed. Creating and updating an evaluation both read
 * the same auto-naming registry flag, pass it to the inherited helper and wrap the returned
 * IGRCObject in a RequirementEvaluation.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IGRCObject;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.admin.registry.Registry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.IRequirement;
import openpages.solutions.rcm.business.api.IRequirementEvaluation;
import openpages.solutions.rcm.business.api.IRequirementService;
import openpages.solutions.rcm.business.api.RequirementEvaluation;
import openpages.solutions.rcm.util.query.QueryManager_Requirement;
import openpages.solutions.rcm.util.query.QueryManager_RequirementEvaluation;

import org.springframework.stereotype.Service;

@Service
public class RequirementService extends AbstractObjectService implements IRequirementService {
  
  /* ---------------------------------------------------------- Implementation  */
  
  @Override
  public Id[] associateChildren(OpenpagesSession session, Id id, Id... children) throws RCMException {
    // The inherited helper returns the ids it linked as children, and the same array is logged and
    // returned, so callers see only the links that were made.
    Id[] associatedChildIds = associateToChildrenInternal(session, id, children);
    logger.debug("Requirement/Requirement Evaluation [" + id + "] associated to children: " + Arrays.toString(associatedChildIds));
    return associatedChildIds;
  }
  
  @Override
  public Id[] associateParents(OpenpagesSession session, Id id, Id... parents) throws RCMException {
    // The returned parent ids are logged with Arrays.toString, so the debug line lists every id
    // instead of the array reference.
    Id[] associatedParentIds = associateToParentInternal(session, id, parents);
    logger.debug("Requirement/Requirement Evaluation [" + id + "] associated to parents: " + Arrays.toString(associatedParentIds));
    return associatedParentIds;
  }
  
  @Override
  public IRequirementEvaluation createEval(OpenpagesSession session, Id parentId, String name, Map<String, ?> fields) throws RCMException {
    // The flag is read on every call, so a registry change applies without a restart; when the key
    // is absent it is false.
    boolean autonamed = Registry.getBooleanValue("/OpenPages/Applications/GRCM/Auto Naming/ReqEval/Auto-Named/New Object", false);
    // The type name "ReqEval" picks the object type, and parentId says where the new evaluation is
    // placed.
    IGRCObject obj = createInternal(session, parentId, "ReqEval", name, fields, autonamed);
    RequirementEvaluation eval = new RequirementEvaluation(obj);
    logger.debug("New Requirement Evaluation created: " + eval);
    return eval;
  }
  
  @Override
  public Id[] disassociateChildren(OpenpagesSession session, Id id, Id... childIds) throws RCMException {
    // Returns the ids the helper actually unlinked, which can differ from the ids that were
    // requested.
    Id[] disAssocIds = disassociateChildrenInternal(session, id, childIds);
    logger.debug("Requirement/Requirement Evaluation [" + id + "] disassociated from children: " + Arrays.toString(disAssocIds));
    return disAssocIds;
  }
  
  @Override
  public Id[] disassociateParents(OpenpagesSession session, Id id, Id... parentIds) throws RCMException {
    Id[] disAssocIds = disassociateParentsInternal(session, id, parentIds);
    logger.debug("Requirement/Requirement Evaluation [" + id + "] disassociated from parents: " + Arrays.toString(disAssocIds));
    return disAssocIds;
  }
  
  @Override
  public List<IRequirement> get(OpenpagesSession session, List<String> fields, Id... ids) throws RCMException {
    // A new query manager is built on each call and bound to this session, so no query state is
    // shared between calls or users.
    QueryManager_Requirement qm = new QueryManager_Requirement(session);
    return qm.getById(fields, ids);
  }
  
  @Override
  public List<IRequirement> getByEntityFolder(OpenpagesSession session, List<FilterCriteria> filter, String complexQuery, List<String> fields, String folder, Integer maxResults) throws RCMException {
    QueryManager_Requirement qm = new QueryManager_Requirement(session);
    // The filter list, the complex query and maxResults are passed on without change, so their
    // meaning comes entirely from the query manager.
    return qm.getByEntityFolder(filter, complexQuery, fields, folder, maxResults);
    
  }
  
  @Override
  public List<IRequirement> getByEntityFolderWithControl(OpenpagesSession session, List<FilterCriteria> filter, String complexQuery, List<String> fields, String folder, Id... childId) throws RCMException {
    QueryManager_Requirement qm = new QueryManager_Requirement(session);
    // The trailing child ids are passed on as they are, which limits the requirements to those
    // tied to these controls within the folder.
    return qm.getByEntityFolderWithControl(filter, complexQuery, fields, folder, childId);
    
  }
  
  @Override
  public List<IRequirement> getByTheme(OpenpagesSession session, List<String> fields, Id themeId) throws RCMException {
    QueryManager_Requirement qm = new QueryManager_Requirement(session);
    return qm.getRequirementsByThemeId(fields, themeId);
  }
  
  @Override
  public List<IRequirementEvaluation> getEvaluationsByTheme(OpenpagesSession session, List<FilterCriteria> filter, String complexQuery, List<String> fields, Id themeId) throws RCMException {
    QueryManager_RequirementEvaluation qm = new QueryManager_RequirementEvaluation(session);
    // RefreshGuidanceService calls this with null for filter and complexQuery, so the query
    // manager receives those nulls unchanged.
    return qm.getByThemeId(filter, complexQuery, fields, themeId);
  }
  
  @Override
  public List<IRequirementEvaluation> getEvaluatonsByEntityFolder(OpenpagesSession session, List<String> fields, String folder) throws RCMException {
    QueryManager_RequirementEvaluation qm = new QueryManager_RequirementEvaluation(session);
    return qm.getByEntityFolder(fields, folder);
  }
  
  @Override
  public IRequirementEvaluation updateEval(OpenpagesSession session, Id id, Map<String, ?> fields) throws RCMException {
    // Reads the same "New Object" auto-naming key as createEval and passes it to updateInternal,
    // so creating and updating use one setting.
    boolean autonamed = Registry.getBooleanValue("/OpenPages/Applications/GRCM/Auto Naming/ReqEval/Auto-Named/New Object", false);
    IGRCObject grcObject = updateInternal(session, id, fields, autonamed);
    RequirementEvaluation eval = new RequirementEvaluation(grcObject);
    logger.debug("Requirement Evaluation updated: " + eval);
    return eval;
  }
  
}
