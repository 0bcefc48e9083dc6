/*
 * Contract for starting risk assessments from a servlet request. validateStatus checks an
 * assessment, start launches it and returns a long, and getCurrentRiskAssessment looks up the open
 * assessment in a given folder. Every method can throw RCMException, AuroraSessionException or
 * OpenpagesException.
 */
package openpages.solutions.rcm.business.api;

import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;

public interface IAssessmentStartService {
	boolean validateStatus(HttpServletRequest req, IRiskAssessment riskAssessment) 
			throws RCMException, AuroraSessionException, OpenpagesException;

	long start(HttpServletRequest req, IRiskAssessment riskAssessment)
			throws RCMException, AuroraSessionException, OpenpagesException;
	
	/**
	 * Returns current (open) risk assessment.
	 * @param req
	 * @param riskAssessmentFolder
	 * @return
	 * @throws RCMException
	 * @throws AuroraSessionException
	 * @throws OpenpagesException
	 */
	IRiskAssessment getCurrentRiskAssessment(HttpServletRequest req, String riskAssessmentFolder)
			throws RCMException, AuroraSessionException, OpenpagesException;

}
