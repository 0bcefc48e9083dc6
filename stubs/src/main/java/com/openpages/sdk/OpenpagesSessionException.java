/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk;

import com.openpages.sdk.common.OpenpagesException;

public class OpenpagesSessionException extends OpenpagesException {
    private static final long serialVersionUID = 1L;

    public OpenpagesSessionException(String message) {
        super(message);
    }
}
