// Stand-in for Play services' GoogleApiAvailability: d shows the error dialog for a non-zero code
// (0 is success: nothing to show).
package u2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class e_2 {
    public static final e_2 d_4 = new e_2();

    public boolean d(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        if (errorCode == 0) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode + " (request " + requestCode + ")")
                .setOnCancelListener(cancelListener)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
