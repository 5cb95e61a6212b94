// Stand-in for the app's Crashlytics logger: the lines go through FirebaseCrashlytics to the device
// log (their "D/", "W/" ... prefix gives the level), exceptions are recorded as non-fatal, and
// core holds the custom keys.
package logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public class Logger {
    private static Logger instance;

    public final CrashlyticsCore core = FirebaseCrashlytics.getInstance().core;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void debug(String message) {
        log(message);
    }

    public void warning(String message) {
        log(message);
    }

    public void logException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
