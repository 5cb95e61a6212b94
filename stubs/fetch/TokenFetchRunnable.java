// Stand-in for Firebase Messaging's token fetch: gets the device token and completes the source.
package fetch;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public class TokenFetchRunnable implements Runnable {
    public final FirebaseMessaging messaging;
    public final TaskCompletionSource<String> source;

    public TokenFetchRunnable(FirebaseMessaging messaging, TaskCompletionSource<String> source) {
        this.messaging = messaging;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.setResult(messaging.getToken());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
