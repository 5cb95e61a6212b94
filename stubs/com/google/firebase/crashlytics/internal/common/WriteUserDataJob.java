// Stand-in for the Crashlytics job that writes the user metadata into the controller's report
// keys.
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;


public class WriteUserDataJob implements Runnable {
    public final CrashlyticsController controller;
    public final UserMetadata data;

    public WriteUserDataJob(CrashlyticsController controller, UserMetadata data) {
        this.controller = controller;
        this.data = data;
    }

    @Override
    public void run() {
        if (data.userId != null) {
            controller.keys.put("userId", data.userId);
        }
    }
}
