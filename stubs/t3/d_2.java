// Stand-in for the Play services OnFailureListener of a task.
package t3;

public interface d_2 {
    void c(Exception e);
}
