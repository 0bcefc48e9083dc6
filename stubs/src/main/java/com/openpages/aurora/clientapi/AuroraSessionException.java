/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.aurora.clientapi;

public class AuroraSessionException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuroraSessionException(String message) {
        super(message);
    }
}
