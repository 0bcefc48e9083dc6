/*
 * Configuration endpoints for the RCM solution, all under /solutions/rcm/config. The page handler
 * admits only administrators and shows an error view to everyone else. The reload, fetch,
 * metadata, update and validate handlers bind AppRestController's inherited implementations to
 * URLs and HTTP methods, and update and validate take a SolutionConfig from the request body. The
 * setter stores the injected SolutionConfigService in the inherited configService field.
 */
package openpages.solutions.rcm.controller;

import com.ibm.openpages.components.apps.AppRestController;
import com.ibm.openpages.components.core.controller.IAppController;
import com.openpages.apps.common.util.RequestUtil;
import com.openpages.sdk.admin.configuration.IConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import openpages.solutions.rcm.business.SolutionConfigService;
import openpages.solutions.rcm.business.config.SolutionConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/solutions/rcm/config")
public class SolutionConfigController extends AppRestController implements IAppController
{

	/**
	 * Empty, so no per-request setup happens here before a handler runs.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void preHandle(HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	// CSRF token check stays enabled
	public boolean ignoreCSRFToken () {
		return false;
	}
	@RequestMapping(value = "showConfig", method = RequestMethod.GET)
	public String showEditTemplatePage(Model model, HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// isCurrentUserAdmin is inherited; a non-admin never reaches the config view.
		if (!isCurrentUserAdmin()) {
			model.addAttribute("hasError", true);
			String errorMessage = RequestUtil.getMessage(request, "com.exception.config.ui.invalid.access");
			// Fills the message's "{0}" placeholder with "RCM" by plain text replacement.
			errorMessage = errorMessage.replace("{0}", "RCM");
			model.addAttribute("errorMessage", errorMessage);
			// Non-admins get the addNewApp view, with hasError and errorMessage set.
			return "addNewApp";
		}
		// appId matches the class-level mapping path.
		model.addAttribute("appId", "solutions/rcm/config");
		
		return "rcmThemeDeployerConfigOLD";
	}


	/**
	 * Overridden only to add the URL mapping; the behaviour is the superclass's.
	 */
	@Override
	@RequestMapping(value = "reloadConfig", method = RequestMethod.GET)
	public String reloadConfig(Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return super.reloadConfig(model, request, response);
	}

	@Override
	@RequestMapping(value = "fetchConfig", method = RequestMethod.GET, produces = "application/json" )
	@ResponseBody
	public IConfig fetchConfig(Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return super.fetchConfig(model, request, response);
	}

	@Override
    @RequestMapping( value = "fetchConfigMetadata", method = RequestMethod.GET, produces = "application/json" )
	@ResponseBody
	public Map<String, Object> fetchConfigMetadata(Model model, HttpServletRequest request, HttpServletResponse response)
			throws Exception {		
		return super.fetchConfigMetadata(model, request, response);
	}

	/**
	 * PUT with a JSON SolutionConfig body; the work is done by the superclass.
	 */
	@RequestMapping(value = "updateConfig", method = RequestMethod.PUT, headers = "Accept=application/json")
	public String updateConfig(Model model, HttpServletRequest request, 
			HttpServletResponse response, @RequestBody SolutionConfig config) throws Exception {
		return super.updateConfig(model, request, response, config);
	}

	/**
	 * Same binding as updateConfig, delegating to the superclass's validation.
	 */
	@RequestMapping(value = "validateConfig", method = RequestMethod.PUT, headers = "Accept=application/json")
	public String validateConfig(Model model, HttpServletRequest request, 
			HttpServletResponse response, @RequestBody SolutionConfig config) throws Exception {
		
		return super.validateConfig(model, request, response, config);
	}


	/**
	 * Spring calls this setter at wiring time, filling the inherited configService field.
	 */
	@SuppressWarnings("unused")
	@Autowired
	public void setService(SolutionConfigService service) {
		this.configService = service;
	}
}
