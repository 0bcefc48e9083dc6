package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;

/**
 * Single entry point. Unlike the other start methods, it returns no value.
 */
public interface IRefreshGuidanceService {
	/**
	 * Associates new risk guidance from the theme/regulation library.
	 * @param req
	 * @param themeLibId
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	void start(HttpServletRequest req, Id themeLibId) throws RCMException, AuroraSessionException, 
		OpenpagesException;
}
