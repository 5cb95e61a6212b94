/*
 * Robolectric tests of the two sync services, started the way the application starts them. The
 * sync helper lets startSynchroService choose between job 12356 for the equipment and check sync
 * and job 54321 for the device service. It checks the scheduled class, builds that service, wraps
 * its context to record broadcasts and runs its work once. The tests then read the recorded
 * intents, the app database and the fake server after a photo upload with a server edit, after
 * failures and for an uninstalled app, and after a pending server action that leads to a device
 * sync and a notification.
 */
package galsalor.android.echeck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.core.app.JobIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.dao.DatabaseManager;
import app.dao.EquipFileAttachmentDao;
import app.model.SettingRecord;
import app.sync.BaseSyncService;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;
import galsalor.android.echeck.TestSupport;
import galsalor.android.echeck.activity.ListeEquipementsActivity;
import server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {

    final Context app = RuntimeEnvironment.getApplication();
    final JobScheduler jobs = app.getSystemService(JobScheduler.class);
    final NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * Copies of the broadcasts sent by the service under test. The list is emptied at the start of
     * each sync.
     */
    final List<Intent> sent = new ArrayList<>();
    SyncServer server;
    /**
     * The app database, opened writable after setup and closed after each test, so queries can
     * read what the sync wrote.
     */
    SQLiteDatabase db;

    @Before
    public void install() throws Exception {
        // TestSupport.install, keeping the server at hand
        server = TestSupport.freshServer();
        // The sync helper needs the server object, so the setup steps are repeated here instead of
        // calling TestSupport.install.
        TestSupport.enterParameters("localhost", "editeur", "editeur");
        TestSupport.runGeneralSync();
        db = new DatabaseManager.DatabaseHelper(app).getWritableDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    /** Starts the synchro as the app does, then runs the enqueued work as the system would. */
    void sync() {
        jobs.cancelAll();
        ECheckApplication.startSynchroService(app);
        // 12356 is chosen when that job is pending, and 54321 otherwise. The assert then checks
        // that the job names the matching service class.
        int id = jobs.getPendingJob(12356) != null ? 12356 : 54321;
        Class<? extends JobIntentService> c = id == 12356 ? ServiceSynchroEquipAndCheck.class : ServiceDeviceOnly.class;
        assertEquals(c.getName(), jobs.getPendingJob(id).getService().getClassName());
        JobIntentService s = Robolectric.buildService(c).create().get();
        // the platform copies a broadcast intent when it is sent; the services reuse theirs
        ReflectionHelpers.setField(s, "mBase", new ContextWrapper(s.getBaseContext()) {
            @Override
            public void sendBroadcast(Intent i) {
                sent.add(new Intent(i));
            }
        });
        sent.clear();
        TestSupport.work(() -> {
            // ServiceDeviceOnly is called through its own type and the other service through
            // BaseSyncService.
            if (s instanceof ServiceDeviceOnly) ((ServiceDeviceOnly) s).onHandleWork(new Intent());
            else ((BaseSyncService) s).onHandleWork(new Intent());
        });
    }

    /**
     * Gives the first column of the first row, or null when no row matches.
     */
    String query(String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void equipmentAndCheckServiceUploadsSyncsAndBroadcasts() throws Exception {
        // A real 40×30 JPEG on disk gives the upload a file to read.
        File photo = new File(app.getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SettingRecord att = new SettingRecord();
        att.guid = "a0000000-0000-4000-8000-000000000001";
        att.rank = 1;
        att.state = "N";
        att.label = photo.getName();
        att.tag = photo.getPath();
        // The storage path is the equipment folder, then the attachment's uuid joined to the file
        // name by an underscore.
        att.text = "e0000000-0000-4000-8000-000000000001/" + att.guid + "_p.jpg";
        att.code = "image/jpeg";
        att.active = false;
        EquipFileAttachmentDao dao = new EquipFileAttachmentDao();
        dao.insert(db, att);
        dao.refreshCache(db);
        server.set("equipement", 1, "e", "Climatiseur remplacé");

        sync();

        // A successful sync sends exactly two broadcasts. The first has status 1, and the second
        // has status 2, success and refresh, and no message.
        assertEquals(2, sent.size());
        assertEquals(BaseSyncService.ACTION_SYNC_STATUS, sent.get(0).getAction());
        assertEquals(1, sent.get(0).getIntExtra(BaseSyncService.EXTRA_STATUS, 0));
        Intent end = sent.get(1);
        assertEquals(2, end.getIntExtra(BaseSyncService.EXTRA_STATUS, 0));
        assertTrue(end.getBooleanExtra(BaseSyncService.EXTRA_SUCCESS, false));
        assertTrue(end.getBooleanExtra(BaseSyncService.EXTRA_REFRESH, false));
        assertFalse(end.hasExtra(BaseSyncService.EXTRA_MESSAGE));
        assertEquals("Climatiseur remplacé", query("select equipement from equipement where _id=1"));
        String url = query("select path from equipFileAttachment where uuid='" + att.guid + "'");
        // After the upload the path column must hold a file: URL, the record must be marked
        // uploaded, and the server must hold one attachment row.
        assertTrue(url, url.startsWith("file:"));
        assertEquals("1", query("select clouduploaded from equipFileAttachment where uuid='" + att.guid + "'"));
        assertEquals(1, server.tables.get("equipementFileAttachment").rows.size());
    }

    @Test
    public void failuresAreBroadcastAsTheListsReadThem() throws Exception {
        // A wrong password gives the 401 text with the dialog and logout flags. A stopped server
        // gives the -1 text with neither flag set.
        ECheckApplication.password = "faux";
        sync();
        Intent end = sent.get(1);
        assertFalse(end.getBooleanExtra(BaseSyncService.EXTRA_SUCCESS, true));
        assertEquals(app.getString(R.string.http_401), end.getStringExtra(BaseSyncService.EXTRA_MESSAGE));
        assertTrue(end.getBooleanExtra(BaseSyncService.EXTRA_SHOW_DIALOG, false));
        assertTrue(end.getBooleanExtra(BaseSyncService.EXTRA_LOGOUT, false));

        ECheckApplication.password = "editeur";
        server.stop();
        sync();
        end = sent.get(1);
        assertFalse(end.getBooleanExtra(BaseSyncService.EXTRA_SUCCESS, true));
        assertEquals(app.getString(R.string.http___1), end.getStringExtra(BaseSyncService.EXTRA_MESSAGE));
        assertFalse(end.getBooleanExtra(BaseSyncService.EXTRA_SHOW_DIALOG, true));
        assertFalse(end.getBooleanExtra(BaseSyncService.EXTRA_LOGOUT, true));

        // With installed false, the service sends no broadcast at all.
        ECheckApplication.installed = false;
        sync();
        assertTrue(sent.isEmpty());
    }

    @Test
    public void pendingActionRunsTheDeviceServiceWhichNotifies() throws Exception {
        // The first sync picks up the MAJDATA action from the server, so the next start goes to
        // the device service.
        server.set("utilisateur", 1, "action", "MAJDATA");
        sync();
        assertTrue(ECheckApplication.isActionRequired());

        // When notifications are not silent, the device sync posts a notification with lights,
        // sound and vibration that opens the equipment list, and opening the list cancels it.
        // Silent mode leaves only the lights.
        ECheckApplication.optionalFeature = true;
        ECheckApplication.silentNotification = false;
        sync();
        assertEquals(ServiceDeviceOnly.ACTION, sent.get(0).getAction());
        assertTrue(sent.get(1).getBooleanExtra(ServiceDeviceOnly.EXTRA_REFRESH, false));
        Notification n = shadowOf(nm).getNotification("ECheckCoreAppli", 1);
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
        assertEquals(ListeEquipementsActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        ListeEquipementsActivity.selectedSiteId = null;
        Robolectric.buildActivity(ListeEquipementsActivity.class).setup();
        assertNull(shadowOf(nm).getNotification("ECheckCoreAppli", 1));

        ECheckApplication.optionalFeature = true;
        ECheckApplication.silentNotification = true;
        sync();
        assertEquals(Notification.DEFAULT_LIGHTS, shadowOf(nm).getNotification("ECheckCoreAppli", 1).defaults);

        // a failed device sync learnt nothing: no notification
        nm.cancelAll();
        // Notifications are cleared first, so a missing one afterwards shows that the failed sync
        // posted none.
        server.stop();
        sync();
        assertFalse(sent.get(1).getBooleanExtra(ServiceDeviceOnly.EXTRA_RESULT, true));
        assertNull(shadowOf(nm).getNotification("ECheckCoreAppli", 1));
    }
}
