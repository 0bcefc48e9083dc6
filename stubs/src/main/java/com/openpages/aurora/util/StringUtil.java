/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.aurora.util;

public class StringUtil {
    public static boolean isGood(String value) {
        return value != null && value.trim().length() > 0;
    }
}
