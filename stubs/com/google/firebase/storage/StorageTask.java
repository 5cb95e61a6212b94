// Stand-in for a Firebase Storage task: a Play services task completed through its source;
// besides the task listeners, it takes progress listeners and pause listeners; SnapshotBase is
// the snapshot they all receive.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * A Play services task completed through a private TaskCompletionSource: setResult and
 * setException finish it, and every Task method passes to that source's task and returns this.
 * Progress and pause listeners sit in Listeners lists that subclasses fire on each listener's
 * executor.
 */
public class StorageTask<S extends StorageTask.SnapshotBase> extends Task<S> {
    private final TaskCompletionSource<S> source = new TaskCompletionSource<>();
    private final Task<S> task = source.getTask();
    public final Listeners<OnProgressListener<? super S>> progressListeners = new Listeners<>();
    public final Listeners<OnPausedListener<? super S>> pausedListeners = new Listeners<>();

    public static class SnapshotBase {
        public final long bytesTransferred;
        public final long totalByteCount;
        public final StorageMetadata metadata;

        public SnapshotBase(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }
    }

    /** Listeners run on their executor, the main thread when none is given; the activity that
     * would scope a listener is not kept. */
    public static class Listeners<L> {
        private final List<Map.Entry<Executor, L>> entries = new CopyOnWriteArrayList<>();

        public void addListener(Activity activity, Executor executor, L listener) {
            entries.add(new AbstractMap.SimpleEntry<>(executor != null ? executor : TaskExecutors.MAIN_THREAD, listener));
        }

        void fire(Consumer<L> call) {
            for (Map.Entry<Executor, L> e : entries) {
                e.getKey().execute(() -> call.accept(e.getValue()));
            }
        }
    }

    void setResult(S result) {
        source.setResult(result);
    }

    void setException(Exception e) {
        source.setException(e);
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public S getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> S getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public Task<S> addOnSuccessListener(OnSuccessListener<? super S> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<S> addOnSuccessListener(Executor executor, OnSuccessListener<? super S> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Task<S> addOnSuccessListener(Activity activity, OnSuccessListener<? super S> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<S> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<S> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<S> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<S> addOnCompleteListener(Executor executor, OnCompleteListener<S> listener) {
        task.addOnCompleteListener(executor, listener);
        return this;
    }

    @Override
    public Task<S> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        task.addOnCanceledListener(executor, listener);
        return this;
    }
}
