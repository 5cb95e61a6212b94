/*
 * Runs the device-only synchronisation as queued background work and reports on it through two
 * broadcasts on ACTION: progress 1 before the run, and progress 2 with the result after it.
 * SyncRunner runs the single task in SYNC_TASKS and blocks until it ends. When the result asks for
 * a refresh and the optional feature flag is set, a notification that opens the equipment list is
 * posted before the final broadcast. Nothing runs while the application's installed flag is false.
 */
package galsalor.android.echeck.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.LinkedList;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import app.intents.IntentKeys;
import logging.Logger;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;
import galsalor.android.echeck.activity.ListeEquipementsActivity;
import app.result.SyncResult;
import app.error.SyncRunner;
import app.sync.tasks.DeviceOnlySynchro;
import app.sync.tasks.Synchro;

public final class ServiceDeviceOnly
    extends JobIntentService
{

    /**
     * The class name doubles as the broadcast action, and IntentKeys derives each extra key from
     * it, so receivers filter on ACTION and read the extras through these constants.
     */
    public static final String ACTION = ServiceDeviceOnly.class.getName();
    public static final String EXTRA_PROGRESS = IntentKeys.extraKey(ACTION, ".progress");
    public static final String EXTRA_RESULT = IntentKeys.extraKey(ACTION, ".result");
    public static final String EXTRA_MESSAGE = IntentKeys.extraKey(ACTION, ".message");
    public static final String EXTRA_IMPORTANT = IntentKeys.extraKey(ACTION, ".important");
    public static final String EXTRA_REFRESH = IntentKeys.extraKey(ACTION, ".refresh");

    /**
     * A static list, filled once when the class loads, that holds the one task this service hands
     * to SyncRunner.
     */
    public static final LinkedList<Synchro> SYNC_TASKS = new LinkedList<>();

    static {
        SYNC_TASKS.add(new DeviceOnlySynchro());
    }

    public ServiceDeviceOnly() {
    }

    @Override
    public void onHandleWork(Intent intent) {

        // Returns before either broadcast, so listeners get no progress at all while the app is
        // not installed.
        if(ECheckApplication.installed == false){
            Log.d("ServiceDeviceOnly", "Application non installée, blocage des synchros devices!");
            return;
        }

        // The same intent object is reused for the final broadcast, where its progress extra is
        // overwritten from 1 to 2.
        Intent localIntent = new Intent(ACTION);
        localIntent.putExtra(EXTRA_PROGRESS, 1);
        sendBroadcast(localIntent);


        // Blocks the worker thread until the task finishes; JobIntentService calls onHandleWork
        // off the main thread.
        SyncResult result = new SyncRunner().startAndWait(this, SYNC_TASKS);


        if (result.refresh) {


            Logger logger = Logger.getInstance();
            logger.debug("D/ECheckCoreAppli: createNotification()");

            if (ECheckApplication.optionalFeature) {
                if(ECheckApplication.installed == true) {

                    Intent intentNotification = new Intent(this, ListeEquipementsActivity.class);

                    // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending intent
                    // for this activity intent. Recent Android versions require FLAG_IMMUTABLE or
                    // FLAG_MUTABLE on pending intents.
                    PendingIntent pendingIntentNotification = PendingIntent.getActivity(
                            ServiceDeviceOnly.this, 1,
                            intentNotification, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            this, "echeckChannelId");

                    Notification notification = null;

                    builder.setContentTitle(getString(R.string.notif_title));
                    builder.setContentText(getString(R.string.notif_text));
                    builder.setSmallIcon(R.drawable.ic_stat_notify_white);
                    builder.setAutoCancel(true);
                    builder.setContentIntent(pendingIntentNotification);
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    notification = builder.build();

                    // Lights are always requested; sound and vibration are added only when silent
                    // notifications are off.
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    if (!ECheckApplication.silentNotification) {

                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }

                    // From Android O a notification shows only on a registered channel, so the
                    // channel is created before notify. Creating it again with the same id is
                    // harmless. Because the tag and id are fixed, each new notification replaces
                    // the previous one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        ((NotificationManager) getSystemService("notification")).createNotificationChannel(new NotificationChannel("echeckChannelId", getString(R.string.notif_title), NotificationManager.IMPORTANCE_DEFAULT));
                    ((NotificationManager) getSystemService("notification")).notify("ECheckCoreAppli", 1, notification);

                }

            }

        }

        localIntent.putExtra(EXTRA_PROGRESS, 2);
        localIntent.putExtra(EXTRA_RESULT, result.getResult());
        localIntent.putExtra(EXTRA_REFRESH, result.refresh);

        // Message and importance are attached only on failure, so receivers find them absent after
        // a successful run.
        if (result.isFailed()) {
            localIntent.putExtra(EXTRA_MESSAGE, result.describe(this));
            localIntent.putExtra(EXTRA_IMPORTANT, result.isImportant());
        }

        sendBroadcast(localIntent);
    }
}
