package openpages.solutions.rcm;

import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.openpages.aurora.service.framework.process.GenericProcess;
import com.openpages.aurora.service.framework.process.ProcessUtil;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import openpages.standin.Repository;
import openpages.standin.web.HostWebConfig;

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

	private static final String DATA = "src/test/resources/test-data.json";

	static {
		try {
			System.setProperty("openpages.data", DATA);
			System.setProperty("openpages.config.dir", Files.createTempDirectory("rcm-config").toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	private WebApplicationContext context;

	protected MockMvc mvc;

	@Before
	public void setUpHost() {
		Repository.load(DATA);
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	protected ResultActions postJson(String path, String json) throws Exception {
		return mvc.perform(post(REST + path).contentType(MediaType.APPLICATION_JSON).content(json));
	}

	/** Waits for the process whose Process History url a start call answered, and gives it back. */
	protected GenericProcess awaitProcess(String url) throws InterruptedException {
		Matcher m = Pattern.compile("processId=(\\d+)").matcher(url);
		m.find();
		GenericProcess process = ProcessUtil.getProcess(Long.parseLong(m.group(1)));
		assertNotNull(process);
		for (int i = 0; i < 500 && process.getStatus() == GenericProcess.Status.RUNNING; i++) {
			Thread.sleep(20);
		}
		return process;
	}
}
