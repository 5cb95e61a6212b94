// Stand-in for Play services' error notifier: tells the user the error code.
package playservices;

import android.content.Context;
import android.widget.Toast;

public class GooglePlayErrors {
    public static final GooglePlayErrors instance = new GooglePlayErrors();

    public void showError(Context context, int errorCode) {
        Toast.makeText(context.getApplicationContext(), "Google Play services error " + errorCode, Toast.LENGTH_LONG).show();
    }
}
