/*
 * Lists the checks recorded for the equipment in the static selectedEquipement, inside a
 * swipe-to-refresh layout. A pull starts a sync, either through the device service or the check
 * sync job. syncReceiver, registered in onCreate and unregistered in onDestroy, follows sync
 * broadcasts, shows progress and errors, and reloads the list when a sync ends. Reloads are posted
 * as CheckListReloader on refreshHandler from onResume, onNewIntent, sync end and taps on rows
 * with index 0. Tapping any other row stores selectedCheckId and opens CheckEquipementActivity for
 * that check.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.equipment.ActivityResultClickListener;
import app.equipment.ListeCheckActionListener;

import app.list.CheckListReloader;

import app.model.LogEntry;
import app.model.NameRecord;

import app.sync.BaseSyncService;

import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.R;
import galsalor.android.echeck.service.ServiceSynchroCheckEquipement;

import androidx.core.app.JobIntentService;

public final class ListeCheckEquipementsActivity extends ListActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Index of the check being opened; 0 means none, and it is reset on refresh and on a new
     * intent.
     */
    public static int selectedCheckId;
    /**
     * Must be set before launch, since onCreate reads its name without a null check.
     */
    public static NameRecord selectedEquipement;
    /**
     * Created in onCreate; reloadList depends on it, so it can run only after onCreate.
     */
    public Handler refreshHandler = null;
    public SwipeRefreshLayout swipeRefresh = null;

    /**
     * The sync receiver's type, so the logout button of its dialog can reach this activity.
     */
    public abstract class CheckListCallback extends BroadcastReceiver {
        /**
         * Captures the enclosing activity, so a listener given the receiver can reach the activity
         * through this field.
         */
        public final ListeCheckEquipementsActivity activity = ListeCheckEquipementsActivity.this;
    }

    /**
     * The spinner set here is cleared only by a status-2 sync broadcast. The device service takes
     * precedence when isActionRequired; otherwise the check sync service is enqueued.
     */
    @Override
    public void onRefresh() {
        Log.d("ListeCheckEquipActivity", "onRefresh called from SwipeRefreshLayout");
        swipeRefresh.setRefreshing(true);
        // Clears any remembered check before syncing.
        selectedCheckId = 0;
        // Job id 12357 identifies this work to JobIntentService, which requires every enqueue with
        // that id to use the same service class.
        if (ECheckApplication.isActionRequired())
            ECheckApplication.startDeviceService(this);
        else
            JobIntentService.enqueueWork(this, ServiceSynchroCheckEquipement.class, 12357, new Intent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_list_checkequipements);
        // Shown in place of the list whenever the adapter is empty.
        getListView().setEmptyView(this.findViewById(R.id.ckswiperefresh_textempty));
        ((TextView)findViewById(R.id.ckLibEquip)).setText(selectedEquipement.name);
        ImageButton editEquipmentButton = findViewById(R.id.ckbuttonModifEquip);
        // Click code 0 is for editing the equipment; code 1, on the add button, is for adding a
        // check.
        editEquipmentButton.setOnClickListener(new ListeCheckActionListener(this, 0));
        this.refreshHandler = new Handler();
        FloatingActionButton ckBtFab = findViewById(R.id.buttonAddCheck);
        if (ECheckApplication.currentAccount.canEdit()) {
            ckBtFab.setVisibility(View.VISIBLE);
            ckBtFab.setOnClickListener(new ListeCheckActionListener(this, 1));
        }
        else {
            ckBtFab.setVisibility(View.GONE);
        }
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.ckswiperefresh);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        // Registered here and unregistered only in onDestroy, so sync broadcasts still arrive
        // while the activity is paused.
        IntentFilter filter = new IntentFilter(BaseSyncService.ACTION_SYNC);
        registerReceiver(syncReceiver, filter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        LogEntry check = (LogEntry) l.getItemAtPosition(position);
        // A row whose index is 0 is not opened; tapping it just reloads the list.
        if (check.index == 0) {
            reloadList();
            return;
        }
        selectedCheckId = check.index;
        Intent intent = new Intent(ListeCheckEquipementsActivity.this, CheckEquipementActivity.class);
        // The check context is set before launch; request code 1 has no handling in
        // onActivityResult, and the list refreshes on return through onResume instead.
        CheckEquipementActivity.setCheckContext(check, false);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // false while this screen is in the foreground, true again in onPause.
        ECheckApplication.optionalFeature = false;
        NotificationManager mNM = (NotificationManager) this.getSystemService("notification");
        // Clears the notification tagged "ECheckCoreAppli" with id 1 each time the list comes back
        // into view.
        mNM.cancel("ECheckCoreAppli", 1);
        reloadList();
    }

    public final void reloadList() {
        // Posted, not run directly; the Handler was created in onCreate on the main thread, so the
        // reload runs later on that thread.
        this.refreshHandler.post(new CheckListReloader(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(syncReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent drops the remembered check and reloads, like a fresh visit.
        selectedCheckId = 0;
        reloadList();
    }

    @Override
    public void onPause() {
        super.onPause();
        ECheckApplication.optionalFeature = true;
    }

    public final BroadcastReceiver syncReceiver = new CheckListCallback() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                // Status 1 shows the progress bar unless swipeRefresh is refreshing. Status 2 hides the
                // bar and stops the spinner, then reports the message unless silent. Other
                // statuses and missing extras are ignored.
                int status = extras.getInt(BaseSyncService.EXTRA_STATUS);
                if (status == 1) {
                    if (!ListeCheckEquipementsActivity.this.swipeRefresh.isRefreshing())
                        findViewById(R.id.ckprogBarSynchroCheck).setVisibility(View.VISIBLE);
                } else if (status == 2) { // fin
                    findViewById(R.id.ckprogBarSynchroCheck).setVisibility(View.GONE);
                    ListeCheckEquipementsActivity.this.swipeRefresh.setRefreshing(false);
                    // A message appears only when EXTRA_SUCCESS is false: as a dialog when
                    // EXTRA_ERROR_DIALOG is set, otherwise as a long toast.
                    if (!extras.getBoolean(BaseSyncService.EXTRA_SUCCESS)) { // mode silencieux
                        if (extras.getBoolean(BaseSyncService.EXTRA_ERROR_DIALOG)) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                    ListeCheckEquipementsActivity.this, R.style.AlertDialogTheme);
                            alert.setTitle(R.string.task_general_err_title);
                            alert.setMessage(extras.getString(BaseSyncService.EXTRA_MESSAGE));
                            if (extras.getBoolean(BaseSyncService.EXTRA_WITH_OK_BUTTON))
                                alert.setNeutralButton("OK", new ActivityResultClickListener(this));
                            alert.show();
                        } else {
                            Toast.makeText(ListeCheckEquipementsActivity.this, extras.getString(BaseSyncService.EXTRA_MESSAGE),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    // Reloads after every finished sync, whether it succeeded or failed.
                    reloadList();
                }
            }
        }
    };
}
