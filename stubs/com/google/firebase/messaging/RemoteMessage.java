// Stand-in for Firebase Cloud Messaging's RemoteMessage: the extras of the delivered message and
// the data map its receiver builds from them.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {
    public final Bundle bundle;
    public Map<String, String> dataMap;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
