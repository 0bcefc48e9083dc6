package openpages.solutions.rcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.openpages.aurora.service.framework.process.GenericProcess;

import java.util.ArrayList;
import java.util.List;

import openpages.standin.Repository;
import openpages.standin.StoredObject;

import org.junit.Test;

/**
 * Theme Deployer: pull and push, their control options, and the stale links they remove.
 */
public class ThemeDeployerTest extends RcmTestSupport {

	/**
	 * entries must already be quoted JSON strings joined by commas, as in "\"12\", \"13\"", since
	 * they are pasted into the array as they stand; the start call must answer 202 with a procId,
	 * which becomes "processId=<id>" for awaitProcess.
	 */
	private void deploy(String direction, String oid, String entries, String controlOption) throws Exception {
		String answer = postJson("themedeployer/" + direction + "/start",
				"{\"oid\": \"" + oid + "\", \"entries\": [" + entries + "], \"controlOption\": \"" + controlOption + "\"}")
				.andExpect(status().isAccepted())
				.andReturn().getResponse().getContentAsString();
		GenericProcess process = awaitProcess("processId=" + JsonPath.read(answer, "$.procId"));
		// The process's failure is the assertion message, so a run that does not end in DONE
		// reports why.
		assertEquals(process.getFailure(), GenericProcess.Status.DONE, process.getStatus());
	}

	/**
	 * Keeps only direct children whose type name equals type exactly, in the order getChildren
	 * gives; an empty list when none match.
	 */
	private static List<StoredObject> children(long id, String type) {
		List<StoredObject> list = new ArrayList<StoredObject>();
		for (StoredObject child : Repository.get().getChildren(id)) {
			if (child.getType().getName().equals(type)) {
				list.add(child);
			}
		}
		return list;
	}

	/**
	 * Fails the test unless exactly one object is given, so callers use it both to assert
	 * uniqueness and to unwrap the object.
	 */
	private static StoredObject only(List<StoredObject> objects) {
		assertEquals(1, objects.size());
		return objects.get(0);
	}

	/**
	 * One value per object in the same order, nulls included; callers only test contains, so order
	 * does not matter to them.
	 */
	private static List<Object> values(List<StoredObject> objects, String field) {
		List<Object> list = new ArrayList<Object>();
		for (StoredObject object : objects) {
			list.add(object.getValue(field));
		}
		return list;
	}

	private static StoredObject theme(long planId, String libraryId) {
		List<StoredObject> themes = new ArrayList<StoredObject>();
		for (StoredObject theme : children(planId, "ComplianceTheme")) {
			// Calling equals on libraryId keeps a theme with no library ID (a null value) from
			// failing the loop; only() then fails when no theme or more than one theme of the plan
			// carries that ID.
			if (libraryId.equals(theme.getValue("OPSS-CT:Library ID"))) {
				themes.add(theme);
			}
		}
		return only(themes);
	}

	@Test
	public void pullCopiesLibraryThemesIntoThePlan() throws Exception {
		deploy("pull", "30", "\"12\", \"13\"", "createAndLink");

		// TH-1 must still have id 31, so the pull updates the plan's existing theme in place,
		// overwriting its objective from the library, and object 35 must no longer list 31 among
		// its parents.
		StoredObject dataProtection = theme(30, "TH-1");
		assertEquals(31L, dataProtection.getId());
		assertEquals("Personal data is handled lawfully and kept secure.", dataProtection.getValue("OPSS-CT:Objective"));
		assertEquals(2, children(31, "ReqEval").size());
		assertFalse(Repository.get().find(35).getParents().contains(31L));

		// TH-2 is placed in the plan's own folder; its single evaluation takes REQ-3 and priority
		// High and also has object 16 among its parents.
		StoredObject financial = theme(30, "TH-2");
		assertEquals("/Global/Europe/Europe Compliance Plan", financial.getLocation());
		StoredObject evaluation = only(children(financial.getId(), "ReqEval"));
		assertEquals("REQ-3", evaluation.getValue("OPSS-ReqEval:Library ID"));
		assertEquals("High", evaluation.getValue("OPSS-ReqEval:Priority"));
		assertTrue(evaluation.getParents().contains(16L));

		// Under createAndLink the evaluation gets two controls, one with CTL-3, while a new CTL-2
		// control of type Preventive is created under 33; one of the evaluation's controls must
		// carry that new control's id as its Resource ID, which matches because Id compares by
		// value.
		List<StoredObject> controls = children(evaluation.getId(), "SOXControl");
		assertEquals(2, controls.size());
		assertTrue(values(controls, "OPSS-Ctl:Library ID").contains("CTL-3"));
		StoredObject created = only(children(33, "SOXControl"));
		assertEquals("CTL-2", created.getValue("OPSS-Ctl:Library ID"));
		assertEquals("Preventive", created.getValue("OPSS-Ctl:Control Type"));
		assertTrue(values(controls, "Resource ID").contains(new com.ibm.openpages.api.metadata.Id(created.getId())));
	}

