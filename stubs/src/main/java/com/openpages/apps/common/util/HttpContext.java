/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.apps.common.util;

import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.common.OpenpagesException;
import com.openpages.sdk.metadata.MetaDataService;
import com.openpages.sdk.repository.AccessDeniedException;
import com.openpages.sdk.repository.RepositoryService;
import com.openpages.sdk.repository.ResourceNotFoundException;

import javax.servlet.http.HttpServletRequest;

import openpages.standin.Repository;
import openpages.standin.SessionImpl;

/**
 * Sign-in stand-in: a request is signed in as the container's remote user when there is one, else as the
 * data file's signed-in user (or the user named by the setting openpages.user); the session lives in the HTTP session.
 */
public class HttpContext {
    private static final String ATTRIBUTE = "openpages.session";

    public static boolean isValidSession(HttpServletRequest request) throws AuroraSessionException, OpenpagesException {
        return request.getSession().getAttribute(ATTRIBUTE) != null;
    }

    public static void createValidSession(HttpServletRequest request) throws AuroraSessionException, OpenpagesException {
        String user = request.getRemoteUser();
        if (user == null) {
            user = System.getProperty("openpages.user", Repository.get().getSignedInUser());
        }
        request.getSession().setAttribute(ATTRIBUTE, new SessionImpl(user));
    }

    public static OpenpagesSession getOpenpagesSession(HttpServletRequest request) throws AuroraSessionException, OpenpagesException {
        return getSession(request);
    }

    /** The request's session, signed in first where it is not yet. */
    public static SessionImpl getSession(HttpServletRequest request) {
        try {
            if (!isValidSession(request)) {
                createValidSession(request);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return (SessionImpl) request.getSession().getAttribute(ATTRIBUTE);
    }

    public static RepositoryService getRepositoryService(HttpServletRequest request)
            throws OpenpagesSessionException, OpenpagesServiceException, AccessDeniedException, ResourceNotFoundException {
        return Repository.get();
    }

    public static MetaDataService getMetadataService(HttpServletRequest request)
            throws OpenpagesSessionException, OpenpagesServiceException, AccessDeniedException, ResourceNotFoundException {
        return Repository.get();
    }
}
