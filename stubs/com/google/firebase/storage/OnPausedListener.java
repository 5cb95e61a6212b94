// Stand-in for the Firebase Storage pause listener (the stand-in's uploads never pause).
package com.google.firebase.storage;

public interface OnPausedListener<S> {
    void onPaused(S snapshot);
}
