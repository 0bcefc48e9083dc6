/*
 * Serves the theme deployer's page entries: the pull and push paths redirect the browser to a
 * client-side view, passing the oid along as a query parameter. getViewTitle resolves a localized
 * title from the model's appType attribute.
 */
package openpages.solutions.rcm.controller;

import com.openpages.apps.common.i18n.I18NClient;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import openpages.solutions.rcm.controller.base.AbstractViewController;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class ThemeDeployerViewController extends AbstractViewController {

	private static final String	APPTYPE					= "appType";
	private static final String	PULL					= "pull";
	private static final String	PUSH					= "push";
	private static final String	THEMEDEPLOYERVIEW		= "RCM_ThemeDeployer";

	/**
	 * Picks the title key from the appType model attribute, e.g. "push" gives
	 * rcm.themedeployer.title.push. Any other value leaves key null, which is still passed to
	 * I18NClient. If the lookup throws, the error is logged and the raw key, or null, is returned
	 * in place of localized text.
	 */
	@Override
	protected String getViewTitle(HttpServletRequest request, Model model) {
		Object type = model.asMap().get(APPTYPE);
		String key = null;
		try {
			if (PUSH.equals(type)) {
				key = "rcm.themedeployer.title." + PUSH;
			} else if (PULL.equals(type)) {
				key = "rcm.themedeployer.title." + PULL;
			}

			return I18NClient.getApplicationText(key, request);
		} catch (Exception e) {
			this.logger.error(e);
		}
		return key;
	}

	/**
	 * Redirects under the request's context path; the oid is appended exactly as received, and
	 * saTitle is added as a flag with no value.
	 */
	@RequestMapping("/themedeployer/pull")
	public void showThemeDeployerPagePull(Model model, HttpSession session, HttpServletRequest request, HttpServletResponse response, @RequestParam(OID) String oid)
			throws Exception {


		response.sendRedirect(
				request.getContextPath() + "/app/jspview/react/grc/rcmtd/pull" + "?oid=" + oid + "&saTitle");
	}

	/**
	 * Same redirect as the pull page, aimed at the push view.
	 */
	@RequestMapping("/themedeployer/push")
	public void showThemeDeployerPagePush(Model model, HttpSession session, HttpServletRequest request, HttpServletResponse response, @RequestParam(OID) String oid)
			throws Exception {


		response.sendRedirect(
				request.getContextPath() + "/app/jspview/react/grc/rcmtd/push" + "?oid=" + oid + "&saTitle");
	}


}
