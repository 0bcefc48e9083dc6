/*
 * Supplies the configuration object for each tool: refresh guidance, assessment start, control
 * mapper, obligation mapper and theme deployer. Each getter may throw RCMException. Only
 * getThemeDeployer takes the servlet request as input.
 */
package openpages.solutions.rcm.business.api;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.RCMException;
import openpages.solutions.rcm.business.config.AssessmentStartConfig;
import openpages.solutions.rcm.business.config.ControlMapperConfig;
import openpages.solutions.rcm.business.config.ObligationMapperConfig;
import openpages.solutions.rcm.business.config.RefreshGuidanceConfig;
import openpages.solutions.rcm.business.config.ThemeDeployerConfig;

public interface ISolutionConfigService {
	
	RefreshGuidanceConfig getRefreshGuidance() throws RCMException;
	
	AssessmentStartConfig getAssessmentStart() throws RCMException;
	
	ControlMapperConfig getControlMapper() throws RCMException;
	
	ObligationMapperConfig getObligationMapper() throws RCMException;
	
	ThemeDeployerConfig getThemeDeployer(HttpServletRequest req) throws RCMException;
}
