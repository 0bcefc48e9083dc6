/*
 * Looks up SOXBusEntity objects by compliance plan, by folder, by a list of ids or by folder
 * prefix, and turns each result row into a BusinessEntity. Each public method creates a listener,
 * sets its FROM, WHERE and sometimes ORDER BY text, takes the assembled query from it, runs it
 * through the inherited query method and then reads the listener's list. Both nested listeners
 * read id, name and location from the first three columns. The parent variant adds the parent
 * entity id as a fourth column, so the caller's generic fields start at index 4 instead of 3. An
 * optional filter can drop an entity before it is added.
 */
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
import java.util.List;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.BusinessEntity;
import openpages.solutions.rcm.business.api.IBusinessEntity;
import openpages.solutions.rcm.business.api.ISimpleResource;

public class QueryManager_BusinessEntity extends AbstractQueryManager {

	/**
	 * Row handler for queries that join each entity to a parent under the alias parent_be; the
	 * column order in BASE_SELECT fixes the indexes read in process.
	 */
	private static class BusinessEntityAndParentListener extends
			AbstractQueryResultListListener<IBusinessEntity> {

		private final static String BASE_SELECT = "SELECT [SOXBusEntity].[Resource ID], [SOXBusEntity].[Name], [SOXBusEntity].[Location], [parent_be].[Resource ID]";

		private static final String OBJECTTYPE = "SOXBusEntity";

		private static final String PARENT_PARAM = "parent_be";

		/**
		 * Optional; while it is null, every row that passes the null checks is kept.
		 */
		private QueryFilter<ISimpleResource> filter = null;;

		/**
		 * The null first argument, the select text and the type go to the base listener; fields is
		 * stored on the inherited field and later drives processGenericFields.
		 */
		public BusinessEntityAndParentListener(List<String> fields) {
			super(null, BASE_SELECT , OBJECTTYPE);
			this.fields = fields;
		}

		public BusinessEntityAndParentListener(List<String> fields, QueryFilter<ISimpleResource> filter) {
			super(null, BASE_SELECT, OBJECTTYPE);
			this.fields = fields;
			this.filter = filter;
		}

		@Override
		public void process(IResultSetRow row) throws QueryException {			
			
			// Columns 0 to 2 are required, and a null in any of them fails the Check before an
			// entity is built.
			IIdField id = (IIdField) row.getField(0);
			Check.checkNotNull(id, "Id column can not be null");
			IStringField name = (IStringField) row.getField(1);
			Check.checkNotNull(name, "Name column can not be null");
			IStringField folder = (IStringField) row.getField(2);
			Check.checkNotNull(folder, "Location column can not be null");
			
			BusinessEntity be = new BusinessEntity(id,name,folder);
			
			// The filter sees the entity before the parent id and generic fields are set, so it
			// can only judge on id, name and location.
			if(filter!=null && !filter.doFilter(be)){
				return;
			}
			
			// Column 3 is the parent id from the outer join and is set without a null check; it
			// can be null when no parent_be row matched.
			be.setParentId((IIdField) row.getField(3));
			
			// Generic fields begin at index 4 because the parent id takes index 3.
			be.setFields(processGenericFields(row, 4));
			
			list.add(be);
		}

	}

	/**
	 * Same row handling as the parent variant but with no parent column, so generic fields begin
	 * right after location.
	 */
	private static class BusinessEntityListener extends
			AbstractQueryResultListListener<IBusinessEntity> {

		private final static String BASE_SELECT = "SELECT [SOXBusEntity].[Resource ID], [SOXBusEntity].[Name], [SOXBusEntity].[Location]";

		private static final String OBJECTTYPE = "SOXBusEntity";
		
		private QueryFilter<ISimpleResource> filter = null;

		public BusinessEntityListener(List<String> fields) {
			super(null, BASE_SELECT , OBJECTTYPE);
			this.fields = fields;
		}

		public BusinessEntityListener(List<String> fields, QueryFilter<ISimpleResource> filter) {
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
		
			BusinessEntity be  = new BusinessEntity(id,name,folder);
			
			if(filter!=null && !filter.doFilter(be)){
				return;
			}
			
			// generic fields follow the three base columns
			be.setFields(processGenericFields(row, 3));
			
			list.add(be);
		}

	}

	public QueryManager_BusinessEntity(OpenpagesSession session) {
		super(session);
	}

