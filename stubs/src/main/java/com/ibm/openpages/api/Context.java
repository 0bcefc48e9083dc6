/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api;

import java.util.HashMap;

/** Holds what a service factory works with, such as the session under "com.ibm.openpages.sdk.service.session". */
public class Context extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
