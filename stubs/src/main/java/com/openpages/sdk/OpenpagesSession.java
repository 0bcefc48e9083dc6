/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk;

import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;

/** A signed-in user's session. */
public interface OpenpagesSession {
    /** The session of the host's own service layer: here the same session. */
    OpenpagesSession getAuroraSession();

    /** The token a process carries to act for the user: here the session itself. */
    Object getAccessToken();

    void hasExpired() throws AuroraSessionException, OpenpagesException;

    void setKeepAlive(boolean keepAlive);
}
