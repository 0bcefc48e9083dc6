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
import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.IRequirement;
import openpages.solutions.rcm.business.api.ISimpleResource;
import openpages.solutions.rcm.business.api.Requirement;

/**
 * Manages queries fired at Requirement object.<br>
 * Only SELECT query are supported.
 *
 */
public class QueryManager_Requirement extends AbstractQueryManager {

	/**
	 * Query objects listener for Requirement object.
	 * 
	 * @see QueryManager_Requirement
	 */
	private static class RequirementControlListener extends AbstractQueryResultListListener<IRequirement> {
		/**
		 * Base columns are read by index in process(): Resource ID, Name, Location, then the
		 * joined control's Resource ID at 3; generic fields start at 4.
		 */
		private static final String BASE_SELECT = "SELECT [Requirement].[Resource ID], [Requirement].[Name], [Requirement].[Location], [SOXControl].[Resource ID]";
		private static final String OBJECTTYPE = "Requirement";

		/**
		 * Null keeps every row; only the two-argument constructors set it.
		 */
		private QueryFilter<ISimpleResource> filter = null;

		private RequirementControlListener(List<String> fields) {
			super(null, RequirementControlListener.BASE_SELECT, RequirementControlListener.OBJECTTYPE);
			this.fields = fields;
		}

		/**
		 * Only a QueryFilter_Folder is accepted here, though the field holds any QueryFilter.
		 */
		private RequirementControlListener(List<String> fields, final QueryFilter_Folder filter) {
			super(null, RequirementControlListener.BASE_SELECT, RequirementControlListener.OBJECTTYPE);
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
			final Requirement requirement = new Requirement(id, name, folder);
			// The control column may be null; the child id is then left unset.
			IIdField controlId = (IIdField) row.getField(3);
			if (controlId != null)
				requirement.setChildId(controlId.getValue());

			// The filter runs after the child id is set, so it can see it, but before generic
			// fields are read.
			if ((filter != null) && (!filter.doFilter(requirement)))
				return;

			// 4 is the number of base columns in BASE_SELECT, including the control id.
			requirement.setFields(processGenericFields(row, 4));
			this.list.add(requirement);
		}
	}

	private static class RequirementListener extends AbstractQueryResultListListener<IRequirement> {
		private static final String BASE_SELECT = "SELECT [Requirement].[Resource ID], [Requirement].[Name], [Requirement].[Location]";
		private static final String OBJECTTYPE = "Requirement";

		private QueryFilter<ISimpleResource> filter = null;

		private RequirementListener(List<String> fields) {
			super(null, RequirementListener.BASE_SELECT, RequirementListener.OBJECTTYPE);
			this.fields = fields;
		}

		public RequirementListener(List<String> fields, QueryFilter_Folder filter) {
			super(null, RequirementListener.BASE_SELECT, RequirementListener.OBJECTTYPE);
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
			final Requirement requirement = new Requirement(id, name, folder);

			if ((filter != null) && (!filter.doFilter(requirement)))
				return;

			// 3 is the number of base columns in BASE_SELECT.
			requirement.setFields(processGenericFields(row, 3));
			this.list.add(requirement);
		}
	}

	public QueryManager_Requirement(OpenpagesSession session) {
		super(session);
	}

