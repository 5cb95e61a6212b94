// Stand-in for the Play services OnCompleteListener of a task.
package t3;

public interface c_2<T> {
    void a(h_2<T> task);
}
