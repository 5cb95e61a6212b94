// Stand-in for the instance-id token source Firebase Messaging may be given.
package tokens;

import tasks.TaskHandle;

public interface TokenSource {
    TaskHandle getTokenTask();
}
