// Stand-in for the Crashlytics core behind FirebaseCrashlytics: custom keys and the controller.
package com.google.firebase.crashlytics.internal.common;

public class CrashlyticsCore {
    public final CrashlyticsController controller = new CrashlyticsController();

    public void setCustomKey(String key, String value) {
        controller.keys.put(key, value == null ? "" : value);
    }
}
