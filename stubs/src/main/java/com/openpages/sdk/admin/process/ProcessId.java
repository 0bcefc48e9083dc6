/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.admin.process;

public class ProcessId {
    private final long id;

    public ProcessId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
