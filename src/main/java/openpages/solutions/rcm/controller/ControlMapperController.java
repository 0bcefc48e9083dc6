/*
 * Serves the JSON endpoints behind the control mapper page: control and library-control listings
 * with their column definitions, filter comparators and source options for the filter UI, and the
 * POST that starts a mapping process. Both listing endpoints follow the same path. The selected
 * ids are resolved to a shared library id, the service fetches matching controls, and
 * prepareControls turns them into JSON, keeping only that library's controls when an id was found.
 * The start endpoint turns the four posted id lists into controls and a library id, hands them to
 * the service, and answers with the background process URL. Service exceptions map to 400 for
 * session errors and 500 otherwise.
 */
package openpages.solutions.rcm.controller;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.ISecurityService;
import com.ibm.openpages.api.service.IServiceFactory;
import com.ibm.openpages.api.service.ServiceFactory;
import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.admin.displaytype.IDisplayType;
import com.openpages.sdk.common.OpenpagesException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.FilterComparator;
import openpages.solutions.rcm.business.api.IControl;
import openpages.solutions.rcm.business.api.IControlMapperService;
import openpages.solutions.rcm.business.api.ISolutionConfigService;
import openpages.solutions.rcm.business.api.SourceOption;
import openpages.solutions.rcm.business.config.ControlMapperConfig;
import openpages.solutions.rcm.controller.base.AbstractController;
import openpages.solutions.rcm.controller.base.ServiceException;
import openpages.solutions.rcm.controller.json.model.JSONControl;
import openpages.solutions.rcm.controller.json.model.JSONControlMapperStart;
import openpages.solutions.rcm.controller.json.model.JSONFieldDefinition;
import openpages.solutions.rcm.controller.json.model.JSONFilter;
import openpages.solutions.rcm.util.FieldUtil;
import openpages.solutions.rcm.util.RCMUtil;
import openpages.solutions.rcm.util.query.QueryException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class ControlMapperController extends AbstractController {

	/**
	 * Business service behind every endpoint here: control lookups, library id resolution, field
	 * metadata, filter options and the process start.
	 */
	@Autowired
	IControlMapperService service;

	/**
	 * Read for the control mapper configuration, whose library settings name the control field
	 * that holds a control's library id.
	 */
	@Autowired
	private ISolutionConfigService serviceSolutionConfig;

	/*
	 * Build JSONControl array based on list of IControl objects
	 * 
	 * _controls - controls to convert; with a shared library id only those of
	 * that library are kept and shown as selected
	 * 
	 * _libraryIDField - library field id from configuration
	 * 
	 * _sharedLibraryID - Id of the shared lirary, if is null - control mapper
	 * start strategy
	 * 
	 */
	private static JSONControl[] prepareControls(HttpServletRequest request, List<IControl> _controls, String _iconUrl,
			String _libraryIDField, Object _sharedLibraryID) {
		// Stays empty when the control list is null or empty, so the result is then a zero-length
		// array and never null.
		List<JSONControl> jsoncontrol = new ArrayList<JSONControl>();
		if (_controls != null && _controls.size() > 0) {
			IServiceFactory serviceFactory = ServiceFactory.getServiceFactory(request);
			ISecurityService secService = serviceFactory.createSecurityService();
			IConfigurationService confService = serviceFactory.createConfigurationService();
			// One cache for every JSONControl built in this call, so controls converted later can
			// reuse display types looked up for earlier ones.
			Map<Id, IDisplayType> displayTypesCache = new HashMap<Id, IDisplayType>();
			// A non-null shared id means the caller resolved a library from the user's selection,
			// so the output is limited to that library.
			if (_sharedLibraryID != null) {
				// control mapper shared strategy
				for (IControl o : _controls) {
					IField libField = o.getField(_libraryIDField);
					// A control is kept only if it has the library field and that field's value
					// equals the shared id. For example, with shared id L, controls holding L
					// pass, while those holding M or lacking the field are dropped even though the
					// service returned them.
					if (libField != null && _sharedLibraryID.equals(FieldUtil.getObjectValueFromField(libField))) {
						JSONControl jc = new JSONControl(confService, secService, displayTypesCache, o);
						if (_iconUrl != null) {
							jc.setIcon(_iconUrl);
						}
						// Controls of the shared library come back marked as selected; in the
						// start strategy below the selected flag is left untouched.
						jc.setSelected(true);
						jsoncontrol.add(jc);
					}
				}
			} else {
				// control mapper start strategy
				for (IControl o : _controls) {
					JSONControl jc = new JSONControl(confService, secService, displayTypesCache, o);
					if (_iconUrl != null) {
						jc.setIcon(_iconUrl);
					}
					jsoncontrol.add(jc);
				}
			}
		}
		// The list is copied into an array in the order the service returned the controls.
		return jsoncontrol.toArray(new JSONControl[0]);
	}

	@RequestMapping("/controlmapper/control/list")
	public ResponseEntity<JSONControl[]> getControlList(HttpServletRequest request, @RequestBody JSONFilter filter)
			throws ServiceException {

		// Ids of controls the user has already picked; they decide which library the listing is
		// limited to.
		List<String> controlIds = filter.getSelectedIds();
		try {
			logger.debug("try to find shared Library Id for Selected Id list", controlIds);

			Object sharedLibraryID = null;
			// With no selection, sharedLibraryID stays null. The service then gets null as the
			// library id, and prepareControls takes the start strategy, keeping every returned
			// control.
			if (controlIds != null && !controlIds.isEmpty()) {
				List<Id> ids = new ArrayList<Id>();
				for (String entry : controlIds) {
					ids.add(new Id(entry));
				}

				sharedLibraryID = service.getControlLibraryId(request, ids.toArray(new Id[0]));
				// The service returned no library id for the selection, so an empty list is
				// answered with 200 and no control query is made.
				if (sharedLibraryID == null) {
					return new ResponseEntity<JSONControl[]>(new JSONControl[0], HttpStatus.OK);
				}
			}

			logger.debug("try to find Library contols for library id: ", sharedLibraryID);

			List<IControl> controls = service.getControls(request, filter.getFilter(), filter.getComplexQuery(),
					sharedLibraryID);

			// The configured library id field is what prepareControls compares against
			// sharedLibraryID to filter and select controls.
			ControlMapperConfig conf = serviceSolutionConfig.getControlMapper();
			String liraryIdField = conf.getLibraryConfig().getControlLibIdField();

			JSONControl[] jsonControls = prepareControls(request, controls,
					RCMUtil.getIconURL(request, "SOXControl"), liraryIdField, sharedLibraryID);
			return new ResponseEntity<JSONControl[]>(jsonControls, HttpStatus.OK);
		} catch (QueryException e) {
			logger.error(e);
			// A query error while a complex query was sent is taken as bad filter logic from the
			// user, and answered with 400 and a translated message. If fetching that translation
			// throws OpenpagesException, it is ignored and the generic error below is thrown.
			if (filter.getComplexQuery() != null) {
				try {
					throw new ServiceException(
							I18NClient.getApplicationText("rcm.global.helper.error.filter.logic", request),
							HttpStatus.BAD_REQUEST.value());
				} catch (OpenpagesException e1) {
					// ignore - avoid message translation exception
				}
			}
			// Reached for simple filters, or when the translated message could not be obtained; it
			// carries the query error's own message with 500.
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (RCMException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	@RequestMapping("/controlmapper/control/listcolumns")
	public ResponseEntity<List<JSONFieldDefinition>> getControlListColumns(HttpServletRequest request)
			throws ServiceException {
		try {
			// Column definitions come from the control field metadata, converted by the base class
			// helper, and are answered with 202 like the other metadata endpoints here.
			return new ResponseEntity<List<JSONFieldDefinition>>(convertFieldsToJSON(service.getControlFields(request)),
					HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	@RequestMapping("/controlmapper/filtercomparators")
	public ResponseEntity<List<FilterComparator>> getFilterComparators(HttpServletRequest request)
			throws ServiceException {
		try {
			return new ResponseEntity<List<FilterComparator>>(service.getFilterComparators(request),
					HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	@RequestMapping("/controlmapper/librarycontrol/list")
	public ResponseEntity<JSONControl[]> getLibraryControlList(HttpServletRequest request,
			@RequestBody JSONFilter filter) throws ServiceException {
		// Follows the same flow as getControlList, except that controls come from
		// getLibraryControls. The shared-library filtering and selection marking in
		// prepareControls apply to them in the same way.
		List<String> controlIds = filter.getSelectedIds();
		try {

			Object sharedLibraryID = null;
			if (controlIds != null && !controlIds.isEmpty()) {
				logger.debug("try to find shared Library Id for Selected Id list", controlIds);
				List<Id> ids = new ArrayList<Id>();
				for (String entry : controlIds) {
					ids.add(new Id(entry));
				}
				sharedLibraryID = service.getControlLibraryId(request, ids.toArray(new Id[0]));
				if (sharedLibraryID == null) {
					return new ResponseEntity<JSONControl[]>(new JSONControl[0], HttpStatus.OK);
				}
			}

			logger.debug("try to find Library contols for library id: ", sharedLibraryID);

			List<IControl> controls = service.getLibraryControls(request, filter.getFilter(), filter.getComplexQuery(),
					sharedLibraryID);

			ControlMapperConfig conf = serviceSolutionConfig.getControlMapper();
			String liraryIdField = conf.getLibraryConfig().getControlLibIdField();

			JSONControl[] jsonControls = prepareControls(request, controls,
					RCMUtil.getIconURL(request, "SOXControl"), liraryIdField, sharedLibraryID);
			return new ResponseEntity<JSONControl[]>(jsonControls, HttpStatus.OK);
		} catch (QueryException e) {
			logger.error(e);
			if (filter.getComplexQuery() != null) {
				try {
					throw new ServiceException(
							I18NClient.getApplicationText("rcm.global.helper.error.filter.logic", request),
							HttpStatus.BAD_REQUEST.value());
				} catch (OpenpagesException e1) {
					// ignore - avoid message translation exception
				}
			}
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (RCMException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	@RequestMapping("/controlmapper/librarycontrol/listcolumns")
	public ResponseEntity<List<JSONFieldDefinition>> getLibraryControlListColumns(HttpServletRequest request)
			throws ServiceException {
		try {
			// Uses the same control field metadata as the control listing, so both tables get the
			// same columns.
			return new ResponseEntity<List<JSONFieldDefinition>>(convertFieldsToJSON(service.getControlFields(request)),
					HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	@RequestMapping("/controlmapper/sourceoptions")
	public ResponseEntity<List<SourceOption>> getSourceOptions(HttpServletRequest request) throws ServiceException {
		try {
			// Source options are returned exactly as the service builds them, with no JSON
			// conversion step.
			return new ResponseEntity<List<SourceOption>>(service.getSourceOptions(request), HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

	@RequestMapping(value = "/controlmapper/start", method = RequestMethod.POST)
	public ResponseEntity<Map<String, String>> start(HttpServletRequest request,
			@RequestBody JSONControlMapperStart start) throws ServiceException {
		try {
			logger.debug("Start ControlMapper!!");
			// Library controls to associate; only their library id is used, read from the
			// configured library id field.
			List<String> libraryControlIds = start.getLibraryControlAssociate();
			Object libraryId = null;
			if (libraryControlIds != null && libraryControlIds.size() > 0) {
				// fetch library Id
				List<IControl> control = service.getControls(request,
						convertIdList(libraryControlIds).toArray(new Id[0]));
				// Only the first fetched control is read, so the library id of the other listed
				// controls is never consulted.
				IControl libControl = control.get(0);
				IField libraryIdField = libControl.getField(
						serviceSolutionConfig.getControlMapper().getLibraryConfig().getControlLibIdField());
				libraryId = FieldUtil.getObjectValueFromField(libraryIdField);
			}

			// Stays null when no controls to associate were posted, so the service then receives
			// null rather than an empty list.
			List<IControl> controls = null;
			List<String> controlsAssIds = start.getControlAssociate();
			if (controlsAssIds != null && controlsAssIds.size() > 0) {
				controls = service.getControls(request, convertIdList(controlsAssIds).toArray(new Id[0]));
			}
			// Only the first library control to disassociate is passed on. It stays null when that
			// list is missing or empty, or when it resolves to no controls.
			IControl librarycontrolDis = null;
			List<String> libraryControlsDis = start.getLibraryControlDisassociate();
			if (libraryControlsDis != null && libraryControlsDis.size() > 0) {
				List<IControl> controlList = service.getControls(request,
						convertIdList(libraryControlsDis).toArray(new Id[0]));
				if (controlList != null && controlList.size() > 0) {
					librarycontrolDis = controlList.get(0);
				}

			}

			List<IControl> controlsDis = null;
			List<String> controlsDisIds = start.getControlDisassociate();
			if (controlsDisIds != null && controlsDisIds.size() > 0) {
				controlsDis = service.getControls(request, convertIdList(controlsDisIds).toArray(new Id[0]));
			}

			Map<String, String> result = new HashMap<String, String>();
			// Any of the four inputs may be null. The service starts one background process, and
			// its id becomes the returned URL.
			long procId = service.start(request, libraryId, controls, librarycontrolDis, controlsDis);
			result.put("url", RCMUtil.getBackendProcessURL(request, procId));
			return new ResponseEntity<Map<String, String>>(result, HttpStatus.ACCEPTED);
		} catch (RCMException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		} catch (AuroraSessionException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST.value());
		} catch (OpenpagesException e) {
			logger.error(e);
			throw new ServiceException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
		}
	}

}
