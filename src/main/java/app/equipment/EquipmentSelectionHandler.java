/*
 * Reacts to a site spinner choice on the equipment list screen. It stores the chosen site id in a
 * static field, clears the selected families, rebuilds the family spinner and refreshes the list.
 * The same object serves as the spinner callback that EquipmentCheckedListener reaches through to
 * call the activity.
 */
package app.equipment;

import java.util.Objects;

import app.dao.UserSiteTable;
import galsalor.android.echeck.ECheckApplication;
import galsalor.android.echeck.activity.CheckableSpinnerAdapter.SpinnerCallback;
import galsalor.android.echeck.activity.ListeEquipementsActivity;
import galsalor.android.echeck.activity.SpinnerHelper.SpinnerSelectionListener.PositionCallback;

public final class EquipmentSelectionHandler implements PositionCallback, SpinnerCallback {
    public final ListeEquipementsActivity activity;

    public EquipmentSelectionHandler(ListeEquipementsActivity listeEquipementsActivity, int i) {
        this.activity = listeEquipementsActivity;
    }

    @Override
    public void onPositionSelected(int i) {
        Objects.requireNonNull(this.activity);
        Integer siteId = null;
        // position 0 means no site filter; the others map to the user's sites
        if (i != 0) {
            // Position 3 takes the third site returned for the current account (list index 2) and
            // uses its index; position 0 keeps siteId null.
            siteId = UserSiteTable.sitesForUser(ECheckApplication.currentAccount.index).get(i - 1).index;
        }
        ListeEquipementsActivity.selectedSiteId = siteId;
        // Clearing comes before the spinner rebuild and the list refresh, so both run with no
        // family selected for the new site.
        ListeEquipementsActivity.selectedFamilies.clear();
        this.activity.setupFamilySpinner();
        this.activity.refreshList();
    }
}
