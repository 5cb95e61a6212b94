// Stand-in for the Crashlytics background worker: b runs a job on its single thread.
package k5;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BackgroundWorker {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Crashlytics-Worker");
        t.setDaemon(true);
        return t;
    });

    public Future<?> b(Runnable job) {
        return executor.submit(job);
    }
}
