/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.aurora.service.framework.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs processes on a background thread and keeps them by id for the Process History page. */
public class ProcessUtil {
    private static final Map<Long, GenericProcess> PROCESSES = new ConcurrentHashMap<Long, GenericProcess>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "openpages-process");
        thread.setDaemon(true);
        return thread;
    });

    public static void startManagedProcess(final GenericProcess process) {
        PROCESSES.put(process.getProcessId().getId(), process);
        EXECUTOR.execute(process::run);
    }

    public static GenericProcess getProcess(long id) {
        return PROCESSES.get(id);
    }
}
