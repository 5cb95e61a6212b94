// Stand-in for the Firebase Storage pause listener (the stand-in's uploads never pause).
package m6;

public interface f_2<S> {
    void a(S snapshot);
}
