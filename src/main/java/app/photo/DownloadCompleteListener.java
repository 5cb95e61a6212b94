package app.photo;

public final class DownloadCompleteListener implements t3.c_2 {
    public static final DownloadCompleteListener INSTANCE;

    static {
        DownloadCompleteListener globalInstance = new DownloadCompleteListener();
        INSTANCE = globalInstance;
    }

    @Override
    public final void a(t3.h_2 task) {

    }
}
