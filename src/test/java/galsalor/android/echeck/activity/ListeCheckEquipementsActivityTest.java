/*
 * Robolectric tests for the list of one equipment's checks, reusing the static helpers of
 * ListeEquipementsActivityTest. Each test syncs seeded server data, selects an equipment and
 * builds the list. They then check the order and content of the rows, which screen each click
 * starts and with what static context, that the reader account gets no add button, and how pull to
 * refresh schedules a job, follows progress broadcasts and reports a network failure.
 */
package galsalor.android.echeck.activity;

import static galsalor.android.echeck.activity.ListeEquipementsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.dao.EquipementDao;
import app.enums.ActionRequired;
import app.sync.BaseSyncService;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;
import galsalor.android.echeck.TestSupport;
import galsalor.android.echeck.service.ServiceDeviceOnly;
import galsalor.android.echeck.service.ServiceSynchroCheckEquipement;
import server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class ListeCheckEquipementsActivityTest {

    /**
     * The activity reads its equipment from the static selectedEquipement, so it must be set
     * before the activity is built. Idling afterwards lets posted work fill the adapter.
     */
    static ListeCheckEquipementsActivity openChecks(int equipement) {
        ListeCheckEquipementsActivity.selectedEquipement = EquipementDao.equipements.get(equipement);
        ListeCheckEquipementsActivity a = Robolectric.buildActivity(ListeCheckEquipementsActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Takes the next started intent, which consumes it, and compares only its class name.
     */
    static void started(ListeCheckEquipementsActivity a, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksNewestFirstOpenReadOnlyAndButtons() throws Exception {
        SyncServer server = TestSupport.freshServer();
        // Sets field ie of check row 2 to 1 on the server before the sync. The list for equipment
        // 1 then has the two rows read below.
        server.set("checkEquipement", 2, "ie", "1");
        TestSupport.enterParameters("localhost", "editeur", "editeur");
        TestSupport.runGeneralSync();
        ListeCheckEquipementsActivity a = openChecks(1);
        ListView list = a.getListView();
        // Row 0 is the newest check and row 1 the oldest.
        View newest = row(list, 0);
        View oldest = row(list, 1);
        assertEquals("Paul Bernard", text(newest, R.id.chtvControleur));
        assertEquals("Corrosion du brûleur", text(newest, R.id.chtvComment));
        assertTrue(text(newest, R.id.chtvDateCheck).contains("2023"));
        assertEquals(a.getColor(R.color.colorVetuste_mauvais), color(newest.findViewById(R.id.chtvVetuste)));
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.checkFileAttachment).getVisibility());
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.checkFileAttachment).getVisibility());

        // Opening an existing check puts its index in the static currentCheck and leaves the check
        // screen read-only.
        list.performItemClick(oldest, 1, 0);
        started(a, CheckEquipementActivity.class);
        assertEquals(1, CheckEquipementActivity.currentCheck.index);
        assertFalse(CheckEquipementActivity.editable);

        // The modify button hands the equipment screen the same object that the list holds, not a
        // copy.
        a.findViewById(R.id.ckbuttonModifEquip).performClick();
        started(a, EquipementActivity.class);
        assertSame(ListeCheckEquipementsActivity.selectedEquipement, EquipementActivity.equipement);

        View add = a.findViewById(R.id.buttonAddCheck);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The add button opens an editable check whose count is 1.
        add.performClick();
        started(a, CheckEquipementActivity.class);
        assertTrue(CheckEquipementActivity.editable);
        assertEquals(Integer.valueOf(1), CheckEquipementActivity.currentCheck.count);
    }

    @Test
    public void readerSeesPlainLabelsAndNoAddButton() throws Exception {
        // For the reader account the site and family spinners are hidden, and plain labels name
        // the single site and family.
        install("lecteur");
        ListeEquipementsActivity l = open();
        View root = l.getWindow().getDecorView();
        assertEquals(View.GONE, l.findViewById(R.id.spinnerListSite).getVisibility());
        assertEquals("Résidence Nice Port Chauffage", text(root, R.id.llLibSite) + " " + text(root, R.id.llLibFamille));
        assertEquals(View.GONE, l.findViewById(R.id.spinnerListFamille).getVisibility());
        assertEquals("[Chaudière fioul]", names(l.getListView()));

        ListeCheckEquipementsActivity a = openChecks(5);
        assertEquals(View.GONE, a.findViewById(R.id.buttonAddCheck).getVisibility());
    }

    @Test
    public void pullToRefreshRunsTheCheckSyncAndReports() throws Exception {
        SyncServer server = install("editeur");
        ListeCheckEquipementsActivity a = openChecks(1);
        View bar = a.findViewById(R.id.ckprogBarSynchroCheck);
        // onRefresh shows the refresh spinner and schedules job 12357 for the check sync service.
        // pendingJob reads that job from the scheduler through the progress bar's context.
        a.onRefresh();
        assertTrue(a.swipeRefresh.isRefreshing());
        assertEquals(ServiceSynchroCheckEquipement.class.getName(), pendingJob(bar, 12357));

        server.set("checkEquipement", 1, "c", "Filtres changés");
        // The service runs directly, and it must stop the spinner and reload the list so that row
        // 0 shows the changed comment.
        runService(ServiceSynchroCheckEquipement.class);
        assertFalse(a.swipeRefresh.isRefreshing());
        assertEquals("Filtres changés", text(row(a.getListView(), 0), R.id.chtvComment));

        // A progress broadcast with value 1 makes the progress bar visible.
        a.sendBroadcast(new Intent(BaseSyncService.ACTION).putExtra(BaseSyncService.EXTRA_PROGRESS, 1));
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // No server: a network failure is told in a toast, without a dialog.
        Object syncDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The last dialog is kept from before the failure, so assertSame shows that the failure
        // opened no new one.
        server.stop();
        runService(ServiceSynchroCheckEquipement.class);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertSame(syncDialog, ShadowAlertDialog.getLatestAlertDialog());

        // While an action is pending only the device service is enqueued.
        ECheckApplication.appInfo.actionRequired = ActionRequired.MAJPARAM;
        // While MAJPARAM is pending, refresh schedules job 54321 for the device service. The
        // static action is reset to RAS afterwards so that later code sees none pending.
        a.onRefresh();
        assertEquals(ServiceDeviceOnly.class.getName(), pendingJob(bar, 54321));
        ECheckApplication.appInfo.actionRequired = ActionRequired.RAS;
    }
}
