/*
 * Handles the logout and general sync buttons of the settings screen; mode 0 is logout and any
 * other mode is sync. Both log the click and then end the screen with a result code for its
 * caller. Logout empties the server, login and password fields and returns 300, while sync returns
 * 100.
 */
package app.equipment;

import android.view.View;
import android.widget.TextView;

import java.util.Objects;

import logging.Logger;
import galsalor.android.echeck.R;
import galsalor.android.echeck.activity.ParametreActivity;

public final class ParametreButtonListener implements View.OnClickListener {
    public final int mode;
    public final ParametreActivity activity;
    public final Logger logger;

    public ParametreButtonListener(ParametreActivity activity, Logger logger, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.logger = logger;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Objects.requireNonNull(activity);
                logger.log("D/ParametreActivity: onClick button logout!");
                ((TextView) activity.findViewById(R.id.parametServeur)).setText("");
                ((TextView) activity.findViewById(R.id.parametLogin)).setText("");
                ((TextView) activity.findViewById(R.id.parametPwd)).setText("");
                // The fields are emptied before the result is set and the screen finishes.
                activity.setResult(300);
                activity.finish();
                return;
            default:
                Objects.requireNonNull(activity);
                logger.log("D/ParametreActivity: onClick button Synchro generale!");
                // Unlike logout, sync leaves the fields unchanged and only returns code 100.
                activity.setResult(100);
                activity.finish();
                return;
        }
    }
}
