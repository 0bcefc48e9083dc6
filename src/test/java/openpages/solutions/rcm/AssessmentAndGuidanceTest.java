/*
 * Drives the assessment start and refresh guidance calls over the test data and checks what they
 * write to stored objects and to the outbox. startAssessment posts a start, requires 202 Accepted
 * and waits on the process whose id the answered url carries, while value reads one field straight
 * from the repository. The refresh guidance tests await no process and read the rolled-up ratings
 * right after the post.
 */
package openpages.solutions.rcm;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.openpages.aurora.service.framework.process.GenericProcess;

import java.util.List;
import java.util.Map;

import openpages.standin.Outbox;
import openpages.standin.Repository;
import openpages.standin.StoredObject;

import org.junit.Test;

/**
 * Assessment Start and Refresh Guidance.
 */
public class AssessmentAndGuidanceTest extends RcmTestSupport {

	/**
	 * The oid is spliced into the JSON as raw text, so it must hold no quotes; awaitProcess scans
	 * the answered $.url for processId.
	 */
	private GenericProcess startAssessment(String oid) throws Exception {
		String answer = postJson("assessmentstart/start", "{\"oid\": \"" + oid + "\"}")
				.andExpect(status().isAccepted())
				.andReturn().getResponse().getContentAsString();
		return awaitProcess(JsonPath.read(answer, "$.url"));
	}

	private static Object value(long id, String field) {
		return Repository.get().find(id).getValue(field);
	}

	@Test
	public void assessmentStartSetsLifecyclesStatusAndMailsOwners() throws Exception {
		// The outbox is not cleared here, so the count taken before the start marks where this
		// test's mails begin.
		int mailsBefore = Outbox.getMails().size();
		assertEquals(GenericProcess.Status.DONE, startAssessment("40").getStatus());

		// Objects 41 and 42 are read on theme lifecycle fields and 43 to 45 on evaluation ones; 42
		// and 45 must stay without a lifecycle name, and assessment 40 moves to Awaiting
		// Assessment.
		assertEquals("RCM Theme Assessment", value(41, "OPLC-ComplianceTheme:LCName"));
		assertEquals("Start Assessment", value(41, "OPLC-ComplianceTheme:LCTransition"));
		assertNull(value(42, "OPLC-ComplianceTheme:LCName"));
		assertEquals("Start Evaluation", value(43, "OPLC-ReqEval:LCTransition"));
		assertEquals("RCM Requirement Evaluation", value(44, "OPLC-ReqEval:LCName"));
		assertNull(value(45, "OPLC-ReqEval:LCName"));
		assertEquals("Awaiting Assessment", value(40, "OPSS-RA:Status"));

		List<Outbox.Mail> mails = Outbox.getMails().subList(mailsBefore, Outbox.getMails().size());
		// Only the first mail's place is relied on; mails 1 and 2 are joined below so the checks
		// hold in either order.
		assertEquals(3, mails.size());
		assertEquals("jane.doe@example.com", mails.get(0).getTo());
		assertEquals("rcm-notifications@example.com", mails.get(0).getFrom());
		assertEquals("Assessment started: themes for you to assess", mails.get(0).getSubject());
		assertTrue(mails.get(0).getBody().contains("<a href=\"http://localhost:8080/openpages/view.resource.do?fileId=41\">Data Protection Assessment</a>"));
		StringBuilder evaluationMails = new StringBuilder();
		for (Outbox.Mail mail : mails.subList(1, 3)) {
			evaluationMails.append(mail.getTo()).append(mail.getBody());
		}
		// Each expected string puts a recipient address right before a body, which ties each owner
		// to the evaluation link in that owner's own mail.
		assertTrue(evaluationMails.toString().contains("jane.doe@example.com<p>An assessment has started. You own these requirement evaluations:</p><ul><li><a href=\"http://localhost:8080/openpages/view.resource.do?fileId=43\">"));
		assertTrue(evaluationMails.toString().contains("ben.wong@example.com<p>An assessment has started. You own these requirement evaluations:</p><ul><li><a href=\"http://localhost:8080/openpages/view.resource.do?fileId=44\">"));
	}

	@Test
	public void statusOutsideTheScopeIsRefused() throws Exception {
		// The refusal comes before any process: the answer is 405 instead of 202, with the message
		// as JSON, and 46's status is left as it was.
		postJson("assessmentstart/start", "{\"oid\": \"46\"}")
				.andExpect(status().isMethodNotAllowed())
				.andExpect(jsonPath("$.message").value("The assessment cannot be started: the status of the risk assessment is not in scope."));
		assertEquals("Awaiting Approval", value(46, "OPSS-RA:Status"));
	}

