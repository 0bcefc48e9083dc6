/*
 * Loads RiskAssessment objects through the OpenPages query API. The private listener holds a fixed
 * select of Resource ID, Name and Location. getById sets the listener's FROM and WHERE, gets the
 * query text from it and runs it through the inherited query call. The listener's process turns
 * each result row it receives into a RiskAssessment and adds it to its list.
 */
package openpages.solutions.rcm.util.query;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.query.IResultSetRow;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;
import com.openpages.sdk.OpenpagesSession;

import java.util.ArrayList;
import java.util.List;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.IRiskAssessment;
import openpages.solutions.rcm.business.api.ISimpleResource;
import openpages.solutions.rcm.business.api.RiskAssessment;

public class QueryManager_RiskAssessment extends AbstractQueryManager{

	//####################################################################################
	//. . . . . 
	//. . . . .  Listener
	//. . . . .
	//####################################################################################

	private static class RiskAssessmentListener extends AbstractQueryResultListListener<IRiskAssessment>{
		/**
		 * process reads these three columns by position 0 to 2 and reads generic fields from index
		 * 3, so reordering them breaks process.
		 */
		private static final String BASE_SELECT = "SELECT [RiskAssessment].[Resource ID], [RiskAssessment].[Name], [RiskAssessment].[Location]";
		private static final String OBJECTTYPE = "RiskAssessment";
		/**
		 * Stays null with the one-argument constructor, and then every row is kept.
		 */
		private QueryFilter<ISimpleResource> filter;
		
		public RiskAssessmentListener(List<String> fields){
			super(null, BASE_SELECT, OBJECTTYPE);
			this.fields = fields;
		}
		
		public RiskAssessmentListener(List<String> fields, QueryFilter<ISimpleResource> filter){
			super(null, BASE_SELECT, OBJECTTYPE);
			this.fields = fields;
			this.filter = filter;
		}

		@Override
		public void process(IResultSetRow row) {
			IIdField id = (IIdField) row.getField(0);
			Check.checkNotNull(id, "Id column can not be null");
			
			IStringField name = (IStringField) row.getField(1);
			Check.checkNotNull(name, "Name column can not be null");
			
			IStringField folder = (IStringField) row.getField(2);
			Check.checkNotNull(folder, "Location column can not be null");
			
			RiskAssessment ra = new RiskAssessment(id, name, folder);
			// The filter sees only id, name and location, and a rejected row is returned before
			// its generic fields are read.
			if (filter != null && !filter.doFilter(ra)) {
				return;
			}
			ra.setFields(processGenericFields(row, 3));
			list.add(ra);
		}
		
	}
	

	public QueryManager_RiskAssessment(OpenpagesSession session){
		super(session);
	}


	//####################################################################################
	//. . . . .
	//. . . . . Queries
	//. . . . .
	//####################################################################################

	/**
	 * gets RiskAssessments by their Ids
	 * @param fields generic fields to load
	 * @param id Ids of the RiskAssessments to find
	 * @return The RiskAssessments with the provided Ids, empty if no Ids are given
	 * @throws RCMException 
	 */
	public List<IRiskAssessment> getById(List<String> fields, Id ... id) throws RCMException {
		// A null or empty id array returns a new empty list without running any query.
		if(id == null || id.length == 0) return new ArrayList<IRiskAssessment>();
		RiskAssessmentListener listener = new RiskAssessmentListener(fields);
		String ot = RiskAssessmentListener.OBJECTTYPE;
		listener.setFrom(wrapBrackets(ot));
		// No operator is added here; the text from wrapList follows the field name directly.
		listener.setWhere(wrapObjectTypeField(ot, "Resource ID") + wrapList((Object[])id));
		String query = listener.getQuery();
		logger.debug(query);
		// The listener's list is filled during this call, so the result is read only after it
		// returns.
		super.query(query, listener);
		return listener.getResultList();
	}


}
