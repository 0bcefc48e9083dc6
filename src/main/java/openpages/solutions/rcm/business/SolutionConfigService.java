package openpages.solutions.rcm.business;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.openpages.apps.common.ConfigService;
import com.openpages.sdk.admin.configuration.IConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.api.ISolutionConfigService;
import openpages.solutions.rcm.business.config.AssessmentStartConfig;
import openpages.solutions.rcm.business.config.ControlMapperConfig;
import openpages.solutions.rcm.business.config.ObligationMapperConfig;
import openpages.solutions.rcm.business.config.RefreshGuidanceConfig;
import openpages.solutions.rcm.business.config.SolutionConfig;
import openpages.solutions.rcm.business.config.ThemeDeployerConfig;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

/**
 * Access layer for the solution config file.
 * Provides the config specific methods.
 */
@Service
public class SolutionConfigService extends ConfigService implements ISolutionConfigService {
  
  /* ---------------------------------------------------------- Statics  */
  
  /* Name of the configuration file */
  private static String CONFIG_FILE = "solutions-rcm.json";
  
  /* ---------------------------------------------------------- Constructor  */
  
  /**
   * Constructor needs explicit definition of validator and metadata file.
   */
  public SolutionConfigService() {
    // The base class needs the validator at construction. The metadata file is loaded from the
    // classpath, not from the file system.
    super(new SolutionConfigValidator());
    setConfigResourceMetadata( new ClassPathResource("solutions/rcm/solutions-rcm-metadata.json") );
  }

  /* ---------------------------------------------------------- Implementation  */

  @Override
  public AssessmentStartConfig getAssessmentStart() throws RCMException {
    SolutionConfig conf = getSolutionConfig();
    return new AssessmentStartConfig(conf);
  }
  
  /**
   * @return The currently active config for this solution.
   * @throws RCMException Thrown if the config is invalid.
   */
  private SolutionConfig getSolutionConfig() throws RCMException {
    IConfig config = null;
    try {
      // Any exception here, including the null case below, is caught and rewrapped. Callers
      // therefore see "Config not valid" with the real cause attached.
      config = getConfig();
      if (config == null) {
        throw new RCMException("Config not valid", new Exception("Config is null"));
      }
    } catch (Exception e) {
      throw new RCMException("Config not valid", e);
    }

    // The cast holds because loadConfigObjects always deserializes into SolutionConfig.
    return (SolutionConfig)config;
  }

  /**
   * Adding support of the possibility to provide
   * the request (to retrieve config metadata and config)
   * 
   * @return The currently active config for this solution.
   * @throws RCMException Thrown if the config is invalid.
   */
  private SolutionConfig getSolutionConfig(HttpServletRequest request) throws RCMException {
    IConfig config = null;

    try {
      // Reloading on each call picks up config file changes without a server restart. That makes
      // every call pay for a reload.
      reload(request, null);
      config = getConfig(request, false, true);
      if (config == null) {
        // These messages name the Theme Deployer because getThemeDeployer is the only caller
        // shown.
        throw new RCMException("RCM Theme Deployer Configuration is not valid.", 
            new Exception("RCM Theme Deployer Configuration is null"));
      }
    } catch (Exception e) {
      throw new RCMException("RCM Theme Deployer Configuration is not valid.", e);
    }

    return (SolutionConfig)config;
  }
  
  @Override
  public ControlMapperConfig getControlMapper() throws RCMException {
    SolutionConfig conf = getSolutionConfig();
    return new ControlMapperConfig(conf);
  }
  
  /**
   * Used by the base class to locate the JSON file to load and save.
   */
  protected String getFileName() {
    return CONFIG_FILE;
  }
  
  @Override
  public ObligationMapperConfig getObligationMapper() throws RCMException {
    SolutionConfig conf = getSolutionConfig();
    return new ObligationMapperConfig(conf);
  }
  
  @Override
  public RefreshGuidanceConfig getRefreshGuidance() throws RCMException {
    SolutionConfig conf = getSolutionConfig();
    return new RefreshGuidanceConfig(conf);
  }
  
  /**
   * Adding a function to provide the ThemeDeployer Config without restarting the server.
   */
  @Override
  public ThemeDeployerConfig getThemeDeployer(HttpServletRequest request) throws RCMException {
    
    SolutionConfig conf = getSolutionConfig(request);
    return new ThemeDeployerConfig(conf);
  }
  
  /**
   * Handles the deserialisation of the JSON config file into the internal config model.
   * <br>
   * See {@link ConfigService} for additional information.
   */
  protected void loadConfigObjects(InputStream in, boolean isInitializing, HttpServletRequest request) throws Exception {
    // A null stream loads nothing and raises no error.
    if (in != null) {
      deserializeJson(in, isInitializing, new ObjectMapper(), SolutionConfig.class, request);
    }
  }
  
  @Override
  public void saveConfig(IConfig config, HttpServletRequest request) throws Exception {
    // Drop entries without a value before saving
    List<Map<String, String>> fieldsCopyControl = (List<Map<String, String>>) config.getProperties().get("themeDeployer_fieldsCopy_control");
    List<Map<String, String>> fieldsCopyRequirement = (List<Map<String, String>>) config.getProperties().get("themeDeployer_fieldsCopy_requirement");
    List<Map<String, String>> fieldsCopyTheme = (List<Map<String, String>>) config.getProperties().get("themeDeployer_fieldsCopy_theme");
    List<Map<String, String>> gridColumnsBusinessEntity = (List<Map<String, String>>) config.getProperties().get("themeDeployer_gridColumns_businessEntity");
    List<Map<String, String>> gridColumnsTheme = (List<Map<String, String>>) config.getProperties().get("themeDeployer_gridColumns_theme");
    
    // The lists are changed in place inside config, so the entries dropped here are never written
    // by super.saveConfig.
    removeEmptyValues(fieldsCopyControl);
    removeEmptyValues(fieldsCopyRequirement);
    removeEmptyValues(fieldsCopyTheme);
    removeEmptyValues(gridColumnsBusinessEntity);
    removeEmptyValues(gridColumnsTheme);
    
    // Actually save the config in the JSON
    super.saveConfig(config, request);
  }
  
  @SuppressWarnings("rawtypes")
  private void removeEmptyValues (List<Map<String, String>> list) {
    // The loop walks a copy, so removing from list does not cause ConcurrentModificationException.
    List<Map<String, String>> tempList = new ArrayList<Map<String, String>>(list);
    for (Map map : tempList) {
      // An entry is dropped when its "value" is null or exactly "". Whitespace-only values are
      // kept.
      if (map.get("value") == null || map.get("value").equals("")) {
        list.remove(map);
      }
    }
  }
  
}
