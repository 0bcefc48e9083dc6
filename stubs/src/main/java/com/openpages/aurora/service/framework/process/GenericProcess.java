/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.aurora.service.framework.process;

import com.openpages.sdk.admin.process.AbstractExternalProcess;
import com.openpages.sdk.admin.process.ProcessId;

import java.util.concurrent.atomic.AtomicLong;

/** A process of the host with its id and status: running, done, or failed with a message. */
public class GenericProcess {
    public enum Status { RUNNING, DONE, FAILED }

    private static final AtomicLong IDS = new AtomicLong(1000);
    private final ProcessId processId = new ProcessId(IDS.incrementAndGet());
    private final AbstractExternalProcess process;
    private volatile Status status = Status.RUNNING;
    private volatile String failure;

    public GenericProcess(Object accessToken, AbstractExternalProcess process) {
        this.process = process;
    }

    public ProcessId getProcessId() {
        return processId;
    }

    public AbstractExternalProcess getProcess() {
        return process;
    }

    public Status getStatus() {
        return status;
    }

    public String getFailure() {
        return failure;
    }

    void run() {
        try {
            process.execute();
            status = Status.DONE;
        } catch (Throwable th) {
            failure = String.valueOf(th.getMessage());
            status = Status.FAILED;
        }
    }
}
