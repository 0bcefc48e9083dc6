/*
 * Loads CompliancePlan objects by a list of ids, by plan id together with the folder of a linked
 * entity, or by entity id. Each method creates a listener, sets FROM and WHERE text on it, runs
 * the assembled query through the inherited query method and reads back the list the listener
 * filled. The listener reads id, name and location from columns 0 to 2 and the caller's generic
 * fields from index 3 on. The two single-result lookups return null when nothing matches and throw
 * RCMException naming every match when there is more than one.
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
import openpages.solutions.rcm.business.api.CompliancePlan;
import openpages.solutions.rcm.business.api.ICompliancePlan;

public class QueryManager_CompliancePlan extends AbstractQueryManager {

	/**
	 * Unlike the entity listeners it has no filter, so every row that passes the null checks is
	 * added.
	 */
	private class CompliancePlanListener extends AbstractQueryResultListListener<ICompliancePlan> {

		private final static String BASE_SELECT = "SELECT [CompliancePlan].[Resource ID], [CompliancePlan].[Name], [CompliancePlan].[Location]\t";

		private static final String OBJECTTYPE = "CompliancePlan";

		public CompliancePlanListener(List<String> fields) {
			super(null, BASE_SELECT, OBJECTTYPE);
			this.fields = fields;
		}

		@Override
		public void process(IResultSetRow row) throws QueryException {
			// Each of the three base columns must be non-null, or the Check fails for that row.
			IIdField id = (IIdField) row.getField(0);
			Check.checkNotNull(id, "Id column can not be null");
			IStringField name = (IStringField) row.getField(1);
			Check.checkNotNull(name, "Name column can not be null");
			IStringField folder = (IStringField) row.getField(2);
			Check.checkNotNull(folder, "Location column can not be null");
			
			CompliancePlan cp = new CompliancePlan(id,name,folder);			
						
			// Generic fields start at index 3, right after the three fixed columns.
			cp.setFields(processGenericFields(row,3));
			
			list.add(cp);
		}

	}

	public QueryManager_CompliancePlan(OpenpagesSession session) {
		super(session);
	}

	/**
	 * Null or empty ids return a new empty list without running a query.
	 */
	public List<ICompliancePlan> get(List<String> fields,Id... ids) throws RCMException {

		if (ids != null && ids.length != 0) {

			CompliancePlanListener listener = new CompliancePlanListener(fields);
			String ot = listener.OBJECTTYPE;

			listener.setFrom(wrapBrackets(ot));
			// The wrapList text is appended directly after the Resource ID column with no operator
			// added here.
			listener.setWhere(wrapObjectTypeField(ot, "Resource ID") + wrapList((Object[])ids));

			String query = listener.getQuery();

			logger.debug(query);
			super.query(query, listener);

			return listener.getResultList();
		} else {
			return new ArrayList<ICompliancePlan>();
		}
	}

	/**
	 * Joins plans to entities through getOnChild and requires both the entity Location and the
	 * plan id to match, so a result means that plan is linked to an entity in that folder. id must
	 * be non-null because toString is called on it.
	 */
	public ICompliancePlan getByEntiyFolder(List<String> fields,String entityFolder,Id id) throws RCMException {

		CompliancePlanListener listener = new CompliancePlanListener(fields);
		String ot = listener.OBJECTTYPE;
		String beType = "SOXBusEntity";

		listener.setFrom(wrapBrackets(ot) + " JOIN " + wrapBrackets(beType) + getOnChild(ot));
		listener.setWhere(
				wrapObjectTypeField(beType, "Location") + " = " + wrapStr(entityFolder)+" AND "+
				wrapObjectTypeField(ot,"Resource ID")+" = "+id.toString()
					);
		
		String query = listener.getQuery();

		logger.debug(query);
		super.query(query, listener);
		
		List<ICompliancePlan> list = listener.getResultList();
		
		if (list.size() == 0) {
			return null;			
		}else if(list.size() > 1) {
			logger.error("More than one Compliance plan found for Entity folder: "+entityFolder);
			StringBuilder sb = new StringBuilder();
			for(ICompliancePlan cp:list){
				if(sb.length()>0){
					sb.append(", ");
				}
				sb.append(cp.getName());
			}
			// English fallback pattern used when the localized text cannot be loaded; only {0} is
			// filled, with the comma-joined plan names.
			String error_message = "Multiple Compliance Plans [{0}] found in entity";
			try {
				error_message = I18NClient.getApplicationText("rcm.themedeployer.error.multiple_compliance_plans",
						I18NClient.getCurrentUserLocale(getSession()));				
			} catch (Exception e) {
				logger.error(e);
			}			
			throw new RCMException(Messages.getMessage(error_message,new Object[]{sb.toString()})) ;
		}else{
			return list.get(0);
		}
	}
	
	/**
	 * Uses the same join as getByEntiyFolder but matches only the entity's Resource ID, returning
	 * the plan linked to that entity. entityId must be non-null.
	 */
	public ICompliancePlan getByEntiyId(List<String> fields,Id entityId) throws RCMException {

		CompliancePlanListener listener = new CompliancePlanListener(fields);
		String ot = listener.OBJECTTYPE;
		String beType = "SOXBusEntity";

		listener.setFrom(wrapBrackets(ot) + " JOIN " + wrapBrackets(beType) + getOnChild(ot));
		listener.setWhere(
				wrapObjectTypeField(beType, "Resource ID") + " = " + entityId.toString()
					);
		
		String query = listener.getQuery();

		logger.debug(query);
		super.query(query, listener);
		
		List<ICompliancePlan> list = listener.getResultList();
		
		if (list.size() == 0) {
			return null;			
		}else if(list.size() > 1) {
			logger.error("More than one Compliance plan found for Entity Id: "+entityId);
			StringBuilder sb = new StringBuilder();
			for(ICompliancePlan cp:list){
				if(sb.length()>0){
					sb.append(", ");
				}
				sb.append(cp.getName());
			}
			// As in getByEntiyFolder, if the localized lookup fails it is logged and this English
			// pattern is used.
			String error_message = "Multiple Compliance Plans [{0}] found in entity";
			try {
				error_message = I18NClient.getApplicationText("rcm.themedeployer.error.multiple_compliance_plans",
						I18NClient.getCurrentUserLocale(getSession()));				
			} catch (Exception e) {
				logger.error(e);
			}			
			throw new RCMException(Messages.getMessage(error_message,new Object[]{sb.toString()})) ;
		}else{
			return list.get(0);
		}
	}
}
