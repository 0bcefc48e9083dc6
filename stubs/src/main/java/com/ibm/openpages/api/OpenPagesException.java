/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api;

public class OpenPagesException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OpenPagesException(String message) {
        super(message);
    }
}
