/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.admin.configuration;

import java.util.Map;

public interface IConfig {
    /** The live property map: the config's JSON object. */
    Map<String, Object> getProperties();

    Object getProperty(String key);

    String getPropertyAsString(String key);
}
