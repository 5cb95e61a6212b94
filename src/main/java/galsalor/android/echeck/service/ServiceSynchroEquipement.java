/*
 * Synchronises equipments. Equipments pending on the device are passed to EquipementStorage, then
 * SyncRunner runs the equipment and equipment-file tasks and blocks until they end. Two broadcasts
 * on the inherited ACTION report progress 1 and then progress 2 with the result; a failure adds a
 * message, its importance and an unauthorized flag.
 */
package galsalor.android.echeck.service;

import android.content.Intent;
import android.util.Log;

import java.util.LinkedList;

import galsalor.android.echeck.ECheckApplication;

import app.result.SyncResult;

import app.sync.BaseSyncService;

import app.photo.EquipementStorage;

import app.error.SyncException;
import app.error.SyncRunner;

import app.sync.tasks.EquipementFileSynchro;
import app.sync.tasks.EquipementSynchro;
import app.sync.tasks.Synchro;

public final class ServiceSynchroEquipement
    extends BaseSyncService
{

    public static final LinkedList<Synchro> SYNC_TASKS = new LinkedList<>();

    static {
        SYNC_TASKS.add(new EquipementSynchro());
        SYNC_TASKS.add(new EquipementFileSynchro());
    }

    @Override
    public void onHandleIntent(Intent intent) {


        if(ECheckApplication.installed == false){
            Log.d("ServiceSynchroEquip.", "Application non installée, blocage des synchros equipements et checks!");
            return;
        }

        Intent localIntent = new Intent(ACTION);
        localIntent.putExtra(EXTRA_PROGRESS, 1);
        sendBroadcast(localIntent);

        // Runs after the progress-1 broadcast and before SyncRunner starts.
        EquipementStorage estorage = new EquipementStorage();
        estorage.uploadPendingEquipements(this);

        SyncResult result = new SyncRunner().startAndWait(this, SYNC_TASKS);
        localIntent.putExtra(EXTRA_PROGRESS, 2);
        localIntent.putExtra(EXTRA_RESULT, result.getResult());
        localIntent.putExtra(EXTRA_REFRESH, result.refresh);


        if (result.isFailed()) {
            localIntent.putExtra(EXTRA_MESSAGE, result.describe(this));
            localIntent.putExtra(EXTRA_IMPORTANT, result.isImportant());
            // The cast requires a failed result's exception to be a SyncException, or
            // ClassCastException is thrown.
            SyncException exception = (SyncException) result.exception;
            localIntent.putExtra(EXTRA_UNAUTHORIZED, exception.isUnauthorized());
        }

        sendBroadcast(localIntent);
    }
}
