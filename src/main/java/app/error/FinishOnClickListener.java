/*
 * Closes the activity behind a sync task when the OK button of the sync error dialog is pressed,
 * and sets its result to cancelled.
 */
package app.error;

import android.app.Activity;
import android.content.DialogInterface;

import logging.Logger;

/**
 * Fermeture de la fenetre suite à click sur le bouton OK.
 */
public final class FinishOnClickListener implements
        DialogInterface.OnClickListener {
    public final Logger logger;
    public final SynchroTask synchroTask;

    public FinishOnClickListener(SynchroTask synchroTask, Logger logger) {
        this.synchroTask = synchroTask;
        this.logger = logger;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Ferme le popup
        logger.log("D/TaskSynchroGenerale: Finish the activity");

        // The task holds the activity only weakly, so get returns null once it has been collected,
        // and then nothing is set or finished.
        Activity activity = synchroTask.activityRef.get();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