	/**
	 * Joins entities to compliance plans through getOnParent and keeps only the plan with the
	 * given id, which is put into the query via its toString. Returns null for no match, the
	 * entity for one match, and throws for several.
	 */
	public IBusinessEntity getByCompliancePlan(List<String> fields,Id complaincePlanId)
			throws RCMException {

		BusinessEntityListener listener = new BusinessEntityListener(fields);
		String ot = BusinessEntityListener.OBJECTTYPE;
		String cpt = "CompliancePlan";

		listener.setFrom(wrapBrackets(ot) + " JOIN " + wrapBrackets(cpt) + getOnParent(ot));
		listener.setWhere(wrapObjectTypeField(cpt, "Resource ID") + " = " + complaincePlanId.toString());

		String query = listener.getQuery();

		logger.debug(query);
		super.query(query, listener);
		List<IBusinessEntity> list = listener.getResultList();
		if (list.size() == 0) {
			return null;
		} else if (list.size() > 1) {
			// Matching names are joined with ", ", so entities A and B give "A, B".
			StringBuilder sb = new StringBuilder();
			for(IBusinessEntity be:list){
				if(sb.length()>0){
					sb.append(", ");
				}
				sb.append(be.getName());
			}
			// The English pattern is a fallback: if the localized lookup throws, the error is
			// logged and the exception below is still raised with this text.
			String error_message = "Multiple Business Entities {0} were found for Compliance Plan id [{1}]";
			try {
				error_message = I18NClient.getApplicationText("rcm.themedeployer.error.multiple_business_entities",
						I18NClient.getCurrentUserLocale(getSession()));
			} catch (Exception e) {
				logger.error(e);
			}
			// {0} receives the joined names and {1} the plan id.
			throw new RCMException(Messages.getMessage(error_message, new Object[]{sb.toString(),complaincePlanId})) ; 
		} else {
			return list.get(0);
		}

	}

	/**
	 * Exact match on Location. Returns null for no match and throws, quoting the query, when more
	 * than one entity has that folder.
	 */
	public IBusinessEntity getByFolder(List<String> fields,String folder)
			throws RCMException {

		BusinessEntityListener listener = new BusinessEntityListener(fields);
		String ot = BusinessEntityListener.OBJECTTYPE;

		listener.setFrom(wrapBrackets(ot));
		listener.setWhere(wrapObjectTypeField(ot, "Location") + " = " + wrapStr(folder));

		String query = listener.getQuery();

		logger.debug(query);
		super.query(query, listener);
		List<IBusinessEntity> list = listener.getResultList();
		if (list.size() > 1) {
			throw new RCMException("More then one Entity found by query [" + listener.getQuery() + "]");
		} else if (list.size() == 1) {
			return list.get(0);
		} else {
			return null;
		}

	}

	/**
	 * A null or empty id array returns a new empty list without running a query.
	 */
	public List<IBusinessEntity> getById(List<String> fields,Id... id) throws RCMException {
		
		if(id!=null && id.length!=0){	
			
			BusinessEntityListener listener = new BusinessEntityListener(fields);
			String ot = listener.OBJECTTYPE;

			listener.setFrom(wrapBrackets(ot));
			
			String where =  wrapIN(wrapObjectTypeField(ot, "Resource ID"), id);
			// When wrapIN returns null, no WHERE is set on the listener.
			if(where!=null){
				listener.setWhere(where);
			}
			
			String query = listener.getQuery();										
			
			logger.debug(query);
			super.query(query, listener);
			
			return listener.getResultList();	
		}else{
			return new ArrayList<IBusinessEntity>();
		}	
	}
	
	/**
	 * Returns every entity whose Location starts with rootFolder, with its parent id. For example,
	 * "/Root" becomes the pattern "/Root%", which matches "/Root/A" and also "/RootB".
	 */
	public List<IBusinessEntity> getByRoot(List<String> fields,String rootFolder) throws RCMException {

		BusinessEntityAndParentListener listener = new BusinessEntityAndParentListener(fields);
		String ot = listener.OBJECTTYPE;
		String pp = listener.PARENT_PARAM;

		// The outer join keeps entities that have no matching parent_be row.
		listener.setFrom(wrapBrackets(ot) + " OUTER JOIN " + wrapBracketsAs(ot, pp)
				+ getOnChildWithLevel(ot,1));
		listener.setWhere(wrapObjectTypeField(ot, "Location") + " LIKE " + wrapStr(rootFolder+"%"));
		// Ascending order lists a folder before the folders nested under it, because a string
		// sorts before any longer string it is a prefix of.
		listener.setOrderBy(wrapObjectTypeField(ot, "Location") + " ASC");

		String query = listener.getQuery();

		logger.debug(query);
		super.query(query, listener);
		
		return listener.getResultList();
	
	}
}
