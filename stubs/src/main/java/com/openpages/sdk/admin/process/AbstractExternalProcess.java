/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.admin.process;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A long-running process: the host runs execute() and keeps what it logs. */
public abstract class AbstractExternalProcess implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<String> log = new ArrayList<String>();
    private String name;
    private String description;
    private Object accessToken;
    private int progress;

    /** @param type the kind of process; @param parameters its parameters; @param external run outside the host's own jobs */
    public AbstractExternalProcess(int type, Object parameters, boolean external) {
    }

    public abstract void execute() throws Exception;

    /** @param level -4 error, 8 detail; @param progressIncrement percent of the work done since the last call */
    public void log(int level, String message, int progressIncrement) {
        synchronized (log) {
            progress += progressIncrement;
            log.add((level < 0 ? "ERROR " : "") + message);
        }
    }

    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    public int getProgress() {
        return progress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(Object accessToken) {
        this.accessToken = accessToken;
    }
}
