/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.aurora.common;

import openpages.standin.Repository;

public class AuroraEnv {
    /** A host setting: a system property of that name, else the data file's settings. */
    public static String getProperty(String key) {
        String value = System.getProperty(key);
        return value != null ? value : Repository.get().getSetting(key);
    }
}
