// Stand-in for the app's Crashlytics logger: the lines go through g5.f_2 to the device log (their
// "D/", "W/" ... prefix gives the level), exceptions are recorded as non-fatal, and core holds
// the custom keys.
package logging;

import g5.f_2;

import k5.CrashCore;

public class Logger {
    private static Logger instance;

    public final CrashCore core = f_2.a().a;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void log(String message) {
        f_2.a().b(message);
    }

    public void debug(String message) {
        log(message);
    }

    public void warning(String message) {
        log(message);
    }

    public void logException(Throwable e) {
        f_2.a().c(e);
    }
}
