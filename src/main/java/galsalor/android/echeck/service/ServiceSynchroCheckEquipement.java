/*
 * Synchronises equipment checks. Checks stored on the device are first passed to CheckStorage,
 * then SyncRunner runs the check and check-file tasks and blocks until they end. Progress and
 * result go out as two broadcasts built on the ACTION and extra keys inherited from
 * BaseSyncService; a failure adds a message, its importance and an unauthorized flag.
 */
package galsalor.android.echeck.service;

import android.content.Intent;
import android.util.Log;

import java.util.LinkedList;

import galsalor.android.echeck.ECheckApplication;

import app.result.SyncResult;

import app.sync.BaseSyncService;

import app.photo.CheckStorage;

import app.error.SyncException;
import app.error.SyncRunner;

import app.sync.tasks.CheckEquipementFileSynchro;
import app.sync.tasks.CheckEquipementSynchro;
import app.sync.tasks.Synchro;

public final class ServiceSynchroCheckEquipement
        extends BaseSyncService {
    public static final LinkedList<Synchro> SYNC_TASKS = new LinkedList<>();
    static {
        // The tasks are added in this order and handed to SyncRunner as one list.
        SYNC_TASKS.add(new CheckEquipementSynchro());
        SYNC_TASKS.add(new CheckEquipementFileSynchro());
    }

    @Override
    public void onHandleIntent(Intent intent) {

        if(ECheckApplication.installed == false){
            Log.d("ServiceSynchroCheckEqu.", "Application non installée, blocage des synchros equipements et checks!");
            return;
        }

        Intent localIntent = new Intent(ACTION);
        localIntent.putExtra(EXTRA_PROGRESS, 1);
        sendBroadcast(localIntent);

        // This step comes after the progress-1 broadcast and before SyncRunner starts.
        CheckStorage cstorage = new CheckStorage();
        cstorage.uploadPendingChecks(this);

        SyncResult result = new SyncRunner().startAndWait(this, SYNC_TASKS);
        localIntent.putExtra(EXTRA_PROGRESS, 2);
        localIntent.putExtra(EXTRA_RESULT, result.getResult());
        localIntent.putExtra(EXTRA_REFRESH, result.refresh);

        if (result.isFailed()) {
            localIntent.putExtra(EXTRA_MESSAGE, result.describe(this));
            localIntent.putExtra(EXTRA_IMPORTANT, result.isImportant());
            // The cast requires a failed result to carry a SyncException; any other exception type
            // here throws ClassCastException.
            SyncException exception = (SyncException) result.exception;
            localIntent.putExtra(EXTRA_UNAUTHORIZED, exception.isUnauthorized());
        }

        sendBroadcast(localIntent);
    }
}
