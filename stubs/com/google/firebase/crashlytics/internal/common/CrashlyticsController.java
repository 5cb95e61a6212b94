// Stand-in for the Crashlytics controller: the user metadata, the background worker, the
// custom keys, and the report of a non-fatal exception to the device log.
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import android.util.Log;


import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashlyticsController {
    public final UserMetadata userMetadata = new UserMetadata();
    public final CrashlyticsBackgroundWorker backgroundWorker = new CrashlyticsBackgroundWorker();
    public final Map<String, String> keys = new ConcurrentHashMap<>();

    public void report(Throwable e) {
        Log.e("Crashlytics", "Non-fatal exception, keys " + keys, e);
    }
}
