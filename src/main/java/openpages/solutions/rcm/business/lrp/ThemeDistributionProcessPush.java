/*
 * Pushes one library theme out to several business entities, the reverse of the pull process. The
 * theme is loaded from the start options' oid, and its library id is validated once, before the
 * loop. A failure there aborts the run before any entity is touched. For each entity listed in the
 * start entries, the code finds or creates a compliance plan, then calls handleTheme with the same
 * theme and library id. Per-entity failures are logged and collected, and a single exception
 * reporting their count is thrown once every entity has been attempted.
 */
package openpages.solutions.rcm.business.lrp;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.service.local.Messages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.IBusinessEntity;
import openpages.solutions.rcm.business.api.ICompliancePlan;
import openpages.solutions.rcm.business.api.ITheme;
import openpages.solutions.rcm.util.FieldUtil;

public class ThemeDistributionProcessPush extends
AbstractThemeDistributionProcess {

		private static final long serialVersionUID = -5777063773443268017L;

		public ThemeDistributionProcessPush(ThemeDistributionProcessOptions opt) {
			super(opt);
		}

		/**
		 * Looks the plan up by entity id and creates one only when none exists, so a second run
		 * reuses the plan made by the first.
		 */
		private ICompliancePlan handleCP(IBusinessEntity be) throws RCMException {
			ICompliancePlan cp = serviceCP.getByEntity(session, null, be.getId());
			if(cp == null) {
				return serviceCP.create(session, null, be.getId());
			}
			return cp;
		}
	
		@Override
		public void process() throws Exception {
			Date start = new Date();
			logger.debug(Messages.getMessage("ThemeDistributionProcessPush started: {0}", start));
			// Copies the configured list, so appending the library id field does not alter the
			// config.
			List<String> theme_fields = new ArrayList<String>(this.config.getThemeCopyFields());
			String themeLibIdField = this.config.getLibraryConfig().getThemeLibIdField();
			theme_fields.add(themeLibIdField);
			Id resId = this.startOptions.getOid();
			ITheme libraryTheme = serviceTheme.get(session, theme_fields, resId);
			Check.checkNotNull(libraryTheme, "No Theme found for given resource id: [" + resId + "]");
			// These checks are outside the loop, so any failure stops the whole run rather than
			// being recorded per entity.
			IField libIdField = libraryTheme.getField(themeLibIdField);
			Check.checkNotNull(libIdField, "Theme library id must not be null in library theme: " + libraryTheme.getName());
			if(!checkLibraryIdType(libIdField)) {
				throw new RCMException("Library Id field must be of type Simple String or Integer");
			}				
			Object libId = FieldUtil.getObjectValueFromField(libIdField);
			Check.checkNotNull(libId, "Theme library id must not be null in library theme: " + libraryTheme.getName());
			List<Id> ids = this.startOptions.getEntries();
			// The start entries are business entity ids here, whereas in the pull process they are
			// theme ids.
			List<IBusinessEntity> entities = this.serviceBusinessEntity.get(getSession(), null, ids.toArray(new Id[]{}));
			final int entityCount = entities.size();
			// Last reported percentage. With 4 entities, percent goes 20, 50, 70, 100, so log
			// receives increments of 20, 30, 20 and 30.
			int percentBefore = 0;
			for(int i = 0; i < entityCount; i++) {
				// compute percentage of work done so far in order to report later
				int percent = ((i + 1) * 100) / entityCount / 10 * 10;
				IBusinessEntity entity = entities.get(i);
				try {
					// Emptied for each entity so the controls and evaluations gathered for one
					// entity do not carry over into the next.
					this.systemControls.clear();
					this.systemRequirementEvals.clear();
					// get or create CP through BusinessEntity
					ICompliancePlan compliancePlan = handleCP(entity);
					// Every entity receives the same libraryTheme and libId; only the plan and the
					// entity change per iteration.
					handleTheme(theme_fields, libraryTheme, themeLibIdField, libId, compliancePlan, entity);
				} catch (Throwable th) {
					System.out.println("#########Throwable Message:");
					System.out.println(th.getMessage());
					// -4: error log level
					log(-4, th.getMessage(), 0);
					logger.error(th);
					errorList.add(new LongRunningProcessHelper.LongRunningProcessError(entity, th));
				} finally {
					// Runs whether the entity succeeded or failed, so progress still reaches 100
					// percent when some entities fail.
					if(percentBefore != percent) {
						// 8: detail log level
						log(8, Messages.getMessage("{0}/{1} {2}",i+1, entityCount, this.opt.getDistributionRootObjectLabel()), percent - percentBefore);
						percentBefore = percent;					
					}
				}
			}

			Date end = new Date();
			logger.debug(Messages.getMessage("ThemeDistributionProcessPush finished in: {0}ms", end.getTime() - start.getTime()));

			// Raised only after all entities have been attempted; its message gives just the error
			// count.
			if (this.errorList.size() > 0) {
				throw new Exception(Messages.getMessage("{0} Error(s) occured",
						this.errorList.size()));
			}	
		}

	}
