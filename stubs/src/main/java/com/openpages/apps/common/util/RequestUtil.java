/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.apps.common.util;

import javax.servlet.http.HttpServletRequest;

import openpages.standin.Texts;

public class RequestUtil {
    /** The text of a key in the user's locale, a pattern with {0} where it takes a value. */
    public static String getMessage(HttpServletRequest request, String key) {
        return Texts.get(key, HttpContext.getSession(request).getUser().getLocale());
    }
}
