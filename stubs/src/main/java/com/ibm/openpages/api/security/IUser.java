/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.security;

import java.util.Locale;

public interface IUser {
    String getDisplayName();

    String getEmailAddress();

    Locale getLocale();
}
