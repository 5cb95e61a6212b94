// Stand-in for Glide itself: get(context) is the shared instance (made on first use, with the app
// modules the manifest names applied to its registry), requestManagerRetriever gives a request
// manager for a context.
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bumptech.glide.module.AppGlideModule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


public class Glide {
    private static Glide instance;

    public final Context context;
    public final Registry registry = new Registry();
    public final RequestManagerRetriever requestManagerRetriever = new RequestManagerRetriever();
    /** Opens and decodes the pictures off the main thread. */
    public final ExecutorService decoder = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "glide-decode");
        t.setDaemon(true);
        return t;
    });

    protected Glide(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Glide get(Context context) {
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
                    AppGlideModule module = (AppGlideModule) Class.forName(key).getDeclaredConstructor().newInstance();
                    module.registerComponents(context, (Glide) this, registry);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot apply the image modules", e);
        }
    }

    /** Gives the request manager of a context. */
    public final class RequestManagerRetriever {
        public RequestManager get(Context context) {
            return new RequestManager(Glide.this, null, null, context);
        }
    }
}
