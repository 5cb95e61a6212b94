/*
 * Finishes the held activity whenever the dialog it listens to is cancelled, for example by the
 * back button.
 */
package app.equipment;

import android.content.DialogInterface;

import galsalor.android.echeck.activity.ECheckAndroidActivity;

public final class CancelFinishListener implements DialogInterface.OnCancelListener {
    public final ECheckAndroidActivity activity;

    public CancelFinishListener(ECheckAndroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
