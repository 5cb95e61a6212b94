/*
 * Shows the equipment list for the current account, filtered by a site spinner and a checkable
 * family spinner, and follows a background synchronisation service. The filter state lives in
 * static fields: selectedSiteId, where null means all sites, and selectedFamilies, which the
 * family adapter reads directly. These fields outlive the activity. Every reload goes through
 * refreshList, which posts a task on the handler, so onCreate creates the handler before anything
 * can call it. A pull-to-refresh starts the sync service, whose status broadcasts drive the
 * progress indicators, failure messages and a reload once sync ends.
 */
package galsalor.android.echeck.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dao.FamilleDao;
import app.dao.SiteFamilleDao;
import app.dao.UserSiteTable;

import app.equipment.ActivityResultClickListener;
import app.equipment.EquipmentSelectionHandler;

import app.model.NameRecord;
import app.model.ShortLabel;
import app.model.TitleRecord;

import refresh.ListRefreshTask;

import app.sync.BaseSyncService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;

public final class ListeEquipementsActivity extends ListActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null means no single site is chosen; onCreate sets it for a user with one site, and
     * setupFamilySpinner may set it from a family found at one site.
     */
    public static Integer selectedSiteId;
    /**
     * Zero means no equipment is selected; onRefresh and onNewIntent reset it.
     */
    public static int selectedEquipId = 0;
    /**
     * Passed as is to the family adapter, so its checkboxes show this set's contents.
     */
    public static final Set<TitleRecord> selectedFamilies = new HashSet<>();
    public Handler handler = null;
    public SwipeRefreshLayout swipeRefresh = null;

    /**
     * The sync receiver's type, so the logout button of its dialog can reach this activity.
     */
    public abstract class EquipmentListCallback extends BroadcastReceiver {
        public final ListeEquipementsActivity activity = ListeEquipementsActivity.this;
    }

    @Override
    public void onRefresh() {
        Log.d("ListeEquipementsAct.", "onRefresh called from SwipeRefreshLayout");

        // The receiver turns the indicator off again when the service broadcasts status 2.
        this.swipeRefresh.setRefreshing(true);

        selectedEquipId = 0;

        ECheckApplication.startSynchroService(this);
    }

    public final BroadcastReceiver syncReceiver = new EquipmentListCallback() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int code = bundle.getInt(BaseSyncService.EXTRA_STATUS);
                // 1: synchro running, 2: synchro finished
                if (code == 1) {
                    // The separate progress bar appears only when the swipe indicator is not
                    // already spinning, so one indicator shows at a time.
                    if (!swipeRefresh.isRefreshing()) {
                        findViewById(R.id.progBarSynchroEquip).setVisibility(View.VISIBLE);
                    }
                }
                else if (code == 2) {
                    findViewById(R.id.progBarSynchroEquip).setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    // A failure is reported either as a dialog, when the service asks for one, or
                    // as a long toast with the same message.
                    if (!bundle.getBoolean(BaseSyncService.EXTRA_SUCCESS)) {

                        if (bundle.getBoolean(BaseSyncService.EXTRA_SHOW_DIALOG)) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                    ListeEquipementsActivity.this, R.style.AlertDialogTheme);
                            alertDialog.setTitle(R.string.task_general_err_title);
                            alertDialog.setMessage(bundle.getString(BaseSyncService.EXTRA_MESSAGE));

                            final boolean logoutAfterClick = bundle.getBoolean(BaseSyncService.EXTRA_LOGOUT);
                            // Only a logout-on-failure dialog gets a button; its listener receives
                            // this receiver, and through it the activity. Otherwise the dialog is
                            // shown without buttons.
                            if (logoutAfterClick) {
                                alertDialog.setNeutralButton("OK", new ActivityResultClickListener(this));
                            }
                            alertDialog.show();
                        } else {
                            Toast.makeText(ListeEquipementsActivity.this, bundle.getString(BaseSyncService.EXTRA_MESSAGE), Toast.LENGTH_LONG).show();
                        }
                    }
                    // The list is reloaded after every finished sync, whether it succeeded or not.
                    refreshList();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.layout_list_equipements);
        getListView().setEmptyView(findViewById(R.id.swiperefresh_textempty));

        // Created before selectFamily below, which calls refreshList and so posts on this handler.
        this.handler = new Handler();

        Spinner spin = findViewById(R.id.spinnerListSite);
        TextView tv = findViewById(R.id.llLibSite);
        List<ShortLabel> lSites = UserSiteTable.sitesForUser(ECheckApplication.currentAccount.index);
        // No site hides both views and warns. Several sites show the spinner. Exactly one site
        // shows its label and fixes selectedSiteId.
        if (lSites.size() == 0) {
            spin.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            Toast.makeText(ListeEquipementsActivity.this, getString(R.string.err_empty_site), Toast.LENGTH_LONG).show();
        } else if (lSites.size() > 1) {
            spin.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);

            // Copy so the "all sites" entry is not added to the loaded list
            List<ShortLabel> spinnerSites = new ArrayList<>(lSites);
            // The all-sites entry takes position 0, so site i of lSites sits at spinner position
            // i+1, and the selection handler receives that shifted position.
            spinnerSites.add(0, ShortLabel.createShort(getString(R.string.all_sites)));
            // Passing the static selectedSiteId reselects a site chosen earlier; when it is null,
            // the spinner stays on its first entry, all sites.
            SpinnerHelper.populateSpinner(getApplicationContext(), spin, spinnerSites, selectedSiteId);
            spin.setOnItemSelectedListener(new SpinnerHelper.SpinnerSelectionListener(new EquipmentSelectionHandler(this,0)));
        } else {
            spin.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            ShortLabel site = lSites.get(0);
            tv.setText(site.label);
            selectedSiteId = site.index;
        }

        // Position 0 is the family header, so this clears any family filter left in the static set
        // and reloads the list.
        selectFamily(0);

        // Runs after the site block, so it lists the families of the site fixed there.
        setupFamilySpinner();

        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);

        // Registered here and unregistered in onDestroy, so status broadcasts also arrive while
        // the activity is paused.
        IntentFilter filter = new IntentFilter(BaseSyncService.ACTION_SYNC_STATUS);
        registerReceiver(syncReceiver, filter);
    }

    public final void selectFamily(int selectedPosition) {
        if (selectedPosition == 0) {
            selectedFamilies.clear();
        } else {
            // This is the same list that setupFamilySpinner builds its rows from, minus the header
            // offset: position 1 is the first family.
            List<TitleRecord> availableFamilies =
                    (selectedSiteId == null) ? FamilleDao.familleList : SiteFamilleDao.findFamillesBySite(selectedSiteId);
            TitleRecord selectedFamille = availableFamilies.get(selectedPosition - 1);
        }

        refreshList();
    }

    public final void setupFamilySpinner() {
        Spinner spinnerFam = findViewById(R.id.spinnerListFamille);
        TextView tvFamille = findViewById(R.id.llLibFamille);

        List<TitleRecord> lFamilles =
                (selectedSiteId == null) ? FamilleDao.familleList : SiteFamilleDao.findFamillesBySite(selectedSiteId);
        List<CheckableSpinnerAdapter.SpinnerItem<TitleRecord>> lFamillesItems = new ArrayList<>();
        for (TitleRecord f : lFamilles) {
            lFamillesItems.add(new CheckableSpinnerAdapter.SpinnerItem<>(f, f.toString()));
        }

        int famillesItemCount = lFamilles.size();
        // Several families get the checkable spinner; zero or one get the plain label instead.
        if (famillesItemCount > 1) {
            spinnerFam.setVisibility(View.VISIBLE);
            tvFamille.setVisibility(View.GONE);

            Context context = this.getApplicationContext();
            String allLabel = getString(R.string.filtre_famille);
            CheckableSpinnerAdapter<?> adapter = new CheckableSpinnerAdapter<>(context, allLabel, lFamillesItems, selectedFamilies,
                    new EquipmentSelectionHandler(this,1));
            spinnerFam.setAdapter(adapter);
        } else {
            spinnerFam.setVisibility(View.GONE);
            tvFamille.setVisibility(View.VISIBLE);
            // A site without families has nothing to preselect
            if (famillesItemCount == 0) return;

            TitleRecord autreFamille = lFamilles.get(0);
            tvFamille.setText(autreFamille.title);
            // The single family goes into the shared set, so the filter holds it even though no
            // spinner is shown.
            selectedFamilies.add(autreFamille);

            // With a single family and no site chosen, preselect the family's site when it is unique
            if ((selectedSiteId == null) && (selectedFamilies.size() == 1)) {
                List<ShortLabel> sitesFamille = SiteFamilleDao.findSitesByFamille(autreFamille.index);
                if (sitesFamille.size() == 1) {
                    selectedSiteId = sitesFamille.get(0).index;
                }
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        NameRecord e = (NameRecord) l.getItemAtPosition(position);
        int indiceEquipement = e.index;
        // An entry with index 0 opens nothing and only reloads the list; hidden entries are
        // ignored.
        if (indiceEquipement == 0) {
            refreshList();
            return;
        }
        if (e.hidden)
            return;

        selectedEquipId = indiceEquipement;

        Intent intent = new Intent(this, ListeCheckEquipementsActivity.class);
        // The record is handed over through a static field rather than the intent, so it must be
        // set before the next activity starts; request code 1 tags the result.
        ListeCheckEquipementsActivity.selectedEquipement = e;
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is false while this screen is in the foreground and is set true again in
        // onPause.
        ECheckApplication.optionalFeature = false;

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel("ECheckCoreAppli", 1);

        refreshList();
    }

    public final void refreshList() {
        // The reload runs later on the main thread, where the handler was created, so calls from
        // the receiver, the lifecycle methods and clicks all take the same path.
        handler.post(new ListRefreshTask(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.syncReceiver);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A new intent to the running activity clears the equipment selection before reloading.
        selectedEquipId = 0;
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        ECheckApplication.optionalFeature = true;
    }
}
