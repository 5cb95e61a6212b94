package app.photo;

import android.util.Log;

public final class EquipementUploadFailureListener implements t3.d_2 {
    public static final EquipementUploadFailureListener INSTANCE;

    @Override
    public final void c(Exception e) {
        Log.e("StockageEquipement", "On Failure upload", e);
    }

    static {
        EquipementUploadFailureListener globalInstance = new EquipementUploadFailureListener();
        INSTANCE = globalInstance;
    }

    public EquipementUploadFailureListener() {

    }
}
