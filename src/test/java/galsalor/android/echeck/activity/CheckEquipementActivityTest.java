package galsalor.android.echeck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dao.DatabaseManager;
import app.dao.EquipementDao;
import app.model.ConfigRecord;
import app.model.LogEntry;
import app.photo.FifoExecutor;
import galsalor.android.echeck.R;
import galsalor.android.echeck.TestSupport;
import galsalor.android.echeck.service.ServiceSynchroCheckEquipement;
import server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class CheckEquipementActivityTest {

    /**
     * Kept so the test can read the rows the sync service sent to the server.
     */
    private SyncServer server;
    /**
     * Kept so the last assertion can see the check list after the sync has refreshed it.
     */
    private ListeCheckEquipementsActivity list;

    /** TestSupport.install keeping the server, then the add-check button of the equipment's checks. */
    private CheckEquipementActivity openNewCheck(int equipment) throws Exception {
        server = TestSupport.freshServer();
        TestSupport.enterParameters("localhost", "editeur", "editeur");
        TestSupport.runGeneralSync();
        // The list screen is built after this static is set, and its equipment comes from the data
        // the general sync just loaded.
        ListeCheckEquipementsActivity.selectedEquipement = EquipementDao.equipements.get(equipment);
        list = Robolectric.buildActivity(ListeCheckEquipementsActivity.class).setup().get();
        list.findViewById(R.id.buttonAddCheck).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(CheckEquipementActivity.class, started).setup().get();
    }

    private static void add(CheckEquipementActivity check, String comment, int level) {
        ((EditText) check.findViewById(R.id.checketCommentaire)).setText(comment);
        ((Spinner) check.findViewById(R.id.checkspListVetuste)).setSelection(level);
        check.findViewById(R.id.buttonCheckAjouter).performClick();
        // Waits on an empty operation queued after the save's work, so that work has run before
        // the looper is idled and the rows are read.
        FifoExecutor.addOperationAndWait(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Cursor query(Context ctx, String sql) {
        // Reads through a separate helper on the same database. The cursor is already on its first
        // row, and the caller closes it.
        Cursor c = new DatabaseManager.DatabaseHelper(ctx).getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void addCheckIsSavedAndSent() throws Exception {
        // Taken before the save so the stored checkdate can be bounded between this time and now.
        long before = System.currentTimeMillis();
        CheckEquipementActivity check = openNewCheck(1);
        assertEquals("Climatiseur mural chambre 12", ((TextView) check.findViewById(R.id.checketEquipement)).getText().toString());
        // The wear spinner offers four entries.
        assertEquals(4, ((Spinner) check.findViewById(R.id.checkspListVetuste)).getAdapter().getCount());

        // With the spinner left on its first entry, saving is refused: an alert names the missing
        // field and the screen stays open.
        check.findViewById(R.id.buttonCheckAjouter).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("[Vétusté]"));
        assertFalse(check.isFinishing());

        // Level 2 is stored locally as M and, further down, reaches the server as moyen.
        add(check, "Filtre changé", 2);
        assertTrue(check.isFinishing());
        Cursor c = query(check, "select _id, state, comment, vetuste, checkdate from checkEquipement where idEquipement=1 order by _id");
        // The sync brought one existing check for equipment 1, so the new check is the second row
        // and has the highest _id.
        assertEquals(2, c.getCount());
        c.moveToLast();
        int id = c.getInt(0);
        // A check that has not been sent yet is stored in state N.
        assertEquals("N", c.getString(1));
        assertEquals("Filtre changé", c.getString(2));
        assertEquals("M", c.getString(3));
        assertTrue(c.getLong(4) >= before && c.getLong(4) <= System.currentTimeMillis());
        c.close();
        JobScheduler jobs = (JobScheduler) check.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The save schedules the sync service as a pending job under id 12357.
        assertEquals(ServiceSynchroCheckEquipement.class.getName(), jobs.getPendingJob(12357).getService().getClassName());

        // The scheduler does not run the job here; the service's onHandleWork is called directly
        // on the test thread.
        Robolectric.buildService(ServiceSynchroCheckEquipement.class).create().get().onHandleWork(new Intent());
        SyncServer.Row sent = server.tables.get("checkEquipement").rows.get(id);
        assertEquals("moyen", sent.fields.get("v"));
        assertEquals("Claire Martin", sent.fields.get("lc"));
        c = query(check, "select state from checkEquipement where _id=" + id);
        // Once sent, the row moves from N to S.
        assertEquals("S", c.getString(0));
        c.close();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper is idled the list holds the new check first, with its index equal to
        // the local _id.
        assertEquals(id, ((LogEntry) list.getListAdapter().getItem(0)).index);
    }

    @Test
    public void newCheckPhotosTakeItsIdAndPath() throws Exception {
        CheckEquipementActivity check = openNewCheck(2);
        for (String state : new String[] { "N", "D" }) {
            ConfigRecord photo = new ConfigRecord();
            photo.guid = "p-" + state;
            photo.label = state + ".jpg";
            photo.state = state;
            // Two photos go into the static list before saving: one in state N and one in state D.
            CheckEquipementActivity.checkList.add(photo);
        }
        // Read before saving because this guid becomes the folder prefix of the stored photo file
        // name.
        String guid = CheckEquipementActivity.currentCheck.guid;
        add(check, "", 1);
        Cursor c = query(check, "select _id from checkEquipement where idEquipement=2");
        int id = c.getInt(0);
        c.close();
        c = query(check, "select idcheckequipement, cloudfilename from checkEquipFileAttachment where uuid like 'p-%'");
        // Only the N photo gets an attachment row. It is linked to the new check's _id, and its
        // name is the check guid, a slash, then the photo guid and label joined by an underscore.
        assertEquals(1, c.getCount());
        assertEquals(id, c.getInt(0));
        assertEquals(guid + "/p-N_N.jpg", c.getString(1));
        c.close();
    }
}
