// Stand-in for Firebase Analytics: keeps the user id and user properties on the device and logs
// them while collection is enabled; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public boolean collectionEnabled;
    public String userId;
    public final Map<String, String> userProperties = new LinkedHashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setUserId(String id) {
        userId = id;
        if (collectionEnabled) {
            Log.d("FA", "user id: " + id);
        }
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        if (collectionEnabled) {
            Log.d("FA", "user property " + name + ": " + value);
        }
    }
}
