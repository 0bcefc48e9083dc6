/*
 * Base for request-driven services: it extends AbstractService and adds a per-class logger plus a
 * helper that turns an incoming servlet request into an OpenPages SDK session.
 */
package openpages.solutions.rcm.business;

import com.openpages.apps.common.util.HttpContext;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.common.OpenpagesException;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.util.RCMLogger;

public abstract class AbstractHelperService extends AbstractService {
    protected RCMLogger logger = RCMLogger.getLogger(getClass());

    /**
     * Return the OpenPagesSession from the Aurora HttpContext.
     */
    protected OpenpagesSession getOpenPagesSession(HttpServletRequest request) throws AuroraSessionException, OpenpagesException {
        // An invalid session is logged and then replaced by a newly created one, so the lookup
        // below runs against a valid session instead of failing here.
        if (!HttpContext.isValidSession(request)) {
            logger.error("OpenPages Session not valid!");
            HttpContext.createValidSession(request);
        }
        final OpenpagesSession _opSession = HttpContext.getOpenpagesSession(request);

        // Make sure that the session hasnt expired
        _opSession.hasExpired();
        return _opSession;
    }
}
