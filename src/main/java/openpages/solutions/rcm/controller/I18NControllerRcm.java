/*
 * Translates a batch of message keys in one POST. Each string in the body's keys list is looked up
 * in the application texts for this request. The answer maps each key to its text.
 */
package openpages.solutions.rcm.controller;

import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.i18n.LocaleNotFoundException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.util.RCMLogger;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/solutions/rcm/rest/i18n")
public class I18NControllerRcm {

	/**
	 * Created with the runtime class, so a subclass would log under its own name.
	 */
	protected final RCMLogger logger = RCMLogger.getLogger(getClass());

	@RequestMapping(value = "/keys", method = RequestMethod.POST)
	public ResponseEntity<Map<String, String>> getKeys(HttpServletRequest request,
			@RequestBody Map<String, Object> body)
			throws OpenpagesSessionException, OpenpagesServiceException, LocaleNotFoundException {
		// The body must hold a JSON array of strings under keys; the cast is unchecked, so element
		// types are not verified here.
		List<String> list = (List<String>) body.get("keys");
		Map<String, String> out = new HashMap<String, String>();
		for (String key : list) {
			String val = I18NClient.getApplicationText(key, request);
			// Keys whose text is null or empty are left out of the map. For example, keys [a, b]
			// where only a has text give {a: text}, and the client sees b as untranslated by its
			// absence.
			if (val != null && !"".equals(val)) {
				out.put(key, val);
			}
		}
		return new ResponseEntity<Map<String, String>>(out, HttpStatus.OK);
	}

}
