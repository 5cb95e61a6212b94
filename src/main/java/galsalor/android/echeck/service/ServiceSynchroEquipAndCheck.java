/*
 * Runs the full equipment-and-check synchronisation. Pending equipments, and then pending checks,
 * are passed to their storage classes. SyncRunner then runs the four tasks and blocks until they
 * finish. Progress 1 is broadcast before any work, and progress 2 with the result after it,
 * reusing one intent built on the inherited ACTION. A failure adds a message, its importance and
 * the SyncException's unauthorized flag.
 */
package galsalor.android.echeck.service;

import android.content.Intent;
import android.util.Log;

import java.util.LinkedList;

import galsalor.android.echeck.ECheckApplication;

import app.result.SyncResult;

import app.sync.BaseSyncService;

import app.photo.CheckStorage;
import app.photo.EquipementStorage;

import app.error.SyncException;
import app.error.SyncRunner;

import app.sync.tasks.CheckEquipementFileSynchro;
import app.sync.tasks.CheckEquipementSynchro;
import app.sync.tasks.EquipementFileSynchro;
import app.sync.tasks.EquipementSynchro;
import app.sync.tasks.Synchro;

public final class ServiceSynchroEquipAndCheck
    extends BaseSyncService
{

    public static final LinkedList<Synchro> SYNC_TASKS = new LinkedList<>();

    static {
        // Equipment tasks come before check tasks in the list, and each data task comes before its
        // file task.
        SYNC_TASKS.add(new EquipementSynchro());
        SYNC_TASKS.add(new EquipementFileSynchro());
        SYNC_TASKS.add(new CheckEquipementSynchro());
        SYNC_TASKS.add(new CheckEquipementFileSynchro());
    }

    @Override
    public void onHandleIntent(Intent intent) {

        if(ECheckApplication.installed == false){
            Log.d("ServiceSynchroEquipChk", "Application non installée, blocage des synchros equipements et checks!");
            return;
        }

        Intent localIntent = new Intent(ACTION);
        localIntent.putExtra(EXTRA_PROGRESS, 1);
        sendBroadcast(localIntent);

        // Equipments are handled before checks, and both before SyncRunner starts.
        EquipementStorage estorage = new EquipementStorage();
        estorage.uploadPendingEquipements(this);

        CheckStorage cstorage = new CheckStorage();
        cstorage.uploadPendingChecks(this);

        SyncResult result = new SyncRunner().startAndWait(this, SYNC_TASKS);


        localIntent.putExtra(EXTRA_PROGRESS, 2);
        localIntent.putExtra(EXTRA_RESULT, result.getResult());
        localIntent.putExtra(EXTRA_REFRESH, result.refresh);

        if (result.isFailed()) {
            localIntent.putExtra(EXTRA_MESSAGE, result.describe(this));
            localIntent.putExtra(EXTRA_IMPORTANT, result.isImportant());
            // A failed result must hold a SyncException here, or the cast throws
            // ClassCastException.
            SyncException exception = (SyncException) result.exception;
            localIntent.putExtra(EXTRA_UNAUTHORIZED, exception.isUnauthorized());

        }

        sendBroadcast(localIntent);
    }
}
