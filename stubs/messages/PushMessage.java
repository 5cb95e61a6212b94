// Stand-in for Firebase Cloud Messaging's RemoteMessage: the extras of the delivered message and
// the data map its receiver builds from them.
package messages;

import android.os.Bundle;

import java.util.Map;

public class PushMessage {
    public final Bundle bundle;
    public Map<String, String> dataMap;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
