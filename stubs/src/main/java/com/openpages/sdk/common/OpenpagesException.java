/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.common;

public class OpenpagesException extends Exception {
    private static final long serialVersionUID = 1L;

    public OpenpagesException(String message) {
        super(message);
    }
}
