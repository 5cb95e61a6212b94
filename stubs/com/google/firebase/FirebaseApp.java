// Stand-in for Firebase's FirebaseApp: the default app, bound to the running application's
// context (the real one is set up by a content provider before Application.onCreate).
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            Application app = ActivityThread.currentApplication();
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized: no running application");
            }
            instance = new FirebaseApp(app);
        }
        return instance;
    }
}
