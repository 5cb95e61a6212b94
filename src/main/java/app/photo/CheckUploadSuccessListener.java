package app.photo;

import com.google.android.gms.tasks.OnSuccessListener;

import m6.x_2;

public final class CheckUploadSuccessListener
        implements OnSuccessListener {
    public static final CheckUploadSuccessListener INSTANCE;

    @Override
    public final void onSuccess(Object object) {
        x_2.b_2 it = (x_2.b_2) object;
    }

    static {
        CheckUploadSuccessListener globalInstance = new CheckUploadSuccessListener();
        INSTANCE = globalInstance;
    }

    public CheckUploadSuccessListener() {

    }
}
