/*
 * Handles two buttons on the check list screen, and each one opens another activity for a result
 * after filling that activity's static fields. Mode 0 opens the equipment screen with the selected
 * equipment, its site list disabled, and a filtered list of its attachments, using request code 2.
 * Any other mode builds a new check log entry and opens the check screen with request code 1. The
 * intents carry no extras, so those static fields are the only inputs handed over here.
 */
package app.equipment;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import app.dao.EquipFileAttachmentDao;
import app.model.LogEntry;
import app.model.NameRecord;
import app.model.SettingRecord;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.activity.CheckEquipementActivity;
import galsalor.android.echeck.activity.EquipementActivity;
import galsalor.android.echeck.activity.ListeCheckEquipementsActivity;

public final class ListeCheckActionListener implements View.OnClickListener {
    public final int mode;
    public final ListeCheckEquipementsActivity activity;

    public ListeCheckActionListener(ListeCheckEquipementsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ArrayList list;
                Objects.requireNonNull(activity);
                Intent intent = new Intent(activity, EquipementActivity.class);
                NameRecord equipement = ListeCheckEquipementsActivity.selectedEquipement;
                EquipementActivity.equipement = equipement;
                EquipementActivity.siteListEnabled = false;
                // The index is kept boxed, and equals is called on it rather than on each
                // attachment's rank, so a null rank never throws.
                Integer rank = equipement.index;
                // Only attachments whose rank is the equipment's index are kept: index 7 keeps
                // entries ranked 7 and drops null or other ranks.
                if (rank == null) {
                    list = new ArrayList();
                } else {
                    list = new ArrayList();
                    // The filter walks the whole shared attachment list on every click and builds
                    // a new list each time.
                    for (SettingRecord next : EquipFileAttachmentDao.attachments) {
                        if (rank.equals(next.rank)) {
                            list.add(next.copy());
                        }
                    }
                }
                EquipementActivity.attachments = list;
                // Request code 2 differs from the check path's 1, so the two returns can be told
                // apart.
                activity.startActivityForResult(intent, 2);
                return;
            default:
                Objects.requireNonNull(activity);
                Intent intent2 = new Intent(activity, CheckEquipementActivity.class);
                LogEntry logEntry = new LogEntry();
                // Each check gets a fresh random UUID, the equipment's index as count, a
                // millisecond epoch timestamp and the current account's name.
                logEntry.guid = UUID.randomUUID().toString();
                // A null selectedEquipement throws here, before the check screen opens.
                logEntry.count = ListeCheckEquipementsActivity.selectedEquipement.index;
                logEntry.timestamp = new Date().getTime();
                logEntry.label = ECheckApplication.currentAccount.toString();
                // The entry is set before the activity starts, because the intent carries nothing.
                CheckEquipementActivity.setCheckContext(logEntry, true);
                activity.startActivityForResult(intent2, 1);
                return;
        }
    }
}
