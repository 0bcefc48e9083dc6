package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;

/**
 * Maps controls to requirements through the servlet request. start associates the given
 * requirements and controls and disassociates the Id lists in the same call. Library-scoped
 * lookups take library Ids as varargs. Lookups by Id take varargs, so a call with no Ids passes an
 * empty array. Filter criteria default to STARTS_WITH when no comparator is set.
 */
public interface IObligationMapperService {
	/**
	 * Associates controls to specified requirements.
	 * @param req
	 * @param requirements
	 * 			list of {@link IRequirement}
	 * @param controls
	 * 			list of {@link IControl}
	 * @param requirementsDis
	 * 			list of {@link Id} of requirements to disassociate from the controls
	 * @param controlsDis
	 * 			list of {@link Id} of controls to disassociate from the requirements
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	long start(HttpServletRequest req, List<IRequirement> requirements, List<IControl> controls, 
			List<Id> requirementsDis, List<Id> controlsDis) 
			throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns fields which can be used for filter. All values of configuration file 
	 * are parsed to this method as {@link List} of {@link IFieldDefinition}.
	 * @param req
	 * @return list of available fields
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IFieldDefinition> getControlFields(HttpServletRequest req) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns comparator options which can be used for filter. All values of configuration file 
	 * are parsed to this method as {@link List} of {@link FilterComparator}.
	 * @param req
	 * @return list of available comparator options
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<FilterComparator> getFilterComparators(HttpServletRequest req) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns filter fields for requirements which can be used as filter options. All values of configuration file 
	 * are parsed to this method as {@link List} of {@link IFieldDefinition}.
	 * @param req
	 * @return list of available requirement fields
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IFieldDefinition> getRequirementFields(HttpServletRequest req) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns source options which can be used as parent/child. All values of configuration file 
	 * are parsed to this method as {@link List} of {@link SourceOption}.
	 * @param req
	 * @return list of available source options
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<SourceOption> getSourceOptions(HttpServletRequest req) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns all valid Requirements based on the filter criteria, source and Requirement Library Ids .
	 * @param req
	 * @param filterCriteria parsed to filter the records. Each {@link FilterCriteria} value must have valid 
	 * 		{@link FilterCriteria#getField() field name}, {@link FilterCriteria#getValues() values}.
	 * 		Optionally {@link FilterCriteria#getComparator() comparator} can be specified. By default 
	 * 		{@link FilterComparator#STARTS_WITH} is used.
	 * @param requirementsSource the first level of requirements source
	 * @param requirementsLibs list of requirement library Ids to return requirements from
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IRequirement> getRequirementList(HttpServletRequest req, List<FilterCriteria> filterCriteria, 
			String requirementsSource, Id... requirementsLibs) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns all valid Controls based on filter expressions, source and library Ids.
	 * @param req
	 * @param filterCriteria parsed to filter the records. Each {@link FilterCriteria} value must have valid 
	 * 		{@link FilterCriteria#getField() field name}, {@link FilterCriteria#getValues() values}.
	 * 		Optionally {@link FilterCriteria#getComparator() comparator} can be specified. By default 
	 * 		{@link FilterComparator#STARTS_WITH} is used.
	 * @param controlsSource the first level of controls source
	 * @param controlsLibIds list of control library Ids to return controls from
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IControl> getControlList(HttpServletRequest req, List<FilterCriteria> filterCriteria, String controlsSource, Id... controlsLibIds) 
			throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns all valid requirements for specified Requirement IDs.
	 * @param req
	 * @param ids
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IRequirement> getRequirements(HttpServletRequest req, Id... ids) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns all valid Controls for specified Control IDs.
	 * @param req
	 * @param ids
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IControl> getControls(HttpServletRequest req, Id... ids) 
			throws RCMException, AuroraSessionException, OpenpagesException;
}
