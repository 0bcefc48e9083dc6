/*
 * Looks up business entities by id, compliance plan, folder or root folder. Every method builds a
 * fresh QueryManager_BusinessEntity bound to the caller's session and returns its answer; only the
 * single-id get adds a rule, turning the list result into one entity or none.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.metadata.Id;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;

import openpages.solutions.rcm.business.api.IBusinessEntity;
import openpages.solutions.rcm.business.api.IBusinessEntityService;
import openpages.solutions.rcm.util.query.QueryManager_BusinessEntity;

import org.springframework.stereotype.Service;

@Service
public class BusinessEntityService extends AbstractObjectService implements IBusinessEntityService {

    /**
     * Shared by both get overloads; a single Id arrives here as a one-element varargs array.
     */
    private static List<IBusinessEntity> getInternal(OpenpagesSession session, List<String> fields, Id... ids)
            throws RCMException {
        QueryManager_BusinessEntity qm = new QueryManager_BusinessEntity(session);
        return qm.getById(fields, ids);
    }

    @Override
    public List<IBusinessEntity> get(OpenpagesSession session, List<String> fields, Id... ids)
            throws RCMException {
        return getInternal(session, fields, ids);
    }

    @Override
    public IBusinessEntity get(OpenpagesSession session, List<String> fields, Id id)
            throws RCMException {
        List<IBusinessEntity> list = getInternal(session, fields, id);
        // Zero matches yield null and two or more throw RCMException, so a returned value means
        // the id matched exactly one entity.
        if (list.size() == 0) return null;
        if (list.size() > 1) {
            throw new RCMException("More than one Business Entity defined for Id: " + id);
        }
        return list.get(0);
    }

    @Override
    public IBusinessEntity getByCompliancePlan(OpenpagesSession session, List<String> fields, Id compliancePlanId)
            throws RCMException {
        // Returns whatever the query manager yields for the plan; unlike get, no count check is
        // made here.
        QueryManager_BusinessEntity qm = new QueryManager_BusinessEntity(session);
        return qm.getByCompliancePlan(fields, compliancePlanId);
    }

    @Override
    public IBusinessEntity getByFolder(OpenpagesSession session, List<String> fields, String folder)
            throws RCMException {
        QueryManager_BusinessEntity qm = new QueryManager_BusinessEntity(session);
        return qm.getByFolder(fields, folder);
    }

    @Override
    public List<IBusinessEntity> getByRootFolder(OpenpagesSession session, List<String> fields, String rootFolder)
            throws RCMException {
        QueryManager_BusinessEntity qm = new QueryManager_BusinessEntity(session);
        return qm.getByRoot(fields, rootFolder);
    }
}
