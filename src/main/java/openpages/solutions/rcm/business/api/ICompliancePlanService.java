package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IGRCObject;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.RCMException;

/**
 * Create, read and update for compliance plans. The lookups expect exactly one match and throw
 * otherwise. getByEntity has a folder-scoped overload that narrows the search to one folder.
 * update takes the GRC object itself rather than an Id, so the caller must already have loaded it.
 */
public interface ICompliancePlanService {
	/**
	 * Creates compliance plan for business entity with given Id.
	 * All correct field names and values parsed as a Map. This 
	 * map will be used to populate the created compliance plan.
	 * @param session
	 * @param properties
	 * @param entityId
	 * @return
	 * @throws RCMException
	 */
	ICompliancePlan create(OpenpagesSession session, Map<String, ?> properties, Id entityId) throws RCMException;
	/**
	 * Gets compliance plan with specified Id. If 
	 * none or multiple compliance plans will 
	 * be found an RCMException will be thrown.
	 * All fields of compliance plan will be returned 
	 * if no field names will be specified.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of compliance plan 
	 * 			and all fields configured for compliance plan in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param id
	 * @return {@link ICompliancePlan} instance
	 * @throws RCMException
	 */
	ICompliancePlan get(OpenpagesSession session, List<String> fields, Id id) throws RCMException;
	/**
	 * Gets compliance plan by its business entity Id. 
	 * If none or multiple compliance plans will 
	 * be found an RCMException will be thrown.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of compliance plan 
	 * 			and all fields configured for compliance plan in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param entityId
	 * @return {@link ICompliancePlan} instance
	 * @throws RCMException
	 */
	ICompliancePlan getByEntity(OpenpagesSession session, List<String> fields, Id entityId) throws RCMException;
	/**
	 * Gets compliance plan in specified folder and by its business entity Id. 
	 * If none or multiple compliance plans will 
	 * be found an RCMException will be thrown.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of compliance plan 
	 * 			and all fields configured for compliance plan in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param folder
	 * @param entityId
	 * @return {@link ICompliancePlan} instance
	 * @throws RCMException
	 */
	ICompliancePlan getByEntity(OpenpagesSession session, List<String> fields, String folder, Id entityId)
			throws RCMException;
	/**
	 * Updates given compliance plan with values parsed as map. Only valid fields will be updated.
	 * @param session
	 * @param grcObject
	 * @param values
	 * @return updated {@link ICompliancePlan} instance
	 * @throws RCMException
	 */
	ICompliancePlan update(OpenpagesSession session, IGRCObject grcObject, Map<String, ?> values) throws RCMException;

}
