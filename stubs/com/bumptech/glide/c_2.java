// Stand-in for Glide itself: b(context) is the shared instance (made on first use, with the app
// modules the manifest names applied to its registry), q gives a request manager for a context.
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import modules.ImageModule;

public class c_2 {
    private static c_2 instance;

    public final Context context;
    public final Registry registry = new Registry();
    public final Managers q = new Managers();
    /** Opens and decodes the pictures off the main thread. */
    public final ExecutorService decoder = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "glide-decode");
        t.setDaemon(true);
        return t;
    });

    protected c_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized c_2 b(Context context) {
        if (instance == null) {
            instance = new Glide(context);
            instance.applyModules();
        }
        return instance;
    }

    private void applyModules() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) {
                return;
            }
            for (String key : meta.keySet()) {
                if ("GlideModule".equals(meta.get(key))) {
                    ImageModule module = (ImageModule) Class.forName(key).getDeclaredConstructor().newInstance();
                    module.applyOptions(context, (Glide) this, registry);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot apply the image modules", e);
        }
    }

    /** Gives the request manager of a context. */
    public final class Managers {
        public j_2 c(Context context) {
            return new j_2(c_2.this, null, null, context);
        }
    }
}
