/*
 * Starts the control mapper and obligation mapper through their start calls, waits for the
 * launched process, then reads the results back through the list calls. start requires a 202 whose
 * url points at Process History, and awaitProcess parses the process id from it. expectLibraryIds
 * takes id and library id in pairs and compares each pair against the control list.
 */
package openpages.solutions.rcm;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.openpages.aurora.service.framework.process.GenericProcess;

import org.junit.Test;

/**
 * Control Mapper and Obligation Mapper: the start calls and the processes they launch.
 */
public class MapperStartTest extends RcmTestSupport {

	private GenericProcess start(String path, String body) throws Exception {
		String answer = postJson(path, body)
				.andExpect(status().isAccepted())
				.andExpect(jsonPath("$.url", containsString("Process History.pagespec")))
				.andReturn().getResponse().getContentAsString();
		return awaitProcess(JsonPath.read(answer, "$.url"));
	}

	/**
	 * Arguments must come in id, expected library id pairs; the JsonPath filter yields a list,
	 * get(0) takes its first match, and a null expected value matches a control whose field is
	 * null in the JSON.
	 */
	private void expectLibraryIds(String... idsAndLibraryIds) throws Exception {
		String list = postJson("controlmapper/control/list", "{\"filter\": []}").andReturn().getResponse().getContentAsString();
		for (int i = 0; i < idsAndLibraryIds.length; i += 2) {
			assertEquals(idsAndLibraryIds[i + 1], JsonPath.<java.util.List<String>>read(list,
					"$[?(@.id == '" + idsAndLibraryIds[i] + "')]['OPSS-Ctl:Library ID']").get(0));
		}
	}

	@Test
	public void controlMapperWritesAndClearsTheLibraryId() throws Exception {
		// Associating 21 and 23 with library control 17 writes CTL-1 to both, disassociating 22
		// clears its id, and 20 keeps CTL-1.
		GenericProcess process = start("controlmapper/start", "{\"control\": {\"associate\": [\"21\", \"23\"], \"disassociate\": [\"22\"]},"
				+ " \"librarycontrol\": {\"associate\": [\"17\"], \"disassociate\": []}}");
		assertEquals(GenericProcess.Status.DONE, process.getStatus());
		expectLibraryIds("21", "CTL-1", "23", "CTL-1", "22", null, "20", "CTL-1");
	}

	@Test
	public void controlMapperDisassociatesOnlyControlsOfTheLibraryControl() throws Exception {
		// Disassociating library control 17 clears only the listed controls that held its id: 20
		// loses CTL-1 while 23 keeps CTL-3, and 22, not listed, keeps CTL-1.
		GenericProcess process = start("controlmapper/start", "{\"control\": {\"associate\": [\"20\", \"23\"], \"disassociate\": []},"
				+ " \"librarycontrol\": {\"associate\": [], \"disassociate\": [\"17\"]}}");
		assertEquals(GenericProcess.Status.DONE, process.getStatus());
		expectLibraryIds("20", null, "23", "CTL-3", "22", "CTL-1");
	}

	@Test
	public void controlMapperWithoutALibraryControlFails() throws Exception {
		// With no library control chosen the start is still accepted, but the process fails with
		// the message and 21's library id stays empty.
		GenericProcess process = start("controlmapper/start", "{\"control\": {\"associate\": [\"21\"], \"disassociate\": []},"
				+ " \"librarycontrol\": {\"associate\": [], \"disassociate\": []}}");
		assertEquals(GenericProcess.Status.FAILED, process.getStatus());
		assertEquals("Library Id not defined", process.getFailure());
		expectLibraryIds("21", null);
	}

	@Test
	public void obligationMapperLinksAndUnlinks() throws Exception {
		// Afterwards requirement 14 is linked to control 19 alone and 19 to 14 alone, read from
		// both sides, while control 18 keeps requirements 15 and 16.
		GenericProcess process = start("obligationmapper/start", "{\"requirement\": {\"associate\": [\"14\"], \"disassociate\": [\"16\"]},"
				+ " \"control\": {\"associate\": [\"19\"], \"disassociate\": [\"17\"]}}");
		assertEquals(GenericProcess.Status.DONE, process.getStatus());
		postJson("obligationmapper/control/list", "{\"filter\": [], \"selectedIds\": [\"14\"]}")
				.andExpect(jsonPath("$[*].id", contains("19")));
		postJson("obligationmapper/requirement/list", "{\"filter\": [], \"selectedIds\": [\"19\"]}")
				.andExpect(jsonPath("$[*].id", contains("14")));
		postJson("obligationmapper/requirement/list", "{\"filter\": [], \"selectedIds\": [\"18\"]}")
				.andExpect(jsonPath("$[*].id", containsInAnyOrder("15", "16")));
	}
}
