/*
 * Renders the control mapper page, adding the RCM version to the model before the shared base view
 * setup runs. Its title is the translated text of a fixed key, with the key itself as a fallback.
 */
package openpages.solutions.rcm.controller;

import com.openpages.apps.common.i18n.I18NClient;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import openpages.solutions.rcm.controller.base.AbstractViewController;
import openpages.solutions.rcm.util.RCMVersion;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ControlMapperViewController extends AbstractViewController {

	private final static String CONTROL_MAPPER_VIEW = "RCM_ControlMapper";

	@RequestMapping("/controlmapper")
	public String showControlMapper(Model model, HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		model.addAttribute("version", RCMVersion.VERSION);
		// Unlike the assessment start page, no object id goes into the model, because the page is
		// not opened for one object.
		return initBaseView(CONTROL_MAPPER_VIEW, null, null, null, model, session, request, response);
	}

	@Override
	protected String getViewTitle(HttpServletRequest request, Model model) {
		String key = "rcm.controlmapper.title";
		try {
			return I18NClient.getApplicationText(key, request);
		} catch (Exception e) {
			logger.error(e);
		}
		// Used when translation throws, so the page still gets a title.
		return key;
	}

}
