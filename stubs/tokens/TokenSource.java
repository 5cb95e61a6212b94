// Stand-in for the instance-id token source Firebase Messaging may be given.
package tokens;

import com.google.android.gms.tasks.Task;

public interface TokenSource {
    Task<String> getTokenTask();
}
