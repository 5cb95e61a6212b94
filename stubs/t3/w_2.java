// Stand-in for the Play services task implementation: completed once with a result or a failure,
// then runs every listener added before or after on its executor.
package t3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class w_2<T> extends h_2<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public boolean setResult(T value) {
        return complete(value, null);
    }

    public boolean setException(Exception e) {
        return complete(null, e);
    }

    private boolean complete(T value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
        return true;
    }

    private w_2<T> listen(Executor executor, Runnable listener) {
        synchronized (this) {
            if (!complete) {
                pending.add(() -> executor.execute(listener));
                return this;
            }
        }
        executor.execute(listener);
        return this;
    }

    @Override
    public synchronized boolean o() {
        return complete && exception == null;
    }

    @Override
    public synchronized T k() {
        return result;
    }

    @Override
    public synchronized Exception j() {
        return exception;
    }

    @Override
    public w_2<T> e(Executor executor, e_2<? super T> listener) {
        return listen(executor, () -> {
            if (o()) {
                listener.d(k());
            }
        });
    }

    @Override
    public w_2<T> q(Executor executor, c_2<T> listener) {
        return listen(executor, () -> listener.a(this));
    }

    /** Adds a failure listener run on the main thread. */
    public w_2<T> q(d_2 listener) {
        return listen(j_2.a, () -> {
            if (j() != null) {
                listener.c(j());
            }
        });
    }

    /** Adds a success listener run on the main thread. */
    public w_2<T> r(e_2<? super T> listener) {
        return e(j_2.a, listener);
    }
}
