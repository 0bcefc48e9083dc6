package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.RCMException;

/**
 * Requirement and requirement evaluation lookups, plus association changes. A null fields list
 * means all fields. Associate and disassociate methods return the affected Ids. Filter lists
 * default to STARTS_WITH when a criterion has no comparator.
 */
public interface IRequirementService {
	/**
	 * Returns the requirement.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of requirement 
	 * 			and all fields configured for requirement in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param ids
	 * @return
	 * @throws RCMException
	 * @see {@link RCMException.RCMErrorCode#NON_UNIQUE_ID}
	 */
	List<IRequirement> get(OpenpagesSession session, List<String> fields, Id... ids) throws RCMException;
	/**
	 * Returns list of requirements which are associated for theme with specified ID.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of requirement 
	 * 			and all fields configured for requirement in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param themeId
	 * @return list of {@link IRequirement}
	 * @throws RCMException
	 */
	List<IRequirement> getByTheme(OpenpagesSession session, List<String> fields, Id themeId) throws RCMException;
	/**
	 * Returns list of requirement evaluations based on the filter criteria, source and theme with specified ID.
	 * @param session
	 * @param filters parsed to filter the records. Each {@link FilterCriteria} value must have valid 
	 * 		{@link FilterCriteria#getField() field name}, {@link FilterCriteria#getValues() values}.
	 * 		Optionally {@link FilterCriteria#getComparator() comparator} can be specified. By default 
	 * 		{@link FilterComparator#STARTS_WITH} is used.
	 * @param folder source of requirement evaluations
	 * @param fields 
	 * 			List of field names to retrieve. All fields of requirement 
	 * 			and all fields configured for requirement in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param themeId
	 * @return
	 * @throws RCMException
	 */
	List<IRequirementEvaluation> getEvaluationsByTheme(OpenpagesSession session, List<FilterCriteria> filters,
			String folder, List<String> fields, Id themeId) throws RCMException;
	/**
	 * Returns list of requirement evaluations based on source schema.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of requirement 
	 * 			and all fields configured for requirement in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param folder
	 * @return
	 * @throws RCMException
	 */
	List<IRequirementEvaluation> getEvaluatonsByEntityFolder(OpenpagesSession session, List<String> fields,
			String folder) throws RCMException;
	/**
	 * Returns list of requirements based on the filter criteria and source schema.
	 * @param session
	 * @param filters
	 * @param folder
	 * @param fields
	 * 			List of field names to retrieve. All fields of requirement 
	 * 			and all fields configured for requirement in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param sourceId source from schema to filter requirements
	 * @param resultsCount the maximum number of requirements to return
	 * @return List of {@link IRequirement} instances
	 * @throws RCMException
	 */
	List<IRequirement> getByEntityFolder(OpenpagesSession session, List<FilterCriteria> filters,
			String folder, List<String> fields, String sourceId, Integer resultsCount) throws RCMException;
	
	/**
	 * Like getByEntityFolder, but narrowed to requirements tied to the given control Ids, and with
	 * no result cap.
	 */
	List<IRequirement> getByEntityFolderWithControl(OpenpagesSession session, List<FilterCriteria> filters, 
			String folder, List<String> fields, String sourceId, Id... controlIds) throws RCMException;
	
	/** 
	 * Disassociates the requirement from its children.
	 * @param session
	 * @param requirementId
	 * @param ids
	 * @return affected ids
	 * @throws RCMException
	 */
	Id[] disassociateChildren(OpenpagesSession session, Id requirementId, Id... ids) throws RCMException;
	/**
	 * Disassociates the requirement from its parents.
	 * @param session
	 * @param requirementId
	 * @param ids
	 * @return affected ids
	 * @throws RCMException
	 */
	Id[] disassociateParents(OpenpagesSession session, Id requirementId, Id... ids) throws RCMException;
	/**
	 * Creates a requirement evaluation. Name of the requirement will be set based on the value of name field configured in the RequirementEvaluation resource. 
	 * Fields parsed will be used to populate the fields of created requirement. Invalid values will be ignored.
	 * @param session
	 * @param requirementId
	 * @param name
	 * @param fields
	 * @return
	 * @throws RCMException
	 */
	IRequirementEvaluation createEval(OpenpagesSession session, Id requirementId, String name, Map<String, ?> fields) throws RCMException;
	
	/**
	 * Updates the evaluation with this Id from a map of field names to values.
	 */
	IRequirementEvaluation updateEval(OpenpagesSession session, Id requirementEvaluationId, Map<String, ?> values) throws RCMException;
	
	/**
	 * Creates association between requirement and parameter controls. 
	 * @param session
	 * @param requirementId
	 * @param controlIds parent controls. 
	 * @return affected Ids
	 * @throws RCMException
	 */
	Id[] associateParents(OpenpagesSession session, Id requirementId, Id... controlIds) throws RCMException;
	/**
	 * Creates association between requirement and specified children. 
	 * @param session
	 * @param requirementId
	 * @param ids child objects. 
	 * @return affected Ids
	 * @throws RCMException
	 */
	Id[] associateChildren(OpenpagesSession session, Id requirementId, Id... ids) throws RCMException;
	
}
