/*
 * Checks two REST answers of the RCM plug-in through MockMvc: the i18n key lookup, which answers
 * only keys that have a text, and the theme deployer's control options, which follow the config
 * saved just before the call.
 */
package openpages.solutions.rcm;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.Test;

public class TextsAndOptionsTest extends RcmTestSupport {

	@Test
	public void i18nKeysAnswersTheKnownTextsOnly() throws Exception {
		// Three keys are asked for, but the answer object must hold exactly two entries, so
		// "rcm.no.such.key" is left out of the answer altogether.
		postJson("i18n/keys", "{\"keys\": [\"rcm.controlmapper.title\", \"rcm.global.helper.error.filter.logic\", \"rcm.no.such.key\"]}")
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$['rcm.controlmapper.title']").value("Control Mapper"))
				.andExpect(jsonPath("$['rcm.global.helper.error.filter.logic']").value("The filter logic is not valid."));
	}

	@Test
	public void controlOptionsAreThoseOfTheConfig() throws Exception {
		// The fetched config is saved again through updateConfig with two option flags turned off,
		// and saved must be true, so the validator found no error in it; the options call then
		// answers 202 Accepted, and link, which the test leaves as fetched, is expected true.
		Map<String, Object> config = fetchConfig();
		config.put("themeDeployer_controlOptions_none", false);
		config.put("themeDeployer_controlOptions_createAndLink", false);
		putConfig("updateConfig", config).andExpect(jsonPath("$.saved").value(true));
		mvc.perform(get(REST + "themedeployer/controloptions"))
				.andExpect(status().isAccepted())
				.andExpect(jsonPath("$.none").value(false))
				.andExpect(jsonPath("$.link").value(true))
				.andExpect(jsonPath("$.createAndLink").value(false));
	}
}
