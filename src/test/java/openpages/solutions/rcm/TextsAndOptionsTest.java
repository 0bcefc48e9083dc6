package openpages.solutions.rcm;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.http.MediaType;

public class TextsAndOptionsTest extends RcmTestSupport {

	@After
	public void restoreShippedConfig() throws Exception {
		new File(System.getProperty("openpages.config.dir"), "solutions-rcm.json").delete();
		mvc.perform(get("/solutions/rcm/config/reloadConfig"));
	}

	@Test
	public void i18nKeysAnswersTheKnownTextsOnly() throws Exception {
		postJson("i18n/keys", "{\"keys\": [\"rcm.controlmapper.title\", \"rcm.global.helper.error.filter.logic\", \"rcm.no.such.key\"]}")
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.length()").value(2))
				.andExpect(jsonPath("$['rcm.controlmapper.title']").value("Control Mapper"))
				.andExpect(jsonPath("$['rcm.global.helper.error.filter.logic']").value("The filter logic is not valid."));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void controlOptionsAreThoseOfTheConfig() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> config = mapper.readValue(
				mvc.perform(get("/solutions/rcm/config/fetchConfig")).andReturn().getResponse().getContentAsString(), Map.class);
		config.put("themeDeployer_controlOptions_none", false);
		config.put("themeDeployer_controlOptions_createAndLink", false);
		mvc.perform(put("/solutions/rcm/config/updateConfig").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
				.content(mapper.writeValueAsString(config)))
				.andExpect(jsonPath("$.saved").value(true));
		mvc.perform(get(REST + "themedeployer/controloptions"))
				.andExpect(status().isAccepted())
				.andExpect(jsonPath("$.none").value(false))
				.andExpect(jsonPath("$.link").value(true))
				.andExpect(jsonPath("$.createAndLink").value(false));
	}
}
