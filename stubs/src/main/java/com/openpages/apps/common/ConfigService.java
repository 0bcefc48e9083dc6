/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.apps.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.openpages.sdk.admin.configuration.IConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.Resource;

/**
 * An application's config: the JSON file getFileName() in the config folder (setting openpages.config.dir,
 * default target/openpages-config), else on the application's class path. A saved config goes to the folder and
 * is in force at once.
 */
public class ConfigService {
    private final IConfigValidator validator;
    private Resource configResourceMetadata;
    private IConfig config;

    public ConfigService(IConfigValidator validator) {
        this.validator = validator;
    }

    protected String getFileName() {
        return "config.json";
    }

    /** Hook: reads the config from the stream, through deserializeJson. */
    protected void loadConfigObjects(InputStream in, boolean isInitializing, HttpServletRequest request) throws Exception {
    }

    protected void deserializeJson(InputStream in, boolean isInitializing, ObjectMapper mapper, Class<? extends IConfig> type,
            HttpServletRequest request) throws Exception {
        config = mapper.readValue(in, type);
    }

    protected void setConfigResourceMetadata(Resource resource) {
        this.configResourceMetadata = resource;
    }

    public IConfigValidator getValidator() {
        return validator;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getConfigMetadata() throws Exception {
        try (InputStream in = configResourceMetadata.getInputStream()) {
            return new ObjectMapper().readValue(in, Map.class);
        }
    }

    public synchronized IConfig getConfig() throws Exception {
        if (config == null) {
            reload(null, null);
        }
        return config;
    }

    public IConfig getConfig(HttpServletRequest request, boolean refresh, boolean cached) throws Exception {
        return getConfig();
    }

    public synchronized void reload(HttpServletRequest request, Object options) throws Exception {
        File file = getConfigFile();
        try (InputStream in = file.isFile() ? new FileInputStream(file) : getClass().getClassLoader().getResourceAsStream(getFileName())) {
            loadConfigObjects(in, config == null, request);
        }
    }

    public synchronized void saveConfig(IConfig config, HttpServletRequest request) throws Exception {
        File file = getConfigFile();
        file.getParentFile().mkdirs();
        new ObjectMapper().writerWithDefaultPrettyPrinter().writeValue(file, config);
        this.config = config;
    }

    private File getConfigFile() {
        return new File(System.getProperty("openpages.config.dir", "target/openpages-config"), getFileName());
    }
}
