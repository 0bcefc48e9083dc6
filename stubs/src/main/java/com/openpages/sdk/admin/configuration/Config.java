/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.admin.configuration;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedHashMap;
import java.util.Map;

/** A config whose properties are the members of its JSON object. */
public class Config implements IConfig {
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    @Override
    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        return properties;
    }

    @JsonAnySetter
    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    @Override
    public Object getProperty(String key) {
        return properties.get(key);
    }

    @Override
    @JsonIgnore
    public String getPropertyAsString(String key) {
        Object value = properties.get(key);
        return value == null ? null : value.toString();
    }
}
