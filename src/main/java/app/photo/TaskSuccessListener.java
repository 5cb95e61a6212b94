package app.photo;

import m6.x_2;

public final class TaskSuccessListener
        implements m6.g_2 {
    public static final TaskSuccessListener INSTANCE;

    @Override
    public final void a(Object object) {
        x_2.b_2 it = (x_2.b_2) object;
    }

    static {
        TaskSuccessListener globalInstance = new TaskSuccessListener();
        INSTANCE = globalInstance;
    }

    public TaskSuccessListener() {

    }
}