	@Test
	public void secondPullUpdatesInsteadOfDuplicating() throws Exception {
		// After the same pull twice, only() fails on a second evaluation, and the control count
		// stays at two, so the rerun updates instead of adding copies.
		deploy("pull", "30", "\"13\"", "createAndLink");
		deploy("pull", "30", "\"13\"", "createAndLink");
		StoredObject evaluation = only(children(theme(30, "TH-2").getId(), "ReqEval"));
		assertEquals(2, children(evaluation.getId(), "SOXControl").size());
	}

	@Test
	public void linkCreatesNoControls() throws Exception {
		// With link, the only control under 32 is 20 and nothing is created under 33; compare
		// noneLeavesControlsAlone, where 32 keeps 24.
		deploy("pull", "30", "\"12\"", "link");
		assertEquals(20L, only(children(32, "SOXControl")).getId());
		assertTrue(children(33, "SOXControl").isEmpty());
	}

	@Test
	public void noneLeavesControlsAlone() throws Exception {
		deploy("pull", "30", "\"12\"", "none");
		assertEquals(24L, only(children(32, "SOXControl")).getId());
		assertTrue(children(33, "SOXControl").isEmpty());
	}

	@Test
	public void pushCreatesTheMissingPlan() throws Exception {
		// Pushing library theme 13 to 4 must leave exactly one CompliancePlan under 4, located at
		// "/Global/Americas/" plus its name; the pushed theme's evaluation has two controls, one
		// with Resource ID 23.
		deploy("push", "13", "\"4\"", "createAndLink");
		StoredObject plan = only(children(4, "CompliancePlan"));
		assertEquals("/Global/Americas/" + plan.getName(), plan.getLocation());
		StoredObject evaluation = only(children(theme(plan.getId(), "TH-2").getId(), "ReqEval"));
		List<Object> controls = values(children(evaluation.getId(), "SOXControl"), "Resource ID");
		assertEquals(2, controls.size());
		assertTrue(controls.contains(new com.ibm.openpages.api.metadata.Id(23)));
	}

	@Test
	public void pullIntoTheLibraryAndPushOfAnEntityThemeAreRefused() throws Exception {
		// Both refusals come back from the start call itself as 500 with the text in $.message,
		// not as a process that ends in failure.
		postJson("themedeployer/pull/start", "{\"oid\": \"11\", \"entries\": [\"12\"], \"controlOption\": \"none\"}")
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.message").value("Themes cannot be pulled into the compliance plan of the library."));
		postJson("themedeployer/push/start", "{\"oid\": \"31\", \"entries\": [\"4\"], \"controlOption\": \"none\"}")
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.message").value("Only themes of the library can be pushed."));
	}

	@Test
	public void screensRedirectToTheHostsRoute() throws Exception {
		// The plug-in's screen URLs only redirect to the host's React route, passing oid on and
		// adding a bare saTitle parameter.
		mvc.perform(get("/solutions/rcm/themedeployer/pull").param("oid", "30"))
				.andExpect(redirectedUrl("/app/jspview/react/grc/rcmtd/pull?oid=30&saTitle"));
		mvc.perform(get("/solutions/rcm/themedeployer/push").param("oid", "13"))
				.andExpect(redirectedUrl("/app/jspview/react/grc/rcmtd/push?oid=13&saTitle"));
	}
}
