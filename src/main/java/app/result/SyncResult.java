package app.result;

import android.content.Context;

import app.error.SyncException;

/**
 * Outcome of a SyncRunner run: the error that stopped it (null on success) and whether data
 * changed or an action is pending, so the screens have something to refresh.
 */
public final class SyncResult {

    public Exception exception = null;

    public boolean refresh = false;

    public boolean isFailed() {
        return exception != null;
    }

    /**
     * true on success.
     */
    public boolean getResult() {
        return !isFailed();
    }

    /**
     * A network error is only worth a toast; any other failure (401 included) gets a dialog.
     */
    public boolean isImportant() {
        return isFailed() && !((SyncException) exception).isNetworkError();
    }

    public String describe(Context context) {
        return ((SyncException) exception).describe(context);
    }
}
