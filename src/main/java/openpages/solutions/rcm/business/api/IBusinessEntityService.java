package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;

import openpages.solutions.rcm.business.RCMException;

/**
 * Read-only business entity lookups. In every method a null fields list means all fields. Passing
 * a single Id selects the non-varargs get, which throws instead of returning a list; pass an Id
 * array to get the list form.
 */
public interface IBusinessEntityService {
	/**
	 * Returns business entity objects for given list of Ids.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of business entity 
	 * 			and all fields configured for business entity in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param id
	 * @return
	 * 		List of {@link IBusinessEntity} instance or an empty list.
	 * @throws RCMException
	 * @see {@link RCMException.RCMErrorCode#NON_UNIQUE_ID}
	 * @see #getByFolder(OpenpagesSession, List, String)
	 * @see #getByRootFolder(OpenpagesSession, List, String)
	 */
	List<IBusinessEntity> get(OpenpagesSession session, List<String> fields, Id... id) throws RCMException;
	/**
	 * Returns business entity with specified Id. If no or more than 
	 * one business entities will be found then {@link RCMException} will be thrown.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of business entity 
	 * 			and all fields configured for business entity in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param id
	 * @return {@link IBusinessEntity} instance.
	 * @throws RCMException
	 * @see {@link RCMErrorCode#RESOURCE_NOT_FOUND}
	 * @see #getByFolder(OpenpagesSession, List, String)
	 * @see #getByRootFolder(OpenpagesSession, List, String)
	 */
	IBusinessEntity get(OpenpagesSession session, List<String> fields, Id id) throws RCMException;
	
	/**
	 * Returns the business entity for the compliance plan with this Id. The same null-fields rule
	 * applies.
	 */
	IBusinessEntity getByCompliancePlan(OpenpagesSession session, List<String> fields, Id compliancePlanId)
			throws RCMException;
	/**
	 * Returns the business entity by its folder path. Business 
	 * entity is determined by field MainPath. If no business 
	 * entity will be found an RCMException will be thrown 
	 * with NO_RESOURCE_FOUND code.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of business entity 
	 * 			and all fields configured for business entity in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param folder
	 * @return {@link IBusinessEntity} instance
	 * @throws RCMException
	 */
	IBusinessEntity getByFolder(OpenpagesSession session, List<String> fields, String folder) throws RCMException;
	/**
	 * Returns the business entity objects by its root folder. All 
	 * business entities which resides in subfolder of a root folder will be returned. 
	 * An empty list will be returned if no business objects were found.
	 * @param session
	 * @param fields
	 * 			List of field names to retrieve. All fields of business entity 
	 * 			and all fields configured for business entity in metadata 
	 * 			will be returned if {@code fields} is {@code null}. 
	 * @param rootFolder
	 * @return List of {@link IBusinessEntity} instances
	 * @throws RCMException
	 * @see #getByFolder(OpenpagesSession, List, String)
	 */
	List<IBusinessEntity> getByRootFolder(OpenpagesSession session, List<String> fields, String rootFolder) throws RCMException;
}
