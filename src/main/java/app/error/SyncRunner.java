/*
 * Runs a list of synchronizations on FifoExecutor. startAndWait creates a new result, queues a
 * RunSynchroTask that holds this runner, and returns that result after the wait call.
 */
package app.error;

import android.content.Context;

import logging.Logger;

import app.result.SyncResult;

import app.runner.RunSynchroTask;

import app.photo.FifoExecutor;

import app.sync.tasks.Synchro;

import java.util.LinkedList;

public final class SyncRunner {

    public SyncResult result;

    /**
     * Constructeur.
     */
    public SyncRunner() {
    }

    /**
     * Démarre et attend la fin de la synchronisation
     */
    public SyncResult startAndWait(Context context, LinkedList<Synchro> synchros) {

        // Démarre le travail de synchronisation
        Logger.getInstance().log("D/RunSynchro: startAndWait()");
        // Replaced on every call, so a result from an earlier run is never returned.
        result = new SyncResult();
        FifoExecutor.addOperationAndWait(new RunSynchroTask(this, context, synchros));

        return result;
    }
}
