// Stand-in for the Firebase Storage progress listener.
package m6;

public interface g_2<S> {
    void a(S snapshot);
}
