/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service.local;

import java.text.MessageFormat;

public class Messages {
    public static String getMessage(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }
}
