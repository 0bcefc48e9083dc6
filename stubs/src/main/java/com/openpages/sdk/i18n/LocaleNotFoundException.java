/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.i18n;

import com.openpages.sdk.common.OpenpagesException;

public class LocaleNotFoundException extends OpenpagesException {
    private static final long serialVersionUID = 1L;

    public LocaleNotFoundException(String message) {
        super(message);
    }
}
