/*
 * Tests the equipment edit screen: saving an edit, field validation, number parsing, photos, and
 * the reader's restricted view. install mirrors TestSupport.install but keeps the server, and it
 * can blank fields of equipment 2 on the server before the sync, so the app receives that
 * equipment incomplete. openEquipment reaches the edit screen the way the user does, through the
 * equipment's check list and its modify button. After each save the tests wait on the FIFO
 * executor and read rows back through their own helper. The first test also runs the sync service
 * by hand to see what the server receives.
 */
package galsalor.android.echeck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dao.DatabaseManager;
import app.dao.EquipementDao;
import app.model.SettingRecord;
import app.photo.FifoExecutor;
import galsalor.android.echeck.R;
import galsalor.android.echeck.TestSupport;
import galsalor.android.echeck.service.ServiceSynchroEquipement;
import server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class EquipementActivityTest {

    /** TestSupport.install, keeping the server; the given fields of equipment 2 are removed first. */
    private static SyncServer install(String login, String... removed) throws Exception {
        SyncServer server = TestSupport.freshServer();
        for (String field : removed) {
            // Each named field is set to null on the server's equipment 2 before the app downloads
            // it.
            server.set("equipement", 2, field, null);
        }
        // The password is the same as the login.
        TestSupport.enterParameters("localhost", login, login);
        TestSupport.runGeneralSync();
        return server;
    }

    /** Opens the equipment's checks, then its edit screen, as the user does. */
    private static EquipementActivity openEquipment(int id) {
        // The list screen takes its equipment from this static, so it must be set before the list
        // is built.
        ListeCheckEquipementsActivity.selectedEquipement = EquipementDao.equipements.get(id);
        ListeCheckEquipementsActivity list = Robolectric.buildActivity(ListeCheckEquipementsActivity.class).setup().get();
        list.findViewById(R.id.ckbuttonModifEquip).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(EquipementActivity.class, started).setup().get();
    }

    private static String text(EquipementActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Cursor query(EquipementActivity a, String sql) {
        Cursor c = new DatabaseManager.DatabaseHelper(a).getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        return c;
    }

    private static Cursor row(EquipementActivity a, int id) {
        // The tests rely on this column order: 0 is state, 4 is the depreciation duration and 5 is
        // the acquisition cost.
        return query(a, "select state, marque, numeroSerie, anneeDePose, dureeAmortissement, coutAcquisition from equipement where _id=" + id);
    }

    @Test
    public void editEquipmentIsSavedAndSent() throws Exception {
        SyncServer server = install("editeur");
        EquipementActivity eq = openEquipment(1);
        assertEquals("SN-A1001", text(eq, R.id.eqetNumSerie));
        assertEquals("Daikin", text(eq, R.id.eqetMarque));
        assertEquals("Jan 1, 2015", text(eq, R.id.eqetAnneePose));

        // Clicking the date field opens a date picker dialog instead of the keyboard.
        eq.findViewById(R.id.eqetAnneePose).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 5 is June; the field then shows Jun 15, 2020.
        picker.updateDate(2020, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's listener updates the field through the main looper, so the looper is idled
        // before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jun 15, 2020", text(eq, R.id.eqetAnneePose));

        ((TextView) eq.findViewById(R.id.eqetMarque)).setText("Toshiba");
        ((TextView) eq.findViewById(R.id.eqetNumSerie)).setText("SN-X9");
        eq.findViewById(R.id.buttonEqValider).performClick();
        assertTrue(eq.isFinishing());
        // Waits for the queued save to finish before reading the row.
        FifoExecutor.addOperationAndWait(() -> { });

        Cursor c = row(eq, 1);
        // An edited equipment that had already been sent goes from S to U.
        assertEquals("U", c.getString(0));
        assertEquals("Toshiba", c.getString(1));
        assertEquals("SN-X9", c.getString(2));
        // The picked day is stored as epoch milliseconds, and the server later receives the same
        // number as a string.
        assertEquals(1592179200000L, c.getLong(3));
        c.close();
        // The in-memory equipment list is updated as well, so its tag shows the new brand.
        assertEquals("Toshiba", EquipementDao.equipements.get(1).tag);
        JobScheduler jobs = (JobScheduler) eq.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Saving schedules the equipment sync service as a pending job under id 12359.
        assertEquals(ServiceSynchroEquipement.class.getName(), jobs.getPendingJob(12359).getService().getClassName());

        // The service is run directly instead of through the scheduler.
        Robolectric.buildService(ServiceSynchroEquipement.class).create().get().onHandleWork(new Intent());
        SyncServer.Row sent = server.tables.get("equipement").rows.get(1);
        assertEquals("Toshiba", sent.fields.get("m"));
        assertEquals("1592179200000", sent.fields.get("a"));
        c = row(eq, 1);
        // After sending, the row is back in state S.
        assertEquals("S", c.getString(0));
        c.close();
    }

    @Test
    public void editRulesFamilyNumbersStateAndPhotos() throws Exception {
        // Removes the fields if and d from equipment 2, so its family and duration arrive empty.
        install("editeur", "if", "d");
        EquipementActivity eq = openEquipment(2);
        assertEquals("", text(eq, R.id.eqetDureeAmo));
        eq.findViewById(R.id.buttonEqValider).performClick();
        // Validation is refused with an alert naming the family field, and the screen stays open.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("[Famille]"));
        assertFalse(eq.isFinishing());
        FifoExecutor.addOperationAndWait(() -> { });
        Cursor c = row(eq, 2);
        // After the refused save the row is still S, so nothing was written.
        assertEquals("S", c.getString(0));
        c.close();

        // never sent: N stays; empty or non-numeric numbers give null
        new DatabaseManager.DatabaseHelper(eq).getWritableDatabase().execSQL("update equipement set state='N' where _id=3");
        eq = openEquipment(3);
        ((TextView) eq.findViewById(R.id.eqetDureeAmo)).setText("12a");
        ((TextView) eq.findViewById(R.id.eqetCoutAcqui)).setText("");
        SettingRecord photo = new SettingRecord();
        photo.guid = "p-1";
        photo.label = "a.jpg";
        photo.state = "N";
        // A photo in state N is added to the static attachment list before saving.
        EquipementActivity.attachments.add(photo);
        eq.findViewById(R.id.buttonEqValider).performClick();
        FifoExecutor.addOperationAndWait(() -> { });
        c = row(eq, 3);
        // A row that was never sent stays N when edited, unlike an S row, which becomes U.
        assertEquals("N", c.getString(0));
        assertTrue(c.isNull(4));
        assertTrue(c.isNull(5));
        c.close();
        c = query(eq, "select idequipement, cloudfilename from equipFileAttachment where uuid='p-1'");
        assertEquals(3, c.getInt(0));
        // The attachment is linked to equipment 3. Its cloud file name is a guid prefix and a
        // slash, then the photo guid and label joined by an underscore.
        assertEquals("e0000000-0000-4000-8000-000000000003/p-1_a.jpg", c.getString(1));
        c.close();
    }

    @Test
    public void readerSeesNoValidateNorAddCheck() throws Exception {
        // The lecteur login is seeded as a user who may only read.
        install("lecteur");
        ListeCheckEquipementsActivity.selectedEquipement = EquipementDao.equipements.get(5);
        ListeCheckEquipementsActivity list = Robolectric.buildActivity(ListeCheckEquipementsActivity.class).setup().get();
        // For this user both the add-check button and the validate button are hidden.
        assertEquals(View.GONE, list.findViewById(R.id.buttonAddCheck).getVisibility());
        assertEquals(View.GONE, openEquipment(5).findViewById(R.id.buttonEqValider).getVisibility());
    }
}
