/*
 * Success listener that both storage classes attach to their uploads; it casts the result to a
 * storage snapshot and acts no further, since callers await the task.
 */
package app.photo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageTask;

public final class CheckUploadSuccessListener
        implements OnSuccessListener {
    public static final CheckUploadSuccessListener INSTANCE = new CheckUploadSuccessListener();

    @Override
    public final void onSuccess(Object object) {
        StorageTask.SnapshotBase it = (StorageTask.SnapshotBase) object;
    }

    public CheckUploadSuccessListener() {

    }
}
