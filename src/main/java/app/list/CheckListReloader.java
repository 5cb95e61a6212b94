package app.list;

import android.widget.TextView;

import java.util.List;

import app.dao.CheckEquipementDao;
import app.equipment.CheckRowAdapter;
import app.model.LogEntry;
import galsalor.android.echeck.R;
import galsalor.android.echeck.activity.ListeCheckEquipementsActivity;

/**
 * Reloads the checks of the selected equipment, newest first, and scrolls back to the chosen
 * check. The equipment name is shown again, as an edit may have changed it.
 */
public final class CheckListReloader implements Runnable {
    public final ListeCheckEquipementsActivity activity;

    public CheckListReloader(ListeCheckEquipementsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((TextView) activity.findViewById(R.id.ckLibEquip)).setText(ListeCheckEquipementsActivity.selectedEquipement.name);
        List<LogEntry> checks = CheckEquipementDao.getByEquipement(ListeCheckEquipementsActivity.selectedEquipement.index);
        activity.setListAdapter(new CheckRowAdapter(activity, checks));
        for (int i = 0; i < checks.size(); i++) {
            if (checks.get(i).index == ListeCheckEquipementsActivity.selectedCheckId) {
                activity.getListView().setSelection(i);
            }
        }
    }
}
