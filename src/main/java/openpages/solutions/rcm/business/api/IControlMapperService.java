package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;

/**
 * Control mapping operations driven by the servlet request rather than a session. The control
 * library id is typed as Object. Pass the value from getControlLibraryId unchanged to start,
 * getControls and getLibraryControls. The two getControls overloads differ by argument shape. A
 * call with only the request resolves to the Id varargs form with an empty array.
 */
public interface IControlMapperService {
	/**
	 * Associates provided list of controls, parent control and child controls.
	 * @param req
	 * @param controlLibraryId
	 * @param controls List of {@link IControl}
	 * @param parentControl
	 * @param childControls List of {@link IControl}
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	long start(HttpServletRequest req, Object controlLibraryId, List<IControl> controls, IControl parentControl, List<IControl> childControls) 
			throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns the control type id by its Ids.
	 * @param req
	 * @param controlIds
	 * @return control library id
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	Object getControlLibraryId(HttpServletRequest req, Id... controlIds) throws RCMException, AuroraSessionException, OpenpagesException;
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
	 * Returns all valid controls based on the filter criteria, source and type of control from Control Library.
	 * @param req
	 * @param filterCriteria parsed to filter the records. Each {@link FilterCriteria} value must have valid 
	 * 		{@link FilterCriteria#getField() field name}, {@link FilterCriteria#getValues() values}.
	 * 		Optionally {@link FilterCriteria#getComparator() comparator} can be specified. By default 
	 * 		{@link FilterComparator#STARTS_WITH} is used.
	 * @param controlSource the first level of controls source
	 * @param controlLibraryId control library type
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IControl> getControls(HttpServletRequest req, List<FilterCriteria> filterCriteria, 
			String controlSource, Object controlLibraryId) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns all valid Controls based on the filter criteria, source and type of control from Control Library.
	 * Allows filtering by values which are selected as source of controls. For example potential test plan IDs.
	 * @param req
	 * @param filterCriteria parsed to filter the records. Each {@link FilterCriteria} value must have valid 
	 * 		{@link FilterCriteria#getField() field name}, {@link FilterCriteria#getValues() values}.
	 * 		Optionally {@link FilterCriteria#getComparator() comparator} can be specified. By default 
	 * 		{@link FilterComparator#STARTS_WITH} is used.
	 * @param controlSource the first level of controls source
	 * @param controlLibraryId control library type
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IControl> getLibraryControls(HttpServletRequest req, List<FilterCriteria> filterCriteria, 
			String controlSource, Object controlLibraryId) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns all valid controls for specified Control IDs.
	 * @param req
	 * @param ids
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IControl> getControls(HttpServletRequest req, Id... ids) throws RCMException, AuroraSessionException, OpenpagesException;
	
}
