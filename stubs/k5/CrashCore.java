// Stand-in for the Crashlytics core behind g5.f_2: custom keys and the controller f.
package k5;

public class CrashCore {
    public final s_2 f = new s_2();

    public void c(String key, String value) {
        f.keys.put(key, value == null ? "" : value);
    }

    public void setCustomKey(String key, String value) {
        c(key, value);
    }
}
