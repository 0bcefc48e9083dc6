/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api;

public class Check {
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new OpenPagesException(message);
        }
    }
}
