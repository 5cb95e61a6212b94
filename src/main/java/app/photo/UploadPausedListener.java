/*
 * INSTANCE is one shared listener for pause events of a Firebase Storage upload. onPaused casts
 * each event to a task snapshot.
 */
package app.photo;

import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.StorageTask;

public final class UploadPausedListener
        implements OnPausedListener {
    public static final UploadPausedListener INSTANCE = new UploadPausedListener();

    @Override
    public final void onPaused(Object object) {
        StorageTask.SnapshotBase it = (StorageTask.SnapshotBase) object;
    }

    public UploadPausedListener() {

    }
}
