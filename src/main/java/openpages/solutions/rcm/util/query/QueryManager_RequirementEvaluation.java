package openpages.solutions.rcm.util.query;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.query.IResultSetRow;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;
import com.ibm.openpages.api.service.local.Messages;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.IRequirementEvaluation;
import openpages.solutions.rcm.business.api.ISimpleResource;
import openpages.solutions.rcm.business.api.RequirementEvaluation;

/**
 * Manages queries fired at Requirement Evaluation object.<br>
 * Only SELECT query are supported.
 *
 */
public class QueryManager_RequirementEvaluation extends AbstractQueryManager {

	/**
	 * Base columns Resource ID, Name and Location are read as fields 0 to 2 in process();
	 * requested fields follow from index 3, so reordering BASE_SELECT breaks the casts there.
	 */
	private static class RequirementEvaluationListener extends AbstractQueryResultListListener<IRequirementEvaluation> {
		private static final String BASE_SELECT = "SELECT [ReqEval].[Resource ID], [ReqEval].[Name], [ReqEval].[Location]";
		private static final String OBJECTTYPE = "ReqEval";

		/**
		 * Null keeps every row; only the two-argument constructor sets it.
		 */
		private QueryFilter<ISimpleResource> filter;

		private RequirementEvaluationListener(List<String> fields) {
			super(null, RequirementEvaluationListener.BASE_SELECT, RequirementEvaluationListener.OBJECTTYPE);
			this.fields = fields;
		}

		private RequirementEvaluationListener(List<String> fields, final QueryFilter<ISimpleResource> filter) {
			super(null, RequirementEvaluationListener.BASE_SELECT, RequirementEvaluationListener.OBJECTTYPE);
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
			final RequirementEvaluation requirementEvaluation = new RequirementEvaluation(id, name, folder);

			// The filter runs before generic fields are read, so it sees only id, name and
			// location.
			if ((filter != null) && (!filter.doFilter(requirementEvaluation)))
				return;

			requirementEvaluation.setFields(processGenericFields(row, 3));
			this.list.add(requirementEvaluation);
		}
	}

	public QueryManager_RequirementEvaluation(OpenpagesSession session) {
		super(session);
	}

	/**
	 * Get all Requirement Evaluations filtered by folder path. This query does not take in consideration folder subfolders.
	 * 
	 * @param fields
	 *          the fields to retrieve
	 * @param folderPath
	 *          the folder path
	 * @return the list of filtered Requirement Evaluation
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IRequirementEvaluation> getByEntityFolder(List<String> fields, String folderPath) throws RCMException {
		// The LIKE prefix also returns rows from subfolders; keeping only this folder's level is
		// left to the QueryFilter_Folder, applied per row in process().
		RequirementEvaluationListener listener = new RequirementEvaluationListener(fields, new QueryFilter_Folder(folderPath));

		String objectType = RequirementEvaluationListener.OBJECTTYPE;
		listener.setFrom(wrapBrackets(objectType));
		listener.setWhere(wrapObjectTypeField(objectType, "Location") + " LIKE " + wrapStr(folderPath + "%"));
		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		List<IRequirementEvaluation> list = listener.getResultList();
		logger.debug(Messages.getMessage("Filtered results returned: {0} entries", new Object[] { Integer.valueOf(list.size()) }));
		return list;
	}

	/**
	 * Get all Requirement Evaluations filtered by several criteria.
	 * 
	 * @param filter
	 *          the filter criteria
	 * @param complexQuery
	 *          the complex query
	 * @param fields
	 *          the fields to retrieve
	 * @param themeId
	 *          the compliance theme id
	 * @return the list of filtered Requirement Evaluation
	 * @throws RCMException
	 *           if an error occurred
	 */
	public List<IRequirementEvaluation> getByThemeId(List<FilterCriteria> filter, String complexQuery, List<String> fields, Id themeId)
			throws RCMException {
		RequirementEvaluationListener listener = new RequirementEvaluationListener(fields);
		String objectType = "ReqEval";
		String joinedType = "ComplianceTheme";
		// The ComplianceTheme join serves only to restrict evaluations by the theme id.
		listener.setFrom(wrapBrackets(objectType) + " JOIN " + wrapBrackets(joinedType) + getOnChild(objectType));
		// themeId must be non-null; its toString() goes into the WHERE as is, not through wrapStr.
		String where = wrapObjectTypeField(joinedType, "Resource ID") + " = " + themeId.toString();
		// complexQuery is used only when filter is non-null.
		if (filter != null)
			where = buildWhereStatement(where, filter, complexQuery, objectType);
		listener.setWhere(where);
		// No ordering or row limit is set here, so the result order is not fixed.
		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		return listener.getResultList();
	}

}
