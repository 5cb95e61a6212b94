// Stand-in for the Play services OnSuccessListener of a task.
package t3;

public interface e_2<T> {
    void d(T result);
}
