// Stand-in for the Play services Task: a result that arrives later, read through the listeners
// the callers add.
package t3;

import java.util.concurrent.Executor;

public abstract class h_2<T> {

    /** true once the task has completed with a result. */
    public abstract boolean o();

    /** The result of a completed task, null otherwise. */
    public abstract T k();

    /** The failure of a completed task, null otherwise. */
    public abstract Exception j();

    /** Adds a listener run on the executor with the result when the task succeeds. */
    public abstract h_2<T> e(Executor executor, e_2<? super T> listener);

    /** Adds a listener run on the executor when the task completes, whatever its outcome. */
    public abstract h_2<T> q(Executor executor, c_2<T> listener);
}
