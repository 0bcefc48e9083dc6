/*
 * Renders the assessment-start page for the object whose id arrives in the oid query parameter. It
 * puts that id and the RCM version into the view model before the shared base view setup runs. The
 * page title is the translated text of a fixed key.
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
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class AssessmentStartViewController extends AbstractViewController {

	private final static String ASSESSMENT_START_VIEW = "RCM_AssessmentStart";

	@RequestMapping("/assessmentstart")
	public String showAssessmentStart(Model model, HttpSession session, HttpServletRequest request,
			HttpServletResponse response, @RequestParam("oid") String oid) throws Exception {
		// The view needs the id so that it can post it back to the start endpoint as the
		// assessment to start.
		model.addAttribute("oid", oid);
		model.addAttribute("version", RCMVersion.VERSION);
		return initBaseView(ASSESSMENT_START_VIEW, null, null, null, model, session, request, response);
	}

	@Override
	protected String getViewTitle(HttpServletRequest request, Model model) {
		String key = "rcm.assessmentstart.title";
		try {
			return I18NClient.getApplicationText(key, request);
		} catch (Exception e) {
			logger.error(e);
		}
		// If the translation lookup throws, the raw key becomes the title, so the page still
		// renders.
		return key;
	}

}
