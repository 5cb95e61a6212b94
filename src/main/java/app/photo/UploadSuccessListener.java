package app.photo;

import m6.x_2;

public final class UploadSuccessListener
        implements m6.f_2 {
    public static final UploadSuccessListener INSTANCE;

    @Override
    public final void a(Object object) {
        x_2.b_2 it = (x_2.b_2) object;
    }

    static {
        UploadSuccessListener globalInstance = new UploadSuccessListener();
        INSTANCE = globalInstance;
    }

    public UploadSuccessListener() {

    }
}
