/*
 * Robolectric tests for the equipment list, plus static helpers that
 * ListeCheckEquipementsActivityTest imports. install resets the fake server, enters parameters for
 * a user whose password is the login, and runs a general sync. open clears the selected site and
 * builds the list. The tests cover the site spinner, the family checkboxes and the catalogue
 * setting as filters, row colours and clicks, pull to refresh with a success and with a refused
 * password, the site and family lookups, and assignments to sites that don't exist.
 */
package galsalor.android.echeck.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dao.CheckEquipementDao;
import app.dao.SiteEquipementDao;
import app.dao.SiteFamilleDao;
import app.dao.UserSiteTable;
import app.model.AlertItem;
import app.model.ReportItem;
import app.sync.BaseSyncService;
import galsalor.android.echeck.R;
import galsalor.android.echeck.TestSupport;
import galsalor.android.echeck.service.ServiceSynchroEquipAndCheck;
import server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class ListeEquipementsActivityTest {

    /**
     * The server is returned so that callers can change its rows or stop it.
     */
    static SyncServer install(String user) throws Exception {
        SyncServer server = TestSupport.freshServer();
        TestSupport.enterParameters("localhost", user, user);
        TestSupport.runGeneralSync();
        return server;
    }

    static ListeEquipementsActivity open() {
        // The static selected site is cleared first so that one from an earlier test does not
        // filter the list.
        ListeEquipementsActivity.selectedSiteId = null;
        ListeEquipementsActivity a = Robolectric.buildActivity(ListeEquipementsActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Runs every task posted to the main looper, such as adapter updates and broadcast receivers,
     * so asserts see their effects.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the adapter's items in order through their toString, for example "[A, B]", so a whole
     * list compares as one string.
     */
    static String names(ListView list) {
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
        return names.toString();
    }

    /**
     * Asks the adapter for a fresh view with no view to recycle, which gives a bound row without
     * laying out the ListView.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Fails with a ClassCastException if the background is not a ColorDrawable.
     */
    static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Calls onHandleWork on the calling thread instead of going through the job scheduler. It then
     * idles so that the service's broadcasts reach the receivers.
     */
    static void runService(Class<? extends BaseSyncService> service) {
        Robolectric.buildService(service).create().get().onHandleWork(new Intent());
        idle();
    }

    /**
     * getPendingJob returns null for an id with no job pending, and that null fails here with a
     * NullPointerException.
     */
    static String pendingJob(View v, int id) {
        return v.getContext().getSystemService(JobScheduler.class).getPendingJob(id).getService().getClassName();
    }

    @Test
    public void listShowsTheUserSitesEquipmentAndOpensItsChecks() throws Exception {
        install("editeur");
        ListeEquipementsActivity a = open();
        ListView list = a.getListView();
        assertEquals("[Chaudière gaz, Climatiseur gainable hall, Climatiseur mural chambre 12, Four mixte]", names(list));
        Spinner sites = a.findViewById(R.id.spinnerListSite);
        // Position 0 is the all-sites entry, so a count of 3 means two real sites.
        assertEquals("Tous les sites...", sites.getItemAtPosition(0).toString());
        assertEquals(3, sites.getCount());

        View clim = row(list, 2);
        assertEquals("Climatisation", text(clim, R.id.tvFamille));
        assertTrue(text(clim, R.id.tvSite).contains("Hôtel Lyon Centre"));
        assertEquals(a.getColor(R.color.colorVetuste_bon), color(clim.findViewById(R.id.tvVetuste)));
        View four = row(list, 3);
        assertEquals(a.getColor(R.color.colorRow_NotModifiable), color(four));

        // Clicking the non-modifiable row starts nothing. Clicking the air-conditioning row opens
        // its checks, with the equipment of index 1 selected.
        list.performItemClick(four, 3, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        list.performItemClick(clim, 2, 0);
        assertEquals(ListeCheckEquipementsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ListeCheckEquipementsActivity.selectedEquipement.index);
    }

    @Test
    public void siteFamilyAndCatalogueFilters() throws Exception {
        install("editeur");
        ListeEquipementsActivity a = open();
        ListView list = a.getListView();
        ((Spinner) a.findViewById(R.id.spinnerListSite)).setSelection(2);
        // Position 2 is the second real site after the all-sites entry. Idling applies the filter
        // before the names are read.
        idle();
        assertEquals("[Climatiseur gainable hall, Four mixte]", names(list));

        Spinner families = a.findViewById(R.id.spinnerListFamille);
        assertEquals(3, families.getAdapter().getCount());
        // Each family row of the spinner carries a checkbox. Ticking it keeps only that family,
        // and unticking it brings back the two items.
        View climatisation = families.getAdapter().getView(1, null, families);
        CheckBox box = climatisation.findViewById(R.id.spinchecker);
        box.setChecked(true);
        idle();
        assertEquals("[Climatiseur gainable hall]", names(list));
        box.setChecked(false);
        idle();
        assertEquals(2, list.getAdapter().getCount());

        // The parameters' catalogue box takes the catalogue equipment out of the list.
        ActivityController<ParametreActivity> p = Robolectric.buildActivity(ParametreActivity.class).setup();
        ((CheckBox) p.get().findViewById(R.id.paramcbDisplayEquipCatalogue)).setChecked(false);
        // The setting is saved only once the parameters screen pauses. A freshly opened list then
        // leaves out the catalogue item.
        p.pause().stop().destroy();
        assertEquals("[Chaudière gaz, Climatiseur gainable hall, Climatiseur mural chambre 12]", names(open().getListView()));
    }

    @Test
    public void pullToRefreshSyncsThenReportsAndReloads() throws Exception {
        SyncServer server = install("editeur");
        ListeEquipementsActivity a = open();
        // The dialog seen before the sync is kept, so the later assertSame shows that a successful
        // sync opens none.
        Object syncDialog = ShadowAlertDialog.getLatestAlertDialog();
        View bar = a.findViewById(R.id.progBarSynchroEquip);
        a.onRefresh();
        assertTrue(a.swipeRefresh.isRefreshing());
        // The equipment and check sync is scheduled as job 12356.
        assertEquals(ServiceSynchroEquipAndCheck.class.getName(), pendingJob(bar, 12356));

        server.set("equipement", 2, "e", "Chaudière gaz condensation");
        runService(ServiceSynchroEquipAndCheck.class);
        assertFalse(a.swipeRefresh.isRefreshing());
        assertSame(syncDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(names(a.getListView()).startsWith("[Chaudière gaz condensation,"));

        // A refused password: the dialog's OK button leaves the list with result 20.
        server.set("utilisateur", 1, "pwd", "autre");
        // A password changed on the server makes the next sync fail authentication, hides the bar
        // and opens the general error dialog.
        runService(ServiceSynchroEquipAndCheck.class);
        assertEquals(View.GONE, bar.getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.task_general_err_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(20, shadowOf(a).getResultCode());
    }

    @Test
    public void lookupsFollowTheSyncedRows() throws Exception {
        install("editeur");
        // The next call still gives both sites, so clearing the returned list does not change what
        // the lookup answers.
        UserSiteTable.sitesForUser(1).clear();
        assertEquals("[Hôtel Lyon Centre, Hôtel Paris Gare]", UserSiteTable.sitesForUser(1).toString());
        assertTrue(UserSiteTable.sitesForUser(2).isEmpty());
        assertEquals("[Chauffage, Climatisation]", SiteFamilleDao.findFamillesBySite(1).toString());
        assertEquals("[Hôtel Paris Gare]", SiteFamilleDao.findSitesByFamille(3).toString());
        assertEquals("Claire Martin", CheckEquipementDao.getByEquipement(1).get(0).label);

        // Link rows that name a site or a famille missing from the caches are left out.
        AlertItem famille9 = new AlertItem();
        // Neither 9 exists among the synced sites or families, so adding these rows must leave
        // every result below as it was.
        famille9.rank = 2;
        famille9.level = 9;
        AlertItem site9 = new AlertItem();
        site9.rank = 9;
        site9.level = 1;
        SiteFamilleDao.siteFamilleList.addAll(List.of(famille9, site9));
        ReportItem equipementSite9 = new ReportItem();
        equipementSite9.rank = 9;
        equipementSite9.level = 1;
        SiteEquipementDao.siteEquipementList.add(equipementSite9);
        assertEquals("[Climatisation, Cuisine professionnelle]", SiteFamilleDao.findFamillesBySite(2).toString());
        assertEquals("[Hôtel Lyon Centre, Hôtel Paris Gare]", SiteFamilleDao.findSitesByFamille(1).toString());
        assertEquals("[Hôtel Lyon Centre]", SiteEquipementDao.findSitesByEquipement(1).toString());
    }

    @Test
    public void listOpensWithAnAssignmentToAMissingSiteAndASiteWithoutFamilies() throws Exception {
        SyncServer server = TestSupport.freshServer();
        // Row 2 of the user's site links now points at site 9, and both site-family rows now point
        // at site 2. The user keeps one known site, shown as a label, and that site has no family,
        // so the family spinner is hidden.
        server.set("siteUtilisateur", 2, "is", "9");
        server.set("siteFamille", 1, "is", "2");
        server.set("siteFamille", 2, "is", "2");
        TestSupport.enterParameters("localhost", "editeur", "editeur");
        TestSupport.runGeneralSync();
        ListeEquipementsActivity a = open();
        assertEquals("Hôtel Lyon Centre", ((TextView) a.findViewById(R.id.llLibSite)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.spinnerListFamille).getVisibility());
        assertEquals("[Chaudière gaz, Climatiseur mural chambre 12]", names(a.getListView()));
    }
}
