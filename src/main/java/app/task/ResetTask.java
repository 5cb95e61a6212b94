package app.task;

import android.content.Context;

import app.dao.DatabaseManager;

import galsalor.android.echeck.ECheckApplication;

import logging.Logger;

/**
 * Logout: empties every business table (the settings row is kept) and rebuilds the core state.
 */
public final class ResetTask implements Runnable {

    public final Context context;

    public ResetTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Logger.getInstance().log("D/ResetTask: Suppression des données métiers");
        DatabaseManager database = new DatabaseManager(context);
        database.open();
        database.recreate();
        database.close();
        ECheckApplication.initCore(context);
    }
}
