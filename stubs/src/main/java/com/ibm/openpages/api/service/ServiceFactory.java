/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service;

import com.ibm.openpages.api.Context;
import com.openpages.apps.common.util.HttpContext;
import com.openpages.sdk.OpenpagesSession;

import javax.servlet.http.HttpServletRequest;

import openpages.standin.Services;

public class ServiceFactory {
    public static final String SESSION = "com.ibm.openpages.sdk.service.session";

    public static IServiceFactory getServiceFactory(Context context) {
        return new Services((OpenpagesSession) context.get(SESSION));
    }

    public static IServiceFactory getServiceFactory(HttpServletRequest request) {
        return new Services(HttpContext.getSession(request));
    }
}
