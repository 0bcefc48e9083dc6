/*
 * Creates, reads and updates compliance plans, wrapping the raw IGRCObject results from
 * AbstractObjectService and QueryManager_CompliancePlan in CompliancePlan objects. Creation and
 * update go through createInternal and updateInternal with auto-naming on, and lookups use a query
 * manager built per call from the session.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IGRCObject;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.api.CompliancePlan;
import openpages.solutions.rcm.business.api.ICompliancePlan;
import openpages.solutions.rcm.business.api.ICompliancePlanService;
import openpages.solutions.rcm.util.query.QueryManager_CompliancePlan;

import org.springframework.stereotype.Service;

@Service
public class CompliancePlanService extends AbstractObjectService implements ICompliancePlanService {

    @Override
    public ICompliancePlan create(OpenpagesSession session, Map<String, ?> fields, Id parentId) throws RCMException {
        // Auto-named, so objectName is null and the explicit name step skips any Name entry;
        // createInternal sets parentId as primary parent, writes the fields and saves.
        IGRCObject cp_res = createInternal(session, parentId, "CompliancePlan", null, fields, true);

        final CompliancePlan cp = new CompliancePlan(cp_res);
        logger.debug("New Compliance Plan created," + cp);
        return cp;
    }

    @Override
    public ICompliancePlan get(OpenpagesSession session, List<String> fields, Id id) throws RCMException {

        QueryManager_CompliancePlan qm = new QueryManager_CompliancePlan(session);

        List<ICompliancePlan> list = qm.get(fields, id);

        // No match gives null; more than one match throws.
        if (list.size() == 0) return null;
        if (list.size() > 1) {
            throw new RCMException("More than one Compliance plan defined for Id: " + id);
        }
        return list.get(0);
    }

    @Override
    public ICompliancePlan getByEntity(OpenpagesSession session, List<String> fields, Id entityId)
            throws RCMException {
        QueryManager_CompliancePlan qm = new QueryManager_CompliancePlan(session);
        return qm.getByEntiyId(fields, entityId);
    }

    @Override
    public ICompliancePlan getByEntity(OpenpagesSession session, List<String> fields, String entityFolder, Id id)
            throws RCMException {
        QueryManager_CompliancePlan qm = new QueryManager_CompliancePlan(session);
        return qm.getByEntiyFolder(fields, entityFolder, id);
    }

    @Override
    public ICompliancePlan update(OpenpagesSession session, IGRCObject object, Map<String, ?> values)
            throws RCMException {
        // If the values change nothing, updateInternal returns the object unsaved, yet it is still
        // wrapped and logged as updated.
        IGRCObject obj = updateInternal(session, object, values, true);
        final ICompliancePlan cp = new CompliancePlan(obj);
        logger.debug("Updated Compliance Plan: " + cp);
        return cp;
    }

}
