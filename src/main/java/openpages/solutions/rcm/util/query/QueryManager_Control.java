package openpages.solutions.rcm.util.query;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.query.IResultSetRow;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;
import com.ibm.openpages.api.service.local.Messages;
import com.openpages.sdk.OpenpagesSession;

import java.util.ArrayList;
import java.util.List;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.Control;
import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.IControl;
import openpages.solutions.rcm.business.api.ISimpleResource;

/**
 * Manages queries fired at SOX Control object.<br>
 * Only SELECT query are supported.
 *
 */
public class QueryManager_Control extends AbstractQueryManager {

	/**
	 * Query objects listener for SOX Control object.
	 * 
	 * @see QueryManager_Control
	 */
	private static class ControlListener extends AbstractQueryResultListListener<IControl> {
		/**
		 * Column order is the contract with process(): Resource ID, Name and Location are read as
		 * fields 0, 1 and 2, and any requested fields follow from index 3. Reordering or inserting
		 * a column here breaks the casts and the offset there.
		 */
		private static final String BASE_SELECT = "SELECT [SOXControl].[Resource ID], [SOXControl].[Name], [SOXControl].[Location]";
		private static final String OBJECTTYPE = "SOXControl";

		/**
		 * Null keeps every row; only the two-argument constructor sets it.
		 */
		private QueryFilter<ISimpleResource> filter = null;

		private ControlListener(List<String> fields) {
			super(null, ControlListener.BASE_SELECT, ControlListener.OBJECTTYPE);
			this.fields = fields;
		}

		private ControlListener(List<String> fields, final QueryFilter<ISimpleResource> filter) {
			super(null, ControlListener.BASE_SELECT, ControlListener.OBJECTTYPE);
			this.fields = fields;
			this.filter = filter;
		}

		@Override
		public void process(IResultSetRow row) throws QueryException {
			// Each base column is cast to its field type and checked before a Control is built
			// from the three.
			IIdField id = (IIdField) row.getField(0);
			Check.checkNotNull(id, "Id column can not be null");
			IStringField name = (IStringField) row.getField(1);
			Check.checkNotNull(name, "Name column can not be null");
			IStringField folder = (IStringField) row.getField(2);
			Check.checkNotNull(folder, "Location column can not be null");
			Control control = new Control(id, name, folder);
			// The filter runs on the bare Control, before generic fields are read, so it sees only
			// id, name and location, and a rejected row skips generic field processing.
			if ((filter != null) && (!filter.doFilter(control)))
				return;
			// 3 is the number of base columns in BASE_SELECT; it must change with them.
			control.setFields(processGenericFields(row, 3));
			this.list.add(control);
		}
	}

	/**
	 * Same shape as ControlListener, with a fourth base column holding the joined Requirement's
	 * Resource ID, so generic fields start at index 4.
	 */
	private static class ControlRequirementListener extends AbstractQueryResultListListener<IControl> {
		private static final String BASE_SELECT = "SELECT [SOXControl].[Resource ID], [SOXControl].[Name], [SOXControl].[Location], [Requirement].[Resource ID]";
		private static final String OBJECTTYPE = "SOXControl";

		private QueryFilter<ISimpleResource> filter = null;

		private ControlRequirementListener(List<String> fields) {
			super(null, ControlRequirementListener.BASE_SELECT, ControlRequirementListener.OBJECTTYPE);
			this.fields = fields;
		}

		private ControlRequirementListener(List<String> fields, final QueryFilter<ISimpleResource> filter) {
			super(null, ControlRequirementListener.BASE_SELECT, ControlRequirementListener.OBJECTTYPE);
			this.fields = fields;
			this.filter = filter;
		}

		@Override
		public void process(IResultSetRow row) throws QueryException {
			IIdField id = (IIdField) row.getField(0);
			Check.checkNotNull(id, "Id column can not be null");
			IStringField name = (IStringField) row.getField(1);
			Check.checkNotNull(name, "Name column can not be null");
			IStringField folder = (IStringField) row.getField(2);
			Check.checkNotNull(folder, "Location column can not be null");
			final Control control = new Control(id, name, folder);
			// The filter runs before the parent id is set, so it cannot see the requirement id.
			if ((filter != null) && (!filter.doFilter(control)))
				return;

			// The requirement column may be null; the parent id is then left unset.
			IIdField parentId = (IIdField) row.getField(3);
			if (parentId != null) {
				control.setParentId(parentId.getValue());
				
			}
			control.setFields(processGenericFields(row, 4));
			this.list.add(control);
		}
	}

	public QueryManager_Control(OpenpagesSession session) {
		super(session);
	}

