package app.runner;

import android.content.Context;

import java.util.LinkedList;

import app.dao.DatabaseManager;
import app.error.SyncException;
import app.error.SyncRunner;
import app.sync.tasks.Synchro;

import galsalor.android.echeck.ECheckApplication;

import logging.Logger;

/**
 * Runs the given tasks in order on the FIFO worker and fills the runner's result. A task that
 * returns false is run again; the first error stops the run, and a failed run asks for no refresh
 * on account of a pending action (the device task sets one before it sends).
 */
public final class RunSynchroTask implements Runnable {

    public final SyncRunner runner;
    public final Context context;
    public final LinkedList<Synchro> synchros;

    public RunSynchroTask(SyncRunner runner, Context context, LinkedList<Synchro> synchros) {
        this.runner = runner;
        this.context = context;
        this.synchros = synchros;
    }

    @Override
    public void run() {
        Logger logger = Logger.getInstance();
        DatabaseManager database = new DatabaseManager(context);
        database.open();
        try {
            for (Synchro synchro : synchros) {
                logger.log("D/RunSynchro: " + synchro.getTag());
                while (!synchro.synchronize(context, database.database)) {
                    runner.result.refresh |= synchro.isModified();
                }
                runner.result.refresh |= synchro.isModified();
                // Reloads the task's cache from what it wrote
                synchro.clear(database.database);
            }
            // The device task has no table: what it brings back is a pending action
            runner.result.refresh |= ECheckApplication.isActionRequired();
        } catch (SyncException e) {
            logger.log("E/RunSynchro: " + e.getMessage());
            runner.result.exception = e;
        } catch (Exception e) {
            logger.logException(e);
            runner.result.exception = new SyncException();
        } finally {
            database.close();
        }
    }
}
