/*
 * INSTANCE is one shared listener for progress events of a Firebase Storage upload. onProgress
 * casts each event to a task snapshot.
 */
package app.photo;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageTask;

public final class UploadProgressListener
        implements OnProgressListener {
    public static final UploadProgressListener INSTANCE = new UploadProgressListener();

    @Override
    public final void onProgress(Object object) {
        StorageTask.SnapshotBase it = (StorageTask.SnapshotBase) object;
    }

    public UploadProgressListener() {

    }
}
