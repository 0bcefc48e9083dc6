package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.RCMException;

/**
 * Passing one Id selects the single-result get, which throws on none or duplicates. Pass an Id
 * array to get a list for one Id without that check. A null fields list means all fields.
 */
public interface IRiskAssessmentService {
	/**
	 * Returns list of risk assessments with specified Ids. All fields of risk assessment 
	 * will be returned if no field names will be specified.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of risk assessment 
	 * 			and all fields configured for risk assessment in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param id
	 * @return List of {@link IRiskAssessment} instances
	 * @throws RCMException
	 * @see #get(OpenpagesSession, List, Id)
	 */
	List<IRiskAssessment> get(OpenpagesSession session, List<String> fields, Id... id) throws RCMException;
	/**
	 * Returns risk assessment with specified ID. If more than one risk assessment has specified ID or none an RCMException will be thrown. 
	 * All fields of risk assessment will be returned if no field names will be specified,
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of risk assessment 
	 * 			and all fields configured for risk assessment in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param id
	 * @return {@link IRiskAssessment} instance
	 * @throws RCMException
	 * @see {@link RCMException.RCMErrorCode#RESOURCE_NOT_FOUND} if none or duplicate risk assessments were found with specified ID
	 * @see #get(OpenpagesSession, List, Id...)
	 */
	IRiskAssessment get(OpenpagesSession session, List<String> fields, Id id) throws RCMException;
	/**
	 * Updates risk assessment with values parsed as map. Only valid fields will be updated.
	 * @param session
	 * @param id
	 * @param values
	 * @return updated {@link IRiskAssessment} instance
	 * @throws RCMException
	 */
	IRiskAssessment update(OpenpagesSession session, Id id, Map<String, ?> values) throws RCMException;
}
