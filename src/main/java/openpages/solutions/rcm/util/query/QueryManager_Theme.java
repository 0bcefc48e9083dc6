package openpages.solutions.rcm.util.query;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.query.IResultSetRow;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;
import com.ibm.openpages.api.service.local.Messages;
import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.sdk.OpenpagesSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.ISimpleResource;
import openpages.solutions.rcm.business.api.ITheme;
import openpages.solutions.rcm.business.api.Theme;

public class QueryManager_Theme extends AbstractQueryManager{

	//####################################################################################
	//. . . . . 
	//. . . . .  Listener
	//. . . . .
	//####################################################################################

	private static class ThemeListener extends AbstractQueryResultListListener<ITheme>{
		/**
		 * Column order is fixed: process reads positions 0 to 2 as Resource ID, Name and Location,
		 * and generic fields begin at position 3.
		 */
		private static final String BASE_SELECT = "SELECT [ComplianceTheme].[Resource ID], [ComplianceTheme].[Name], [ComplianceTheme].[Location]";
		private static final String OBJECTTYPE = "ComplianceTheme";
		private QueryFilter<ISimpleResource> filter = null;
		
		/**
		 * Uses an empty list, so only the three fixed columns are read.
		 */
		private ThemeListener(){
			this(new LinkedList<String>()); // load no generic fields
		}
		
		
		private ThemeListener(List<String> fields){
			super(null, BASE_SELECT, OBJECTTYPE);
			this.fields = fields;
		}
		
		private ThemeListener(List<String> fields, QueryFilter<ISimpleResource> filter){
			super(null, BASE_SELECT, OBJECTTYPE);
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
			
			Theme th = new Theme(id, name, folder);
			// Rows the filter rejects are dropped before generic fields are read; without a
			// filter, all rows are kept.
			if (filter != null && !filter.doFilter(th)) {
				return;
			}
			th.setFields(processGenericFields(row, 3));
			list.add(th);
		}
		
	}
	

	public QueryManager_Theme(OpenpagesSession session){
		super(session);
	}

	//####################################################################################
	//. . . . .
	//. . . . . Queries
	//. . . . .
	//####################################################################################

	/**
	 * gets a list of ComplianceThemes from a compliance plan
	 * @param id Id of the CompliancePlan
	 * @return The list of compliance themes in that plan
	 * @throws RCMException 
	 */
	public List<ITheme> getByCompliancePlanId(List<String> fields, Id id) throws RCMException {
		ThemeListener listener = new ThemeListener(fields);
		String ot = ThemeListener.OBJECTTYPE;
		String cp = "CompliancePlan";		
		listener.setFrom(wrapBrackets(ot) + " JOIN " + wrapBrackets(cp) + getOnChild(ot));
		// The id is inserted unquoted, in its toString form.
		listener.setWhere(wrapObjectTypeField(cp, "Resource ID") + " = " + id.toString());
		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		return listener.getResultList();
	}
	
	
	
	/**
	 * gets a list of ComplianceThemes from a entity folder
	 * @param entityFolder The location of the compliance entity
	 * @return The list of compliance themes under that entity, ordered by name
	 * @throws RCMException 
	 */
	public List<ITheme> getByEntitiyFolder(List<String> fields, String entityFolder) throws RCMException {
		ThemeListener listener = new ThemeListener(fields);
		String ot = ThemeListener.OBJECTTYPE;
		String cp = "CompliancePlan";
		String be = "SOXBusEntity";
		listener.setFrom(wrapBrackets(ot) + " JOIN " + wrapBrackets(cp) + getOnChild(ot) + " JOIN " + wrapBrackets(be) + getOnChild(cp));
		listener.setWhere(wrapObjectTypeField(be, "Location") + " = " + wrapStr(entityFolder));
		listener.setOrderBy(wrapObjectTypeField(ot, "Name") + " ASC");
		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		return listener.getResultList();
	}

	/**
	 * gets a ComplianceTheme by the entity folder and Id
	 * @param entityFolder The location of the compliance entity
	 * @param id the id of the theme to find
	 * @return The ComplianceTheme found, or null if none
	 * @throws RCMException if multiple themes are found
	 */
	public ITheme getByEntitiyFolder(List<String> fields, String entityFolder, Id id) throws RCMException {
		ThemeListener listener = new ThemeListener(fields);
		String ot = ThemeListener.OBJECTTYPE;
		String cp = "CompliancePlan";
		String be = "SOXBusEntity";
		listener.setFrom(wrapBrackets(ot) + " JOIN " + wrapBrackets(cp) + getOnChild(ot) + " JOIN " + wrapBrackets(be) + getOnChild(cp));
		listener.setWhere(wrapObjectTypeField(be, "Location") + " = " + wrapStr(entityFolder) + " AND " + wrapObjectTypeField(ot, "Resource ID") + " = " + id.toString());
		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		List<ITheme> list = listener.getResultList();
		if(list.size() == 0) return null;
		// Several rows may describe the same theme. The set collapses rows that are equal by
		// equals and hashCode, and only two or more distinct themes count as an error. Otherwise
		// the first row is returned.
		if(list.size() > 1){
			Set<ITheme> set = new HashSet<ITheme>(list);
			if(set.size() > 1) throw new RCMException(
					Messages.getMessage("Multiple Themes were found for given entity folder [{0}] and theme id [{1}]", 
							new Object[]{entityFolder, id}
					)
				); 
		}
		return list.get(0);	
	}

