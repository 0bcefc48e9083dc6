/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.apps.common.i18n;

import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.common.OpenpagesException;
import com.openpages.sdk.i18n.LocaleNotFoundException;
import com.openpages.sdk.metadata.ContentType;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import com.openpages.apps.common.util.HttpContext;

import openpages.standin.SessionImpl;
import openpages.standin.Texts;

/** Application texts: the plug-in's and the host's text files on the class path; a key it does not hold gives null. */
public class I18NClient {
    public static Locale getCurrentUserLocale(OpenpagesSession session)
            throws OpenpagesServiceException, OpenpagesSessionException, LocaleNotFoundException {
        return ((SessionImpl) session).getUser().getLocale();
    }

    public static Locale getCurrentUserLocale(HttpServletRequest request) throws AuroraSessionException, OpenpagesException {
        return HttpContext.getSession(request).getUser().getLocale();
    }

    public static String getApplicationText(String key, Locale locale)
            throws OpenpagesServiceException, OpenpagesSessionException, LocaleNotFoundException {
        return Texts.get(key, locale);
    }

    public static String getApplicationText(String key, HttpServletRequest request)
            throws OpenpagesServiceException, OpenpagesSessionException, LocaleNotFoundException {
        return Texts.get(key, HttpContext.getSession(request).getUser().getLocale());
    }

    public static String getObjectTypeLabel(ContentType type, boolean plural, HttpServletRequest request)
            throws AuroraSessionException, OpenpagesException {
        return plural ? type.getType().getPluralLabel() : type.getType().getLabel();
    }
}
