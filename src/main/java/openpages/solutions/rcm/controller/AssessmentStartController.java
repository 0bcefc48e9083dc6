/*
 * Handles the POST that starts a risk assessment from the helper page. It loads the assessment
 * named by the posted object id and asks the service whether its status allows a start. If it
 * does, it starts the assessment and answers 202 with the URL of the background process that was
 * created. Service exceptions become ServiceException: session errors map to 400, and other RCM
 * and OpenPages errors map to 500.
 */
package openpages.solutions.rcm.controller;

import com.ibm.openpages.api.Check;
import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.api.IAssessmentStartService;
import openpages.solutions.rcm.business.api.IRiskAssessment;
import openpages.solutions.rcm.controller.base.AbstractController;
import openpages.solutions.rcm.controller.base.ServiceException;
import openpages.solutions.rcm.controller.json.model.JSONAssessmentStart;
import openpages.solutions.rcm.util.RCMUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class AssessmentStartController extends AbstractController {

	@Autowired
	private IAssessmentStartService service;

	@RequestMapping(value = "/assessmentstart/start", method = RequestMethod.POST)
	public ResponseEntity<Map<String, String>> start(HttpServletRequest request, @RequestBody JSONAssessmentStart start)
			throws ServiceException {
		try {
			logger.debug("Assessment Start Helper");
			String oid = start.getOid();
			logger.debug("Get Entity by Id [" + oid + "]...");
			// Rejects a request whose body carried no oid before any lookup is made.
			Check.checkNotNull(oid, "Object id delivered by the helper frontend is null");
			IRiskAssessment assessmentEntity = service.getCurrentRiskAssessment(request, oid);
			logger.debug("Validate Assessment Data...");
			// A false result means the assessment cannot be started in its current state, which is
			// treated as already running. The client then gets 405 with a translated message, and
			// no second process is started.
			if (service.validateStatus(request, assessmentEntity)) {
				logger.debug("Start Assessment");
				long processId = service.start(request, assessmentEntity);
				Map<String, String> result = new HashMap<String, String>();
				// The process id returned by the service becomes a URL the frontend can follow to
				// the started background process.
				result.put("url", RCMUtil.getBackendProcessURL(request, processId));
				return new ResponseEntity<Map<String, String>>(result, HttpStatus.ACCEPTED);
			} else {
				logger.warn("Assessment is already in progress");
				throw new ServiceException(I18NClient.getApplicationText("rcm.assessmentstart.error.invalid_status", request),
						HttpStatus.METHOD_NOT_ALLOWED.value());
			}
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
