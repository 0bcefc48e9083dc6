/*
 * Base for RCM page controllers: it supplies a per-class logger and the oid parameter name, and
 * answers the inherited help-path and icon hooks with null.
 */
package openpages.solutions.rcm.controller.base;

import com.ibm.openpages.components.common.controller.AbstractBaseViewController;
import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.i18n.LocaleNotFoundException;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.util.RCMLogger;

import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("/solutions/rcm")
public abstract class AbstractViewController extends AbstractBaseViewController {

	protected static final String		OID		= "oid";
	protected static final String VERSION = "version";

	/**
	 * Created from the runtime class, so subclasses log under their own name.
	 */
	protected RCMLogger				logger	= RCMLogger.getLogger(getClass());

	@Override
	protected String getHelpContextPath(HttpServletRequest request, String view) throws OpenpagesSessionException, OpenpagesServiceException, LocaleNotFoundException {
		return null;
	}

	@Override
	protected String getViewIcon(HttpServletRequest request, Model model) {
		return null;
	}

}
