/*
 * Pulls library themes into one compliance plan. The start options' oid must identify a compliance
 * plan; the plan's business entity is then looked up. The themes whose ids are in the start
 * entries are loaded with the configured copy fields plus the library id field. Each theme's
 * library id is validated and passed to handleTheme together with the plan and the entity. A
 * failing theme is logged and added to errorList while the loop continues, and after the loop any
 * collected errors become one exception that reports their count.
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

public class ThemeDistributionProcessPull extends
		AbstractThemeDistributionProcess {

	private static final long serialVersionUID = 1292819647255707149L;

	public ThemeDistributionProcessPull(ThemeDistributionProcessOptions opt) {
		super(opt);
	}

	@Override
	public void process() throws Exception {
		Date start = new Date();
		logger.debug(Messages.getMessage("ThemeDistributionProcessPull started: {0}", start));
		Id resId = this.startOptions.getOid();
		// Copies the configured list, so adding the library id field below leaves the config's own
		// list unchanged.
		List<String> theme_fields = new ArrayList<String>(
				this.config.getThemeCopyFields());

		String themeLibIdField = config.getLibraryConfig().getThemeLibIdField();
		theme_fields.add(themeLibIdField);

		// The resource id is read as a compliance plan id, not a theme or entity id.
		ICompliancePlan cp = serviceCP.get(session, null, resId);
		Check.checkNotNull(cp, "No Compliance Plan found for given resource id: [" + resId + "]");
		logger.debug("CompliancePlan: " + cp);
		// get businessentity through compliance plan id!
		IBusinessEntity be = this.serviceBusinessEntity.getByCompliancePlan(getSession(), null, cp.getId());
		Check.checkNotNull(be, "No BusinessEntity found for given compliance plan: [" + cp + "]");
		logger.debug("BusinessEntity: " + be);
		List<Id> themeIds = this.startOptions.getEntries();
		// The start entries are theme ids here; an empty result skips the loop, so the percentage
		// division never runs with zero.
		List<ITheme> themes = this.serviceTheme.get(this.session, theme_fields, themeIds.toArray(new Id[]{}));
		final int themesCount = themes.size();
		// Last reported percentage. With 3 themes, percent goes 30, 60, 100 because integer
		// division rounds down to tens, so log receives increments of 30, 30 and 40.
		int percentBefore = 0;
		for (int i = 0; i < themesCount; i++) {
			ITheme libraryTheme = themes.get(i);
			logger.debug("Theme: " + libraryTheme);
			
			// Theme Library Id
			IField libIdField = libraryTheme
					.getField(themeLibIdField);
			// compute percentage of work done so far in order to report later
			int percent = ((i + 1) * 100) / themesCount / 10 * 10;
			// The checks sit inside the try, so a theme without a usable library id is recorded as
			// an error and the next theme is still processed.
			try {
				Check.checkNotNull(libIdField,
						"Theme library id field must not be null in library theme: "
								+ libraryTheme.getName());

				if(!checkLibraryIdType(libIdField)) {
					throw new RCMException(
							"Library Id field must be of type Simple String or Integer");
				}				
				// Read only after the type check, so libId holds a string or integer value.
				Object libId = FieldUtil.getObjectValueFromField(libIdField);
				Check.checkNotNull(libId, "Theme library id must not be null in library theme: " + libraryTheme.getName());
				handleTheme(theme_fields, libraryTheme, themeLibIdField, libId, cp, be);
			} catch (Throwable th) {
				// -4: error log level
				log(-4, th.getMessage(), 0);
				logger.error(th);
				errorList.add(new LongRunningProcessHelper.LongRunningProcessError(libraryTheme, th));
			} finally {
				// Runs after success or failure alike. With 25 themes, the first two steps stay at
				// 0 percent and log nothing; the third reports 10.
				if (percentBefore != percent) {
					// 8: detail log level
					log(8,
							Messages.getMessage("{0}/{1} {2}", i + 1,
									themesCount,
									this.opt.getDistributionRootObjectLabel()),
									percent - percentBefore);
					percentBefore = percent;
				}
			}
		}

		Date end = new Date();
		logger.debug(Messages.getMessage("ThemeDistributionProcessPull finished in: {0}ms", end.getTime() - start.getTime()));

		// Collected per-theme errors surface only here, after every theme has been attempted.
		if (this.errorList.size() > 0) {
			throw new Exception(Messages.getMessage("{0} Error(s) occured",
					this.errorList.size()));
		}
	}

}
