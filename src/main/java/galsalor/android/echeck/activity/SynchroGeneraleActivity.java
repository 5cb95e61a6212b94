/*
 * Starts a general synchronisation as soon as the screen is created: it hides the soft keyboard,
 * then runs a SynchroTask built with this activity. The photo-deletion hooks required by the base
 * class do nothing here. The remaining lifecycle callbacks only write log lines through the shared
 * logger instance.
 */
package galsalor.android.echeck.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.equipment.PhotoBaseActivity;

import app.error.SynchroTask;

import logging.Logger;

import app.model.ConfigRecord;
import app.model.SettingRecord;

public final class SynchroGeneraleActivity extends PhotoBaseActivity {

    @Override
    public String getLogTag() {
        return "SynchroGeneraleActivity";
    }

    @Override
    public void deletePhoto(ConfigRecord param) {
    }

    @Override
    public void deleteEquipmentPhoto(SettingRecord currentEquipement) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger logger = Logger.getInstance();
        logger.log("D/SynchroGeneraleActivity: onCreate!!");
        logger.log("D/SynchroGeneraleActivity: onCreate!!");

        super.onCreate(savedInstanceState);

        // The keyboard is hidden only when the service exists, a view has focus and that view has
        // a window token; if any of these is missing, the step is skipped.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = this.getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }
            }
        }

        logger.log("D/SynchroGeneraleActivity: Execute SynchroGeneraleTask..");

        // The task is given the activity itself. The closing log line is written as soon as
        // execute returns, which need not mean the task has finished.
        SynchroTask runner = new SynchroTask(this);
        runner.execute();
        logger.log("D/SynchroGeneraleActivity: .. done SynchroGeneraleTask!");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger logger = Logger.getInstance();
        logger.log("D/SynchroGeneraleActivity: onStart!!");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger logger = Logger.getInstance();
        logger.log("D/SynchroGeneraleActivity: onResume!!");
    }

    @Override
    public void onPause () {
        super.onPause();
        Logger logger = Logger.getInstance();
        logger.log("D/SynchroGeneraleActivity: onPause!!");
    }

    @Override
    public void onStop () {
        super.onStop();
        Logger logger = Logger.getInstance();
        logger.log("D/SynchroGeneraleActivity: onStop!!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger logger = Logger.getInstance();
        logger.log("D/SynchroGeneraleActivity: onDestroy!!");
    }
}
