/*
 * Shared failure listener for check photo uploads that only logs the exception under the
 * StockageCheckEquipement tag, with no retry or change to any record.
 */
package app.photo;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class CheckUploadFailureListener implements OnFailureListener {
    public static final CheckUploadFailureListener INSTANCE = new CheckUploadFailureListener();

    @Override
    public final void onFailure(Exception e) {
        Log.e("StockageCheckEquipement", "On Failure upload", e);
    }

    public CheckUploadFailureListener() {

    }
}
