/*
 * Exposes the theme deployer's REST endpoints. Each handler passes the servlet request to the
 * injected IThemeDeployerService, wraps the result in a ResponseEntity with status 202 ACCEPTED,
 * and turns checked failures into a ServiceException carrying an HTTP code: 500 for RCMException
 * and OpenpagesException, 400 for AuroraSessionException. The inherited handleException turns that
 * code into the reply status. List and tree results go through the inherited conversion helpers,
 * and the two start endpoints first translate the posted JSON into a ThemeDeployerStart.
 */
package openpages.solutions.rcm.controller;

import com.ibm.openpages.api.metadata.Id;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.IBusinessEntity;
import openpages.solutions.rcm.business.api.IThemeDeployerService;
import openpages.solutions.rcm.business.api.ThemeDeployerStart;
import openpages.solutions.rcm.business.config.ThemeDeployerConfig;
import openpages.solutions.rcm.controller.base.AbstractController;
import openpages.solutions.rcm.controller.base.ServiceException;
import openpages.solutions.rcm.controller.json.model.JSONBusinessEntityTreeContainer;
import openpages.solutions.rcm.controller.json.model.JSONTheme;
import openpages.solutions.rcm.controller.json.model.JSONThemeDeployerStart;
import openpages.solutions.rcm.util.RCMUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class ThemeDeployerController extends AbstractController {

	/**
	 * Filled by Spring injection; every endpoint below calls it, so it stays null if the
	 * controller is built by hand.
	 */
	@Autowired
	private IThemeDeployerService				service;


	/**
	 * Maps the posted JSON onto the service's start object: the oid string becomes an Id, the
	 * control option is copied unchanged, and each entry string becomes an Id in the same order.
	 * Entries must not be null, since convertIdList reads their size first.
	 */
	private static ThemeDeployerStart convertStartConfig(JSONThemeDeployerStart body) {


		ThemeDeployerStart startConfig = new ThemeDeployerStart();
		startConfig.setOid(new Id(body.getOid()));
		startConfig.setControlOption(body.getControlOption());
		List<Id> ids = convertIdList(body.getEntries());
		startConfig.setEntries(ids);


		return startConfig;
	}

	/**
	 * Catches only RCMException, reported as 500; a successful reply uses 202 rather than 200,
	 * like every endpoint here.
	 */
	@RequestMapping("/themedeployer/controloptions")
	public ResponseEntity<ThemeDeployerConfig.ControlOptions> getControlOptions(HttpServletRequest request) throws ServiceException {
		try {
			return new ResponseEntity<>(this.service.getControlOptions(request), HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	/**
	 * Library themes are converted one by one with the ComplianceTheme icon URL attached to each;
	 * a null or empty list yields an empty JSON array.
	 */
	@RequestMapping("/themedeployer/themes/list")
	public ResponseEntity<JSONTheme[]> getThemes(HttpServletRequest request) throws ServiceException {
		try {
			return new ResponseEntity<>(convertThemes(request, this.service.getLibraryThemes(request), RCMUtil.getIconURL(request, "ComplianceTheme")),
					HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	/**
	 * Passes the service's list of string maps through without conversion.
	 */
	@RequestMapping("/themedeployer/themes/listcolumns")
	public ResponseEntity<List<Map<String, String>>> getThemesColumns(HttpServletRequest request) throws ServiceException {
		try {
			return new ResponseEntity<>(this.service.getThemesListColumns(request), HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	@RequestMapping("/themedeployer/businessentities/tree")
	public ResponseEntity<JSONBusinessEntityTreeContainer> getTree(HttpServletRequest request) throws ServiceException {
		try {
			List<IBusinessEntity> entities = this.service.getBusinessEntities(request);
			JSONBusinessEntityTreeContainer cont = new JSONBusinessEntityTreeContainer();
			// convertEntities runs FieldUtil.evaluateEntityFieldDependency on each entity before
			// serialising it, so createMapping below sees the entities after that step.
			cont.setEntities(convertEntities(request, entities, RCMUtil.getIconURL(request, "SOXBusEntity")));
			// Builds the container's mapping from the same entity list that produced the JSON
			// array.
			cont.createMapping(entities);
			return new ResponseEntity<>(cont, HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	/**
	 * Same pass-through as getThemesColumns, for the business entity tree.
	 */
	@RequestMapping("/themedeployer/businessentities/treecolumns")
	public ResponseEntity<List<Map<String, String>>> getTreeColumns(HttpServletRequest request) throws ServiceException {
		try {
			return new ResponseEntity<>(this.service.getBusinessEntityTreeColumns(request), HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}

	}

	/**
	 * Starts a pull and replies with a one-key map holding String.valueOf of the service's result,
	 * e.g. {"procId": "42"} when the service returns 42.
	 */
	@RequestMapping(value = "/themedeployer/pull/start", method = RequestMethod.POST)
	public ResponseEntity<Map<String, String>> startPull(HttpServletRequest request, @RequestBody JSONThemeDeployerStart body) throws ServiceException {
		Map<String, String> result = new HashMap<>();
		try {

			// Runtime errors from the conversion, such as a null entries list, are not caught by
			// the clauses below and reach Spring unwrapped.
			ThemeDeployerStart startConfig = convertStartConfig(body);
			result.put("procId", String.valueOf(this.service.startPull(request, startConfig)));
			return new ResponseEntity<>(result, HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	/**
	 * Identical to startPull except that it calls the service's startPush.
	 */
	@RequestMapping(value = "/themedeployer/push/start", method = RequestMethod.POST)
	public ResponseEntity<Map<String, String>> startPush(HttpServletRequest request, @RequestBody JSONThemeDeployerStart body) throws ServiceException {
		Map<String, String> result = new HashMap<>();
		try {

			ThemeDeployerStart startConfig = convertStartConfig(body);
			result.put("procId", String.valueOf(this.service.startPush(request, startConfig)));
			return new ResponseEntity<>(result, HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			this.logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}

	}


}