	@Test
	public void unknownAndEmptyStatusesMayStart() throws Exception {
		// As the test's name has it, 60 and 62 carry an unknown and an empty status; both starts
		// complete, and theme 63 gets the start transition.
		assertEquals(GenericProcess.Status.DONE, startAssessment("60").getStatus());
		assertEquals("Awaiting Assessment", value(60, "OPSS-RA:Status"));
		assertEquals(GenericProcess.Status.DONE, startAssessment("62").getStatus());
		assertEquals("Start Assessment", value(63, "OPLC-ComplianceTheme:LCTransition"));
	}

	@Test
	public void assessmentWithoutThemesFails() throws Exception {
		// Here the start itself is accepted and the failure shows only on the process, as FAILED
		// with the message; the assessment's status is not moved.
		GenericProcess process = startAssessment("48");
		assertEquals(GenericProcess.Status.FAILED, process.getStatus());
		assertEquals("No themes of this risk assessment are in scope, so the assessment cannot be started.", process.getFailure());
		assertEquals("Not Started", value(48, "OPSS-RA:Status"));
	}

	@Test
	public void refreshGuidanceRollsEvaluationsUpToTheTheme() throws Exception {
		// Refresh guidance answers 202 with the object's own view url, not a Process History url.
		postJson("refreshguidance/start", "{\"oid\": \"41\"}")
				.andExpect(status().isAccepted())
				.andExpect(jsonPath("$.url").value("http://localhost:8080/openpages/view.resource.do?fileId=41"));
		// High (3) weighs 2, Low (1) has no weight: 7 / 3 rounds to 2; scores 4 x 2 and 2 x 1: 10 / 3 rounds to 3
		assertEquals(2, value(41, "OPSS-CT:Compliance Rating"));
		assertEquals(3, value(41, "OPSS-CT:Effectiveness Rating"));
		assertEquals(3, value(41, "OPSS-CT:Overall Rating"));
		assertEquals(2, value(41, "OPSS-CT:Requirement Count"));
		// Only the type of the refresh date is checked, since its value depends on when the test
		// runs.
		assertTrue(value(41, "OPSS-CT:Last Refresh Date") instanceof java.util.Date);

		// without the enum value mappings, enum ratings count as no value
		Map<String, Object> config = fetchConfig();
		// Saving without the two mapping keys puts the change in force for the very next call.
		config.remove("refresh_guidance_theme_requirement_eval_enum_value_mapping");
		config.remove("refresh_guidance_compliance_plan_theme_enum_value_mapping");
		putConfig("updateConfig", config);
		postJson("refreshguidance/start", "{\"oid\": \"41\"}").andExpect(status().isAccepted());
		// Compliance falls to 0 while effectiveness stays 3, so of the two only compliance rests
		// on the enum mappings.
		assertEquals(0, value(41, "OPSS-CT:Compliance Rating"));
		assertEquals(3, value(41, "OPSS-CT:Effectiveness Rating"));
	}

	@Test
	public void refreshGuidanceRoundsHalvesUpAndSkipsEmptyValues() throws Exception {
		postJson("refreshguidance/start", "{\"oid\": \"34\"}").andExpect(status().isAccepted());
		// High (3) and Medium (2): 2.5 rounds to 3; one score of 5, the other empty
		assertEquals(3, value(34, "OPSS-CT:Compliance Rating"));
		// The empty score is skipped rather than counted as 0: 5 / 1 gives 5, where counting it
		// would give 2.5, rounded to 3.
		assertEquals(5, value(34, "OPSS-CT:Effectiveness Rating"));
		assertEquals(5, value(34, "OPSS-CT:Overall Rating"));
	}

	@Test
	public void refreshGuidanceRollsThemesUpToThePlan() throws Exception {
		postJson("refreshguidance/start", "{\"oid\": \"30\"}").andExpect(status().isAccepted());
		// themes 31 (3, 4, weight 2) and 34 (1, 2, weight 1): 7 / 3 and 10 / 3
		StoredObject plan = Repository.get().find(30);
		// 3 x 2 + 1 x 1 = 7, and 7 / 3 = 2.33 gives 2; 4 x 2 + 2 x 1 = 10, and 10 / 3 = 3.33 gives
		// 3.
		assertEquals(2, plan.getValue("OPSS-CP:Compliance Rating"));
		assertEquals(3, plan.getValue("OPSS-CP:Effectiveness Rating"));
		assertEquals(3, plan.getValue("OPSS-CP:Overall Rating"));
		assertEquals(2, plan.getValue("OPSS-CP:Theme Count"));
	}

	@Test
	public void refreshGuidanceRefusesOtherTypes() throws Exception {
		// Object 20 is of a type refresh guidance does not handle, so the call answers 500 with
		// that type named in the message.
		postJson("refreshguidance/start", "{\"oid\": \"20\"}")
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.message", containsString("Objecttype not supported: SOXControl")));
	}
}
