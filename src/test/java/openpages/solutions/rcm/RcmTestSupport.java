/*
 * Base of the tests: sets system properties for the test data file and a new temporary config
 * directory before the web app's Spring context loads, reloads the data before each test, and
 * after each test deletes the saved configuration and asks for a reload. Its helpers send
 * configuration and REST calls as JSON and wait for the processes that start calls launch.
 */
package openpages.solutions.rcm;

import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.ObjectMapper;

import com.openpages.aurora.service.framework.process.GenericProcess;
import com.openpages.aurora.service.framework.process.ProcessUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import openpages.standin.Repository;
import openpages.standin.web.HostWebConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The plug-in in the stand-in host's Spring context, over the test data file, which is read anew for each test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = HostWebConfig.class)
public abstract class RcmTestSupport {

	protected static final String REST = "/solutions/rcm/rest/";

	protected static final String CONFIG = "/solutions/rcm/config/";

	private static final String DATA = "src/test/resources/test-data.json";

	static {
		try {
			System.setProperty("openpages.data", DATA);
			// A fresh temporary directory per JVM keeps any saved configuration from an earlier
			// run away; a failure here stops the class from loading.
			System.setProperty("openpages.config.dir", Files.createTempDirectory("rcm-config").toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	private WebApplicationContext context;

	protected MockMvc mvc;

	protected final ObjectMapper mapper = new ObjectMapper();

	@Before
	public void setUpHost() {
		// Reloading the data before each test undoes writes made by earlier tests, such as library
		// ids set by the mappers.
		Repository.load(DATA);
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	@After
	public void restoreShippedConfig() throws Exception {
		// Deleting the saved file and then calling reloadConfig puts the shipped configuration
		// back in force; delete's result is ignored, so a test that saved nothing passes through.
		new File(System.getProperty("openpages.config.dir"), "solutions-rcm.json").delete();
		mvc.perform(get(CONFIG + "reloadConfig"));
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> fetchConfig() throws Exception {
		// The configuration comes back as a plain map whose lists Jackson builds as mutable
		// ArrayLists, which addEntry relies on.
		return mapper.readValue(mvc.perform(get(CONFIG + "fetchConfig")).andReturn().getResponse().getContentAsString(), Map.class);
	}

	/**
	 * Appends a {"value": value} entry to the list under key; a missing key throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	protected static void addEntry(Map<String, Object> config, String key, String value) {
		((List<Object>) config.get(key)).add(Collections.singletonMap("value", value));
	}

	protected ResultActions putConfig(String call, Map<String, Object> config) throws Exception {
		return mvc.perform(put(CONFIG + call).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
				.content(mapper.writeValueAsString(config)));
	}

	protected ResultActions postJson(String path, String json) throws Exception {
		// Paths are relative to REST, and json is sent exactly as written.
		return mvc.perform(post(REST + path).contentType(MediaType.APPLICATION_JSON).content(json));
	}

	/** Waits for the process whose Process History url a start call answered, and gives it back. */
	protected GenericProcess awaitProcess(String url) throws InterruptedException {
		// The url must contain processId followed by digits; without it group(1) throws
		// IllegalStateException and fails the test.
		Matcher m = Pattern.compile("processId=(\\d+)").matcher(url);
		m.find();
		GenericProcess process = ProcessUtil.getProcess(Long.parseLong(m.group(1)));
		assertNotNull(process);
		// Polls every 20 ms up to 500 times, about 10 seconds, then returns the process whatever
		// its status, so callers must check for DONE or FAILED themselves.
		for (int i = 0; i < 500 && process.getStatus() == GenericProcess.Status.RUNNING; i++) {
			Thread.sleep(20);
		}
		return process;
	}
}
