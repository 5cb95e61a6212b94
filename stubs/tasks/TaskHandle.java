// Stand-in for the Firebase Task under its readable name: the task of t3, read with succeeded().
package tasks;

public class TaskHandle<T> extends t3.w_2<T> {

    public boolean succeeded() {
        return o();
    }
}
