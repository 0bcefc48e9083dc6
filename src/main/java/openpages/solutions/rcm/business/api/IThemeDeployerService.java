package openpages.solutions.rcm.business.api;

import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.config.ThemeDeployerConfig;

/**
 * Theme deployer operations driven by the servlet request. startPull copies themes into business
 * entities and startPush copies them back. Both take the same start description and return a long.
 * The column methods return label and name pairs for building tables.
 */
public interface IThemeDeployerService {
	/**
	 * Returns available theme deployer options.
	 * @param req
	 * @return
	 * @throws RCMException
	 */
	ThemeDeployerConfig.ControlOptions getControlOptions(HttpServletRequest req) throws RCMException;
	/**
	 * Returns business entity tree columns as map {@link ThemeDeployerConfig.BusinessEntityTreeColumn#label}, {@code name}.
	 * @param req
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<Map<String, String>> getBusinessEntityTreeColumns(HttpServletRequest req) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns theme tree columns as map {@link ThemeDeployerConfig.ThemesListColumn#label}, {@code name}.
	 * @param req
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<Map<String, String>> getThemesListColumns(HttpServletRequest req) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Returns all root level business entities that user has access to.
	 * @param req
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	List<IBusinessEntity> getBusinessEntities(HttpServletRequest req) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Starts import of themes from original library to specified business entities.
	 * @param req
	 * @param start
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	long startPull(HttpServletRequest req, ThemeDeployerStart start) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Starts export of themes from business entities to original libraries.
	 * @param req
	 * @param start
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	long startPush(HttpServletRequest req, ThemeDeployerStart start) throws RCMException, AuroraSessionException, OpenpagesException;
	/**
	 * Get the theme folders
	 * @param req
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	public List<ITheme> getLibraryThemes(HttpServletRequest req) throws RCMException, AuroraSessionException, OpenpagesException;
}
