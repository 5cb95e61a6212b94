// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the device token is made on this
// device (a random id) and kept in the app's preferences until a new one is delivered.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tokens.TokenSource;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** Token source of an older instance-id library; none here, so tokens come from fetches. */
    public TokenSource tokenSource;
    /** Executor the token fetches run on. */
    public final Executor fetchExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Firebase-Messaging-Io");
        t.setDaemon(true);
        return t;
    });
    private final SharedPreferences prefs;

    private FirebaseMessaging(FirebaseApp app) {
        prefs = app.context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /** The stored token, made and stored on the first call. */
    public synchronized String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            storeToken(token);
        }
        return token;
    }

    public synchronized void storeToken(String token) {
        prefs.edit().putString("token", token).commit();
    }
}
