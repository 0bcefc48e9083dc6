/*
 * Checks who may open the configuration page, the validator's messages, that a saved configuration
 * takes effect on the next call, and that each helper screen gets its title, object id and view.
 * Changes go through fetchConfig, an edit to the returned map and putConfig; the base class
 * deletes the saved file and reloads after each test, so no change here reaches another test.
 */
package openpages.solutions.rcm;

import static org.hamcrest.Matchers.empty;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The solution configuration calls and the helpers' screens.
 */
public class ConfigAndScreensTest extends RcmTestSupport {

	@Test
	public void configPageIsForAdministratorsOnly() throws Exception {
		// The plain request is let through to the configuration view, while the one whose remote
		// user is set to an ordinary login gets the add app view with the error.
		mvc.perform(get(CONFIG + "showConfig"))
				.andExpect(view().name("rcmThemeDeployerConfigOLD"))
				.andExpect(model().attribute("appId", "solutions/rcm/config"));
		// The post-processor sets the remote user on the mock request before it is performed.
		mvc.perform(get(CONFIG + "showConfig").with(request -> {
			request.setRemoteUser("jdoe");
			return request;
		}))
				.andExpect(view().name("addNewApp"))
				.andExpect(model().attribute("hasError", true))
				.andExpect(model().attribute("errorMessage", "You do not have access to the RCM configuration."));
	}

	@Test
	public void validatorReportsFoldersAndFieldsThatDoNotExist() throws Exception {
		// Four broken entries give four messages in this order, the first flagged as an error; the
		// empty root folder counts as missing, and an empty column list as a field that does not
		// fit.
		Map<String, Object> config = fetchConfig();
		config.put("base_libraryFolder_control", "/Nowhere");
		config.put("base_rootFolder_entity", "");
		addEntry(config, "themeDeployer_fieldsCopy_theme", "OPSS-CT:No Such Field");
		config.put("themeDeployer_gridColumns_theme", Collections.emptyList());
		putConfig("validateConfig", config)
				.andExpect(jsonPath("$.issues[*].message").value(org.hamcrest.Matchers.contains(
						"Control library folder: the folder does not exist or holds no controls.",
						"Root entity folder: the folder does not exist or holds no business entities.",
						"Theme fields to copy: a field does not exist on the object type or does not fit.",
						"Theme list columns: a field does not exist on the object type or does not fit.")))
				.andExpect(jsonPath("$.issues[0].error").value(true));
	}

	@Test
	public void validatorChecksRequirementFieldPairs() throws Exception {
		// A lone field and two pairs joined by | are each rejected with the same single message.
		for (String pair : new String[] { "OPSS-Req:Priority", "OPSS-Req:Priority|OPSS-ReqEval:Weight", "OPSS-Req:Priority|OPSS-ReqEval:Missing" }) {
			// Fetching anew each pass keeps the earlier pass's entry out of the map sent.
			Map<String, Object> config = fetchConfig();
			addEntry(config, "themeDeployer_fieldsCopy_requirement", pair);
			putConfig("validateConfig", config)
					.andExpect(jsonPath("$.issues[*].message").value(org.hamcrest.Matchers.contains(
							"Requirement fields to copy: a field does not exist on the object type or does not fit.")));
		}
	}

	@Test
	public void savedConfigDropsEmptyEntriesAndIsInForceAtOnce() throws Exception {
		Map<String, Object> config = fetchConfig();
		// With a limit of 2 below the number of controls, the list call fails with 500 rather than
		// cutting the results.
		config.put("controlmapper_result_limit", 2);
		addEntry(config, "themeDeployer_fieldsCopy_theme", "");
		addEntry(config, "themeDeployer_gridColumns_businessEntity", "");
		putConfig("updateConfig", config)
				.andExpect(jsonPath("$.saved").value(true))
				.andExpect(jsonPath("$.issues", empty()));

		Map<String, Object> saved = fetchConfig();
		// Each list reads back at 3 entries, one fewer than was sent, because the blank entry was
		// dropped on save.
		assertEquals(3, ((List<?>) saved.get("themeDeployer_fieldsCopy_theme")).size());
		assertEquals(3, ((List<?>) saved.get("themeDeployer_gridColumns_businessEntity")).size());
		postJson("controlmapper/control/list", "{\"filter\": []}")
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.message").value("The search reached the limit of 2 results. Narrow the filter."));

		// Removing the key and saving again lifts the limit, as the 200 answer shows; the map
		// still holds the blank entries, which are dropped once more.
		config.remove("controlmapper_result_limit");
		putConfig("updateConfig", config).andExpect(jsonPath("$.saved").value(true));
		postJson("controlmapper/control/list", "{\"filter\": []}").andExpect(status().isOk());
	}

	@Test
	public void helperScreensShowTheirTitleAndObject() throws Exception {
		// The control mapper screen is checked by its forwarded JSP path, the others by view name;
		// the assessment start and refresh guidance screens also put the oid parameter into the
		// model.
		mvc.perform(get("/solutions/rcm/controlmapper"))
				.andExpect(model().attribute("title", "Control Mapper"))
				.andExpect(forwardedUrl("/WEB-INF/views/RCM_ControlMapper.jsp"));
		mvc.perform(get("/solutions/rcm/obligationmapper"))
				.andExpect(model().attribute("title", "Obligation Mapper"))
				.andExpect(view().name("RCM_ObligationMapper"));
		mvc.perform(get("/solutions/rcm/assessmentstart").param("oid", "40"))
				.andExpect(model().attribute("title", "Assessment Start"))
				.andExpect(model().attribute("oid", "40"))
				.andExpect(view().name("RCM_AssessmentStart"));
		mvc.perform(get("/solutions/rcm/refreshguidance").param("oid", "41"))
				.andExpect(model().attribute("title", "Refresh Guidance"))
				.andExpect(model().attribute("oid", "41"))
				.andExpect(view().name("RCM_RefreshGuidance"));
	}
}
