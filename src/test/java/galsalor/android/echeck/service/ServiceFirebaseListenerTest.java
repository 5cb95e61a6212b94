/*
 * Robolectric tests for the push listener. A data push schedules the equipment and check sync, job
 * 12356, only while the app is installed. A new token is stored as a pending REGISTRATIONID
 * action, which sends the next synchro to the device service, job 54321, until that service resets
 * the action to RAS. Setup installs the app, empties the job scheduler and creates the listener.
 */
package galsalor.android.echeck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.Map;


import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dao.DatabaseManager;
import app.data.SettingsUtil;
import app.enums.ActionRequired;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ServiceFirebaseListenerTest {

    /**
     * The job scheduler is shared with the listener, and setUp empties it so that each assert sees
     * only jobs from this test.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final JobScheduler jobs = app.getSystemService(JobScheduler.class);
    ServiceFirebaseListener listener;

    @Before
    public void install() throws Exception {
        TestSupport.install("editeur", "editeur");
        jobs.cancelAll();
        listener = Robolectric.buildService(ServiceFirebaseListener.class).create().get();
    }

    @Test
    public void pushStartsTheSyncServiceOnlyOnceInstalled() {
        Bundle data = new Bundle();
        // Every key other than "equipement" is message metadata, so the data map read by the
        // listener holds only that one pair.
        data.putString("from", "123");
        data.putString("google.message_id", "m1");
        data.putString("gcm.notification.title", "t");
        data.putString("message_type", "gcm");
        data.putString("collapse_key", "k");
        data.putLong("google.sent_time", 1L);
        data.putString("equipement", "1");
        RemoteMessage push = new RemoteMessage(data);
        listener.onMessageReceived(push);
        assertEquals(Collections.singletonMap("equipement", "1"), push.dataMap);
        assertEquals(ServiceSynchroEquipAndCheck.class.getName(), jobs.getPendingJob(12356).getService().getClassName());

        jobs.cancelAll();
        // Once installed is false, the listener leaves the message's data map unset and schedules
        // nothing.
        ECheckApplication.installed = false;
        push = new RemoteMessage(data);
        listener.onMessageReceived(push);
        assertNull(push.dataMap);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void newTokenIsStoredAndSentByTheDeviceService() {
        // as the messaging service does with a new token: it is kept, then handed to onNewToken
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).storeToken("jeton-2");
        listener.onNewToken("jeton-2");
        // A separate DatabaseManager reads the stored settings, where description holds the token
        // and kind the pending action.
        DatabaseManager dbm = new DatabaseManager(app);
        dbm.open();
        assertEquals("jeton-2", SettingsUtil.readSettings(dbm.database).description);
        assertEquals(ActionRequired.REGISTRATIONID, SettingsUtil.readSettings(dbm.database).kind);
        dbm.close();

        // the pending token sends the next synchro to the device service, which clears it
        ECheckApplication.startSynchroService(app);
        // With a registration pending, the synchro start gives job 54321 to the device service
        // instead of 12356.
        assertNull(jobs.getPendingJob(12356));
        assertNotNull(jobs.getPendingJob(54321));
        ServiceDeviceOnly service = Robolectric.buildService(ServiceDeviceOnly.class).create().get();
        TestSupport.work(() -> service.onHandleWork(new Intent()));
        // After the device service has run, no action is pending, so the next start schedules the
        // full sync again.
        assertEquals(ActionRequired.RAS, ECheckApplication.appInfo.actionRequired);
        ECheckApplication.startSynchroService(app);
        assertNotNull(jobs.getPendingJob(12356));
    }
}
