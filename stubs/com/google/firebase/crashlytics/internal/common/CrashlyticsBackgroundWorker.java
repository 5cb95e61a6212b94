// Stand-in for the Crashlytics background worker: submit runs a job on its single thread.
package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CrashlyticsBackgroundWorker {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Crashlytics-Worker");
        t.setDaemon(true);
        return t;
    });

    public Future<?> submit(Runnable job) {
        return executor.submit(job);
    }
}
