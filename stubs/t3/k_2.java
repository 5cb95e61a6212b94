// Stand-in for the Play services Tasks.await: blocks until the task completes.
package t3;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public final class k_2 {

    /** Returns the result of the task once complete, or throws its failure. */
    public static <T> T a(h_2<T> task) throws ExecutionException, InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        task.q(Runnable::run, t -> done.countDown());
        done.await();
        if (!task.o()) {
            throw new ExecutionException(task.j());
        }
        return task.k();
    }
}
