package app.photo;

import android.util.Log;

public final class CheckUploadFailureListener implements t3.d_2 {
    public static final CheckUploadFailureListener INSTANCE;

    @Override
    public final void c(Exception e) {
        Log.e("StockageCheckEquipement", "On Failure upload", e);
    }

    static {
        CheckUploadFailureListener globalInstance = new CheckUploadFailureListener();
        INSTANCE = globalInstance;
    }

    public CheckUploadFailureListener() {

    }
}
