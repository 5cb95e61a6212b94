// Stand-in for the Firebase TaskCompletionSource: the producer side of task.
package tasks;

public class TaskSource<T> {
    public final TaskHandle<T> task = new TaskHandle<>();

    public void setResult(T result) {
        task.setResult(result);
    }

    public void setException(Exception e) {
        task.setException(e);
    }
}
