// Stand-in for the Firebase Tasks.await under its readable name.
package tasks;

import java.util.concurrent.ExecutionException;

public final class TaskWaiter {

    public static <T> T await(TaskHandle<T> task) throws ExecutionException, InterruptedException {
        return t3.k_2.a(task);
    }
}
