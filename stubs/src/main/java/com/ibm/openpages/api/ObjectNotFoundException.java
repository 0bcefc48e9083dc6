/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api;

public class ObjectNotFoundException extends OpenPagesException {
    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
