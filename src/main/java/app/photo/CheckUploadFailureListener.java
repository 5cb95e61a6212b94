package app.photo;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class CheckUploadFailureListener implements OnFailureListener {
    public static final CheckUploadFailureListener INSTANCE;

    @Override
    public final void onFailure(Exception e) {
        Log.e("StockageCheckEquipement", "On Failure upload", e);
    }

    static {
        CheckUploadFailureListener globalInstance = new CheckUploadFailureListener();
        INSTANCE = globalInstance;
    }

    public CheckUploadFailureListener() {

    }
}
