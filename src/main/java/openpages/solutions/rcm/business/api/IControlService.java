package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IField;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.RCMException;

/**
 * Create, update, lookup and disassociation of controls. Lookups take a fields list naming the
 * fields to load.
 */
public interface IControlService {
	/**
	 * Creates a control. Name of the control will be set based on the value of name field configured in the control resource. 
	 * Fields parsed will be used to populate the fields of created control. Invalid values will be ignored. Creates initial 
	 * evaluation of the control created.
	 * @param session
	 * @param parentId
	 * @param controlName
	 * @param fields
	 * @return
	 * @throws RCMException
	 */
	IControl create(OpenpagesSession session, Id parentId, String controlName, Map<String, IField> fields) throws RCMException;
	
	/**
	 * Updates the control with this Id from a map of field names to values.
	 */
	IControl update(OpenpagesSession session, Id controlId, Map<String, ?> values) throws RCMException;
	
	/**
	 * Returns the controls with these Ids. Passing a single Id still returns a list.
	 */
	List<IControl> get(OpenpagesSession session, List<String> fields, Id... id) throws RCMException;
	/**
	 * Returns controls which are associated to the requirement.
	 * @param session
	 * @param fields
	 * @param requirementId
	 * @return
	 * @throws RCMException
	 */
	List<IControl> getByRequirement(OpenpagesSession session, List<String> fields, Id requirementId) throws RCMException;
	/**
	 * Returns controls which are associated to the requirement evaluation.
	 * @param session
	 * @param fields
	 * @param requirementEvaluationId
	 * @return
	 * @throws RCMException
	 */
	List<IControl> getByRequirementEvaluation(OpenpagesSession session, List<String> fields, Id requirementEvaluationId) throws RCMException;

	/**
	 * Controls in an entity folder that match the filters. resultsCount caps how many are
	 * returned.
	 */
	List<IControl> getByEntityFolder(OpenpagesSession session, List<FilterCriteria> filterCriteria, String folderValue,
			List<String> fields, String userLocale, Integer resultsCount) throws RCMException;

	/**
	 * Controls found in one folder level only, with no filters.
	 */
	List<IControl> getByEntityFolderOneLevel(OpenpagesSession session, List<String> fields, String folder) throws RCMException;
	
	/**
	 * Same folder search, narrowed to controls tied to the given requirement Ids.
	 */
	List<IControl> getByEntityFolderWithRequirement(OpenpagesSession session, List<FilterCriteria> filterCriteria, String folderValue,
			List<String> fields, String userLocale, Id... requirementId) throws RCMException;
	
	/**
	 * Same folder search, narrowed by library. It takes both a String libId and an Object
	 * libraryId.
	 */
	List<IControl> getByEntityFolderAndLibId(OpenpagesSession session, List<FilterCriteria> filterCriteria, String folderValue,
			List<String> fields, String userLocale, Integer resultsCount, String libId, Object libraryId) throws RCMException;
	
	/**
	 * Disassociates the control from all its parents. 
	 * @param session
	 * @param controlId
	 * @param parentIds
	 * @return affected Ids
	 * @throws RCMException
	 */
	Id[] disassociateParents(OpenpagesSession session, Id controlId, Id... parentIds) throws RCMException;
}
