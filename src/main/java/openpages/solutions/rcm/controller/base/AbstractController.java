/*
 * Base for the RCM REST controllers. It holds the shared conversion of business entities, themes,
 * field definitions and id strings into JSON model objects or platform Ids, plus one exception
 * handler. Subclasses throw ServiceException with an HTTP status code, and handleException returns
 * that exception as the response body with the matching status. Entity and theme conversion open
 * security and configuration services from the request's service factory and share one
 * display-type cache per call.
 */
package openpages.solutions.rcm.controller.base;

import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.ISecurityService;
import com.ibm.openpages.api.service.IServiceFactory;
import com.ibm.openpages.api.service.ServiceFactory;
import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.admin.displaytype.IDisplayType;
import com.openpages.sdk.repository.AccessDeniedException;
import com.openpages.sdk.repository.ResourceNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.api.IBusinessEntity;
import openpages.solutions.rcm.business.api.ITheme;
import openpages.solutions.rcm.controller.json.model.JSONBusinessEntity;
import openpages.solutions.rcm.controller.json.model.JSONFieldDefinition;
import openpages.solutions.rcm.controller.json.model.JSONTheme;
import openpages.solutions.rcm.util.FieldUtil;
import openpages.solutions.rcm.util.RCMLogger;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("/solutions/rcm/rest")
public abstract class AbstractController {

	protected static final String				JSON_URL_PARAM			= "url";
	/**
	 * Converts entities in list order, running FieldUtil.evaluateEntityFieldDependency on each
	 * first; a null or empty list gives an empty array. The display-type cache is created per call
	 * and handed to every JSONBusinessEntity, so lookups can be shared across the entities of one
	 * call but not between calls. A null iconUrl leaves each entity's icon unset.
	 */
	protected static JSONBusinessEntity[] convertEntities(HttpServletRequest request, List<IBusinessEntity> entities, String iconUrl) throws OpenpagesSessionException,
	OpenpagesServiceException, AccessDeniedException, ResourceNotFoundException {
		IServiceFactory serviceFactory = ServiceFactory.getServiceFactory(request);
		ISecurityService secService = serviceFactory.createSecurityService();
		IConfigurationService confService = serviceFactory.createConfigurationService();
		Map<Id, IDisplayType> displayTypesCache = new HashMap<>();
		List<JSONBusinessEntity> jsonEntities = new LinkedList<>();
		if ((entities != null) && (entities.size() > 0)) {
			for (IBusinessEntity entity : entities) {
				FieldUtil.evaluateEntityFieldDependency(entity, request);
				JSONBusinessEntity be = new JSONBusinessEntity(confService, secService, displayTypesCache, entity);
				if (iconUrl != null) {
					be.setIcon(iconUrl);
				}
				jsonEntities.add(be);
			}
		}
		return jsonEntities.toArray(new JSONBusinessEntity[] {});
	}
	/**
	 * Wraps each field definition in order; fields must not be null.
	 */
	protected static List<JSONFieldDefinition> convertFieldsToJSON(List<IFieldDefinition> fields) {
		List<JSONFieldDefinition> li = new LinkedList<>();
		for (IFieldDefinition field : fields) {
			li.add(new JSONFieldDefinition(field));
		}
		return li;
	}

	/**
	 * Keeps input order, with the list presized to the input size; ids must not be null.
	 */
	protected static List<Id> convertIdList(List<String> ids) {
		List<Id> list = new ArrayList<>(ids.size());
		for (String id : ids) {
			list.add(new Id(id));
		}
		return list;
	}

	/**
	 * Same scheme as convertEntities, applied to themes and without the field dependency step.
	 */
	protected static JSONTheme[] convertThemes(HttpServletRequest request, List<ITheme> themes, String iconUrl) {
		IServiceFactory serviceFactory = ServiceFactory.getServiceFactory(request);
		ISecurityService secService = serviceFactory.createSecurityService();
		IConfigurationService confService = serviceFactory.createConfigurationService();
		Map<Id, IDisplayType> displayTypesCache = new HashMap<>();
		List<JSONTheme> jsontheme = new ArrayList<>();

		if ((themes != null) && (themes.size() > 0)) {
			for (ITheme theme : themes) {
				JSONTheme th = new JSONTheme(confService, secService, displayTypesCache, theme);
				if (iconUrl != null) {
					th.setIcon(iconUrl);
				}
				jsontheme.add(th);
			}
		}
		return jsontheme.toArray(new JSONTheme[] {});
	}

	/**
	 * HttpStatus.valueOf throws IllegalArgumentException for a code it does not know, so a
	 * ServiceException must carry a standard HTTP status.
	 */
	protected static HttpStatus getHttpStatus(int status) {
		return HttpStatus.valueOf(status);
	}
	/**
	 * getClass() returns the runtime subclass, so log entries are named after the concrete
	 * controller.
	 */
	protected final RCMLogger						logger = RCMLogger.getLogger(getClass());

	/**
	 * Handles a ServiceException thrown from any handler of a subclass; the exception object
	 * itself becomes the response body.
	 */
	@ExceptionHandler(ServiceException.class)
	public ResponseEntity<ServiceException> handleException(ServiceException ex) {
		return new ResponseEntity<>(ex, getHttpStatus(ex.getStatus()));
	}

}
