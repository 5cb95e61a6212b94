package app.photo;

import m6.x_2;

public final class CheckUploadSuccessListener
        implements t3.e_2 {
    public static final CheckUploadSuccessListener INSTANCE;

    @Override
    public final void d(Object object) {
        x_2.b_2 it = (x_2.b_2) object;
    }

    static {
        CheckUploadSuccessListener globalInstance = new CheckUploadSuccessListener();
        INSTANCE = globalInstance;
    }

    public CheckUploadSuccessListener() {

    }
}
