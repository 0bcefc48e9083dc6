/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.admin.registry;

import openpages.standin.Repository;

public class Registry {
    public static boolean getBooleanValue(String path, boolean defaultValue) {
        Object value = Repository.get().getRegistryValue(path);
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }
}
