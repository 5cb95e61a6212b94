package app.equipment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

import logging.Logger;
import galsalor.android.echeck.R;
import galsalor.android.echeck.activity.ParametreActivity;

/**
 * Mode 0 logs out and any other mode requests a general sync. Both close the settings screen and
 * report only through the result code.
 */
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
                ParametreActivity activity2 = activity;
                Logger logger2 = logger;
                int defaultMode = ParametreActivity.DEFAULT_MODE;
                Objects.requireNonNull(activity2);
                logger2.log("D/ParametreActivity: onClick button logout!");
                ((TextView) activity2.findViewById(R.id.parametServeur)).setText("");
                ((TextView) activity2.findViewById(R.id.parametLogin)).setText("");
                ((TextView) activity2.findViewById(R.id.parametPwd)).setText("");
                activity2.setResult(300);
                activity2.finish();
                return;
            default:
                Activity activity3 = activity;
                Logger logger3 = logger;
                int defaultMode2 = ParametreActivity.DEFAULT_MODE;
                Objects.requireNonNull(activity3);
                logger3.log("D/ParametreActivity: onClick button Synchro generale!");
                // General sync reports result 100 and leaves the fields as they are.
                activity3.setResult(100);
                activity3.finish();
                return;
        }
    }
}