	/**
	 * gets a ComplianceTheme by the Folder and library id
	 * @param entityFolder The location of the compliance entity
	 * @param libraryIdField the field on compliancetheme that holds library id
	 * @param libraryId the library id of the theme to find
	 * @return The ComplianceTheme found in the provided folder, or null if none
	 * @throws RCMException if multiple themes are found
	 */
	public ITheme getByFolderAndLibId(List<String> fields, String entityFolder, String libraryIdField, Object libraryId) throws RCMException {
		ThemeListener listener = new ThemeListener(fields, new QueryFilter_Folder(entityFolder));
		String ot = ThemeListener.OBJECTTYPE;
		listener.setFrom(wrapBrackets(ot));
		// LIKE with a trailing % matches every Location that starts with entityFolder, so '/A/B%'
		// also matches '/A/BC/x'. Each row then goes through the QueryFilter_Folder given to the
		// listener, and rows it rejects are dropped.
		listener.setWhere(wrapObjectTypeField(ot, "Location") + " LIKE " + wrapStr(entityFolder + "%") + " AND " + wrapObjectTypeField(ot, libraryIdField) + " = " + wrapObj(libraryId));
		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		List<ITheme> list = listener.getResultList();
		if(list.size() == 0) return null;
		// As above, duplicate rows of one theme are not an error; only distinct themes are.
		if(list.size() > 1){
			Set<ITheme> set = new HashSet<ITheme>(list);
			if(set.size() > 1){
				StringBuilder sb = new StringBuilder();
				// Names are joined with ', ' in the set's iteration order, which HashSet does not
				// fix.
				for(ITheme theme : set) {
					if(sb.length() > 0) sb.append(", ");
					sb.append(theme.getName());
				}
				// This is the fallback text if the localized lookup throws; the failure is logged
				// and the RCMException is still thrown. {0} takes libraryId and {1} the theme
				// names, matching the argument order below.
				String error_message="Multiple Themes [{1}] found for given library id [{0}] in compliance plan";
				try {
					error_message=I18NClient.getApplicationText(
							"rcm.themedeployer.error.multiple_themes", 
							I18NClient.getCurrentUserLocale(this.getSession())
					);
				} catch (Exception e) {
					logger.error(e);
				}
				throw new RCMException(Messages.getMessage(error_message, new Object[]{ libraryId, sb.toString()})); 
			}
		}
		return list.get(0);	
	}

	/**
	 * gets ComplianceThemes by their Ids
	 * @param id the ids of the themes to find
	 * @return The ComplianceThemes with the provided ids, empty if no ids are given
	 * @throws RCMException 
	 */
	public List<ITheme> getById(List<String> fields, Id ... id) throws RCMException {
		// A null or empty id list returns a new empty list without running a query. The wrapList
		// output follows the field name with no operator added.
		if(id == null || id.length == 0) return new ArrayList<ITheme>();
		ThemeListener listener = new ThemeListener(fields);
		String ot = ThemeListener.OBJECTTYPE;
		listener.setFrom(wrapBrackets(ot));
		listener.setWhere(wrapObjectTypeField(ot, "Resource ID") + wrapList((Object[]) id));
		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		return listener.getResultList();	
	}

	

	/**
	 * Method that gets a list of Themes based on the Risk assessment that they are on.
	 * @param filter
	 * @param fields
	 * @param id
	 * @throws RCMException
	 */
	public List<ITheme> getByRiskAssessmentId(List<FilterCriteria> filter, List<String> fields, Id id) throws RCMException {
		ThemeListener listener = new ThemeListener(fields);
		String ot = ThemeListener.OBJECTTYPE;
		String ra = "RiskAssessment";

		listener.setFrom(wrapBrackets(ot) + " JOIN " + wrapBrackets(ra) + getOnChild(ot));
		String where = wrapObjectTypeField(ra, "Resource ID") + " = " + id.toString();
		// Without filter criteria, only the risk assessment id condition applies; otherwise the
		// where clause is whatever buildWhereStatement returns from that condition.
		if(filter != null) where = buildWhereStatement(where, filter, null, ot);
		
		listener.setWhere(where);
		String query = listener.getQuery();
		logger.debug(query);
		super.query(query, listener);
		return listener.getResultList();
	}

}
