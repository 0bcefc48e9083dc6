/* Stand-in for OpenPages: the session of a signed-in user. */
package openpages.standin;

import com.openpages.sdk.OpenpagesSession;

import java.io.Serializable;

public class SessionImpl implements OpenpagesSession, Serializable {
    private static final long serialVersionUID = 1L;
    private final String userName;

    public SessionImpl(String userName) {
        this.userName = userName;
    }

    public Repository.User getUser() {
        return Repository.get().getUser(userName);
    }

    @Override
    public OpenpagesSession getAuroraSession() {
        return this;
    }

    @Override
    public Object getAccessToken() {
        return this;
    }

    /** Sessions of the stand-in do not expire. */
    @Override
    public void hasExpired() {
    }

    @Override
    public void setKeepAlive(boolean keepAlive) {
    }
}