	/**
	 * Get all Controls filtered by several criteria.
	 * 
	 * @param filter
	 *          the filter criteria
	 * @param complexQuery
	 *          the complex query
	 * @param fields
	 *          the fields to retrieve
	 * @param entityFolder
	 *          the entity folder to filter Controls
	 * @param maxResults
	 *          the maximum results to retrieve
	 * @return the list of filtered Control
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IControl> getByEntityFolder(List<FilterCriteria> filter, String complexQuery, List<String> fields, String entityFolder,
			Integer maxResults) throws RCMException {
		// Location LIKE folder + "%" is a prefix match, so controls in the folder and in all its
		// subfolders are returned; "/Root/Ent" also matches "/Root/Ent/Sub".
		ControlListener listener = new ControlListener(fields);
		String objectType = ControlListener.OBJECTTYPE;
		listener.setCaseInsensitive(true);
		listener.setFrom(wrapBrackets(objectType));
		String where = wrapObjectTypeField(objectType, "Location") + " LIKE " + wrapStr(entityFolder + "%");
		// complexQuery is used only when filter is non-null; buildWhereStatement gets the folder
		// condition and returns the combined WHERE.
		if (filter != null)
			where = buildWhereStatement(where, filter, complexQuery, objectType);
		listener.setWhere(where);
		// Rows are ordered by the first requested field; with no fields no ORDER BY is set.
		if ((fields != null) && (fields.size() > 0))
			listener.setOrderBy(wrapObjectTypeField(objectType, fields.get(0)) + " ASC");
		// Null leaves the row count unlimited.
		if (maxResults != null)
			listener.setMaxResults(maxResults);
		String query = listener.getQuery();
		logger.debug("Query: " + query);
		super.query(query, listener);
		List<IControl> list = listener.getResultList();
		logger.debug(Messages.getMessage("Filtered results returned: {0} entries", new Object[] { Integer.valueOf(list.size()) }));
		return list;
	}

	/**
	 * Get all Controls in a folder (not recursive).
	 * 
	 * @param fields
	 *          the fields to retrieve
	 * @param entityFolder
	 *          the entity folder to filter Controls
	 * @return the Control list filtered
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IControl> getByEntityFolderOneLevel(List<String> fields, String entityFolder) throws RCMException {
		// The prefix match also returns subfolder rows; keeping only this folder's level is left
		// to the QueryFilter_Folder, applied per row in process().
		ControlListener listener = new ControlListener(fields, new QueryFilter_Folder(entityFolder));
		String objectType = ControlListener.OBJECTTYPE;
		listener.setFrom(wrapBrackets(objectType));
		listener.setWhere(wrapObjectTypeField(objectType, "Location") + " LIKE " + wrapStr(entityFolder + "%"));
		String query = listener.getQuery();
		logger.debug("Query: " + query);
		super.query(query, listener);
		List<IControl> list = listener.getResultList();
		logger.debug(Messages.getMessage("Filtered results returned: {0} entries", new Object[] { Integer.valueOf(list.size()) }));
		return list;
	}

	/**
	 * Get all Controls filtered by several criteria and a list of requirement id.
	 * 
	 * @param filter
	 *          the filter criteria
	 * @param complexQuery
	 *          the complex query
	 * @param fields
	 *          the fields to retrieve
	 * @param entityFolder
	 *          the entity folder to filter Controls
	 * @param parendId
	 *          the requirement id list
	 * @return the list of filtered Control
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IControl> getByEntityFolderWithRequirement(List<FilterCriteria> filter, String complexQuery, List<String> fields,
			String entityFolder, Id... parendId) throws RCMException {
		ControlRequirementListener listener = new ControlRequirementListener(fields);

		String objectType = ControlRequirementListener.OBJECTTYPE;
		listener.setCaseInsensitive(true);
		// The join yields one row per control-requirement pair and process() adds every row, so a
		// control linked to several requirements appears once for each.
		listener.setFrom(wrapBrackets(objectType) + " JOIN " + wrapBrackets("Requirement") + getOnChild(objectType));
		StringBuilder sb = new StringBuilder();
		sb.append(wrapObjectTypeField(objectType, "Location"));
		sb.append(" LIKE ");
		sb.append(wrapStr(entityFolder + "%"));
		// With no requirement ids the IN condition is left out and controls joined to any
		// requirement are returned.
		if ((parendId != null) && (parendId.length != 0)) {
			sb.append(" AND ");
			sb.append(wrapIN(wrapObjectTypeField("Requirement", "Resource ID"), parendId));
		}
		String where = sb.toString();
		if (filter != null)
			where = buildWhereStatement(where, filter, complexQuery, objectType);
		listener.setWhere(where);
		if ((fields != null) && (fields.size() > 0))
			listener.setOrderBy(wrapObjectTypeField(objectType, fields.get(0)) + " ASC");
		String query = listener.getQuery();
		logger.debug("Query: " + query);
		super.query(query, listener);
		List<IControl> list = listener.getResultList();
		logger.debug(Messages.getMessage("Filtered results returned: {0} entries", new Object[] { Integer.valueOf(list.size()) }));
		return list;
	}

	/**
	 * Get all Controls filtered by several criteria and a library id.
	 * 
	 * @param filter
	 *          the filter criteria
	 * @param complexQuery
	 *          the complex query
	 * @param fields
	 *          the fields to retrieve
	 * @param entityFolder
	 *          the entity folder to filter Controls
	 * @param maxResults
	 *          the maximum results to retrieve
	 * @param libraryIdField
	 *          the library id field
	 * @param libraryId
	 *          the library id value
	 * @return the list of filtered Control
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IControl> getByFolderAndLibId(List<FilterCriteria> filter, String complexQuery, List<String> fields, String entityFolder,
			Integer maxResults, String libraryIdField, Object libraryId) throws RCMException {
		ControlListener listener = new ControlListener(fields);
		listener.setCaseInsensitive(true);
		String objectType = ControlListener.OBJECTTYPE;
		listener.setFrom(wrapBrackets(objectType));
		StringBuilder sb = new StringBuilder();
		sb.append(wrapObjectTypeField(objectType, "Location"));
		sb.append(" LIKE ");
		sb.append(wrapStr(entityFolder + "%"));
		// A null or empty libraryId drops the library condition, and libraryIdField is then not
		// used.
		if ((libraryId != null) && (!libraryId.equals(""))) {
			sb.append(" AND ");
			sb.append(wrapObjectTypeField(objectType, libraryIdField));
			sb.append(" = ");
			sb.append(wrapObj(libraryId));
		}
		String where = sb.toString();
		if (filter != null)
			where = buildWhereStatement(where, filter, complexQuery, objectType);
		listener.setWhere(where);
		// Ordering and the row limit follow the same rules as getByEntityFolder.
		if ((fields != null) && (fields.size() > 0))
			listener.setOrderBy(wrapObjectTypeField(objectType, fields.get(0)) + " ASC");
		if (maxResults != null)
			listener.setMaxResults(maxResults);
		String query = listener.getQuery();
		logger.debug("Query: " + query);
		super.query(query, listener);
		List<IControl> list = listener.getResultList();
		logger.debug(Messages.getMessage("Filtered results returned: {0} entries", new Object[] { Integer.valueOf(list.size()) }));
		return list;
	}

	/**
	 * Get controls by id list. <br>
	 * All controls not found by id will be discarded.
	 * 
	 * @param fields
	 *          the fiels to retrieve
	 * @param id
	 *          the id list filter
	 * @return the list of filtered Control
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IControl> getByIds(List<String> fields, Id... id) throws RCMException {
		// Null or empty ids return a new, modifiable empty list without running a query.
		if ((id == null) || (id.length == 0))
			return new ArrayList<IControl>();
		ControlListener listener = new ControlListener(fields);
		String objectType = ControlListener.OBJECTTYPE;
		listener.setFrom(wrapBrackets(objectType));
		String where = wrapIN(wrapObjectTypeField(objectType, "Resource ID"), id);
		if (where != null)
			listener.setWhere(where);
		String query = listener.getQuery();
		logger.debug("Query: " + query);
		super.query(query, listener);
		return listener.getResultList();
	}

	/**
	 * Get all controls whose requirement exactly has the id as the input.
	 * 
	 * @param fields
	 *          the fields to retrieve
	 * @param requirementId
	 *          the requirement id
	 * @return the Control filtered list.
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IControl> getByRequirement(List<String> fields, Id requirementId) throws RCMException {
		ControlListener listener = new ControlListener(fields);
		String objectType = "SOXControl";
		String joinedType = "Requirement";
		// Only SOXControl columns are selected; the Requirement join serves only to restrict rows
		// by the requirement id.
		listener.setFrom(wrapBrackets(objectType) + " JOIN " + wrapBrackets(joinedType) + getOnChild(objectType));
		// requirementId must be non-null; its toString() goes into the WHERE as is, not through
		// wrapStr.
		listener.setWhere(wrapObjectTypeField(joinedType, "Resource ID") + " = " + requirementId.toString());
		String query = listener.getQuery();
		logger.debug("Query: " + query);
		super.query(query, listener);
		return listener.getResultList();
	}

	/**
	 * Get all controls whose requirement evalution exactly has the id as the input.
	 * 
	 * @param fields
	 *          the fields to retrieve
	 * @param requirementEvaluationId
	 *          the requirement evaluation id
	 * @return the Control filtered list.
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IControl> getByRequirementEvalution(List<String> fields, Id requirementEvaluationId) throws RCMException {
		ControlListener listener = new ControlListener(fields);
		String objectType = "SOXControl";
		String joinedType = "ReqEval";
		// The ReqEval join serves only to restrict controls by the evaluation id.
		listener.setFrom(wrapBrackets(objectType) + " JOIN " + wrapBrackets(joinedType) + getOnChild(objectType));
		// requirementEvaluationId must be non-null; its toString() goes into the WHERE as is.
		listener.setWhere(wrapObjectTypeField(joinedType, "Resource ID") + " = " + requirementEvaluationId.toString());
		String query = listener.getQuery();
		logger.debug("Query: " + query);
		super.query(query, listener);
		return listener.getResultList();
	}

}
