// Stand-in for Firebase Crashlytics: a() is the shared instance; b logs a line to the device log
// (a leading "D/Tag: ", "W/Tag: " ... gives its level and tag), c records a non-fatal exception
// with the user id and custom keys; nothing is sent anywhere.
package g5;

import android.util.Log;

import k5.CrashCore;

public class f_2 {
    private static f_2 instance;

    public final CrashCore a = new CrashCore();

    public static synchronized f_2 a() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    public void b(String message) {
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

    public void c(Throwable e) {
        a.f.report(e);
    }
}
