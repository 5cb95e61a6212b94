/*
 * Completion listener registered on download-URL lookups; it does nothing, because callers read
 * the result after awaiting the task.
 */
package app.photo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class DownloadCompleteListener implements OnCompleteListener {
    public static final DownloadCompleteListener INSTANCE = new DownloadCompleteListener();

    @Override
    public final void onComplete(Task task) {

    }
}
