package app.background;

import android.content.Context;

import app.error.SynchroTask;

/**
 * Runs the general synchronisation of a SynchroTask on the FIFO worker.
 */
public final class BackgroundRunnable implements Runnable {

    public final SynchroTask task;
    public final Context context;

    public BackgroundRunnable(SynchroTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {
        SynchroTask.runSynchro(task, context);
    }
}
