/*
 * Reads Risk Assessments by id through a query manager bound to the caller's session, and updates
 * them through the inherited updateInternal, wrapping the result in a RiskAssessment. Both get
 * overloads go through getInternal. The single-id overload also requires that at most one object
 * matches.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IGRCObject;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.admin.registry.Registry;

import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.api.IRiskAssessment;
import openpages.solutions.rcm.business.api.IRiskAssessmentService;
import openpages.solutions.rcm.business.api.RiskAssessment;
import openpages.solutions.rcm.util.query.QueryManager_RiskAssessment;

import org.springframework.stereotype.Service;

@Service
public class RiskAssessmentService extends AbstractObjectService implements IRiskAssessmentService {
  
  /* ---------------------------------------------------------- Implementation  */
  
  private static List<IRiskAssessment> getInternal(OpenpagesSession session, List<String> fields, Id... ids) throws RCMException {
    System.out.println("RiskAssessmentService getInternal fields [" + fields + "]");
    // A new query manager is created for each call, bound to the given session.
    QueryManager_RiskAssessment qm = new QueryManager_RiskAssessment(session);
    return qm.getById(fields, ids);
  }
  
  @Override
  public List<IRiskAssessment> get(OpenpagesSession session, List<String> fields, Id... ids) throws RCMException {
    return getInternal(session, fields, ids);
  }
  
  @Override
  public IRiskAssessment get(OpenpagesSession session, List<String> fields, Id id) throws RCMException {
    logger.debug("RiskAssessmentService get fields [" + fields + "]");
    List<IRiskAssessment> list = getInternal(session, fields, id);
    // No match gives null, more than one match throws, and exactly one match is returned.
    if (list.size() == 0) {
      return null;
    } else if (list.size() > 1) {
      throw new RCMException("More than one Risk Assessment defined for Id: " + id);
    } else {
      return list.get(0);
    }
  }
  
  @Override
  public IRiskAssessment update(OpenpagesSession session, Id id, Map<String, ?> fields) throws RCMException {
    // When the registry key is absent the flag is false.
    boolean autonamed = Registry.getBooleanValue("/OpenPages/Applications/GRCM/Auto Naming/RiskAssessment/Auto-Named/New Object", false);
    IGRCObject obj = updateInternal(session, id, fields, autonamed);
    RiskAssessment ra = new RiskAssessment(obj);
    logger.debug("Updated Risk Assessment: " + ra);
    return ra;
  }
  
}
