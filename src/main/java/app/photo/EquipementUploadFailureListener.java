/*
 * Failure listener for equipment photo uploads that only logs the exception under the
 * StockageEquipement tag; the record is left for the next upload pass.
 */
package app.photo;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class EquipementUploadFailureListener implements OnFailureListener {
    public static final EquipementUploadFailureListener INSTANCE = new EquipementUploadFailureListener();

    @Override
    public final void onFailure(Exception e) {
        Log.e("StockageEquipement", "On Failure upload", e);
    }

    public EquipementUploadFailureListener() {

    }
}
