// Stand-in for the Crashlytics controller: the user metadata d_4, the background worker e, the
// custom keys, and the report of a non-fatal exception to the device log.
package k5;

import android.util.Log;

import androidx.fragment.app.k0_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class s_2 {
    public final k0_2 d_4 = new k0_2();
    public final BackgroundWorker e = new BackgroundWorker();
    public final Map<String, String> keys = new ConcurrentHashMap<>();

    public void report(Throwable e) {
        Log.e("Crashlytics", "Non-fatal exception, keys " + keys, e);
    }
}
