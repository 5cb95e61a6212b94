// Stand-in for Firebase Crashlytics (it reports to Google's servers, which can't be had here):
// getInstance() is the shared instance; log logs a line to the device log
// (a leading "D/Tag: ", "W/Tag: " ... gives its level and tag), recordException records a non-fatal exception
// with the user id and custom keys; nothing is sent anywhere.
package com.google.firebase.crashlytics;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import android.util.Log;


public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        int priority = Log.INFO;
        String tag = "Crashlytics";
        int colon = message.indexOf(": ");
        if (message.length() > 2 && message.charAt(1) == '/' && colon > 2) {
            int level = "VDIWE".indexOf(message.charAt(0));
            if (level >= 0) {
                priority = Log.VERBOSE + level;
                tag = message.substring(2, colon);
                message = message.substring(colon + 2);
            }
        }
        Log.println(priority, tag, message);
    }

    public void recordException(Throwable e) {
        core.controller.report(e);
    }
}