	/**
	 * Get all Requirements filtered by several criteria.
	 * 
	 * @param filter
	 *          the filter criteria
	 * @param complexQuery
	 *          the complex query
	 * @param fields
	 *          the fields to retrieve
	 * @param rootFolderPath
	 *          the folder path to filter Requirements
	 * @param maxResults
	 *          the maximum results to retrieve
	 * @return the list of filtered Requirements
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IRequirement> getByEntityFolder(List<FilterCriteria> filter, String complexQuery, List<String> fields, String rootFolderPath,
			Integer maxResults) throws RCMException {
		RequirementListener listener = new RequirementListener(fields);

		String objectType = RequirementListener.OBJECTTYPE;
		listener.setCaseInsensitive(true);
		listener.setFrom(wrapBrackets(objectType));
		// Prefix match: requirements in rootFolderPath and in all its subfolders are returned.
		String where = wrapObjectTypeField(objectType, "Location") + " LIKE " + wrapStr(rootFolderPath + "%");

		// complexQuery is used only when filter is non-null.
		if (filter != null)
			where = buildWhereStatement(where, filter, complexQuery, objectType);
		listener.setWhere(where);

		// Rows are ordered by the first requested field; with no fields no ORDER BY is set, and a
		// null maxResults leaves the count unlimited.
		if ((fields != null) && (fields.size() > 0))
			listener.setOrderBy(wrapObjectTypeField(objectType, fields.get(0)) + " ASC");

		if (maxResults != null)
			listener.setMaxResults(maxResults);

		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		List<IRequirement> list = listener.getResultList();
		logger.debug(Messages.getMessage("Filtered results returned: {0} entries", new Object[] { Integer.valueOf(list.size()) }));
		return list;
	}

	/**
	 * Get all Requirements with the control list as child.
	 * 
	 * @param filter
	 *          the filter criteria
	 * @param complexQuery
	 *          the complex query
	 * @param fields
	 *          the fields to retrieve
	 * @param rootFolderPath
	 *          the folder path to filter Requirements
	 * @param childId
	 *          the Control id list
	 * @return the list of filtered Requirement
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IRequirement> getByEntityFolderWithControl(List<FilterCriteria> filter, String complexQuery, List<String> fields, String rootFolderPath,
			Id... childId) throws RCMException {
		RequirementControlListener listener = new RequirementControlListener(fields);

		String objectType = RequirementControlListener.OBJECTTYPE;
		listener.setCaseInsensitive(true);
		// One row per requirement-control pair is returned and each is added, so a requirement
		// with several matching controls appears once per control.
		listener.setFrom(wrapBrackets(objectType) + " JOIN " + wrapBrackets("SOXControl") + getOnParent(objectType));
		StringBuilder sb = new StringBuilder();
		sb.append(wrapObjectTypeField(objectType, "Location"));
		sb.append(" LIKE ");
		sb.append(wrapStr(rootFolderPath + "%"));
		// With no control ids the IN condition is left out and requirements joined to any control
		// are returned.
		if ((childId != null) && (childId.length != 0)) {
			sb.append(" AND ");
			sb.append(wrapIN(wrapObjectTypeField("SOXControl", "Resource ID"), childId));
		}

		String where = sb.toString();
		if (filter != null)
			where = buildWhereStatement(where, filter, complexQuery, objectType);
		listener.setWhere(where);

		if ((fields != null) && (fields.size() > 0))
			listener.setOrderBy(wrapObjectTypeField(objectType, fields.get(0)) + " ASC");

		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		List<IRequirement> list = listener.getResultList();
		logger.debug(Messages.getMessage("Filtered results returned: {0} entries", new Object[] { Integer.valueOf(list.size()) }));
		return list;
	}

	/**
	 * Get all Requirements by id.
	 * 
	 * @param fields
	 *          the fiels to retrieve
	 * @param id
	 *          the id list
	 * @return the list of Requirements
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IRequirement> getById(List<String> fields, Id... id) throws RCMException {
		// Null or empty ids return a new, modifiable empty list without running a query.
		if ((id == null) || (id.length == 0))
			return new ArrayList<IRequirement>();
		RequirementListener listener = new RequirementListener(fields);
		String objectType = RequirementListener.OBJECTTYPE;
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
	 * Get all Requirements related to a compliance theme.
	 * 
	 * @param fields
	 *          the fields to retrieve
	 * @param themeId
	 *          the compliance theme id
	 * @return the list of Requirement
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IRequirement> getRequirementsByThemeId(List<String> fields, Id themeId) throws RCMException {
		RequirementListener listener = new RequirementListener(fields);
		String objectType = "Requirement";
		String joinedType = "ComplianceTheme";
		// The ComplianceTheme join serves only to restrict requirements by the theme id.
		listener.setFrom(wrapBrackets(objectType) + " JOIN " + wrapBrackets(joinedType) + getOnChild(objectType));
		// themeId must be non-null; its toString() goes into the WHERE as is, not through wrapStr.
		listener.setWhere(wrapObjectTypeField(joinedType, "Resource ID") + " = " + themeId.toString());
		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		return listener.getResultList();
	}
}
