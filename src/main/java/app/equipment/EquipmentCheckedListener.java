/*
 * Keeps a checkable spinner's set of checked values in step with one row's checkbox, then asks the
 * equipment list screen to select that row's family position. One listener is made per row,
 * holding that row's item and position.
 */
package app.equipment;

import android.widget.CompoundButton;

import java.util.Set;

import galsalor.android.echeck.activity.CheckableSpinnerAdapter;
import galsalor.android.echeck.activity.ListeEquipementsActivity;

public final class EquipmentCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckableSpinnerAdapter owner;
    public final Object item;
    public final int position;

    public EquipmentCheckedListener(CheckableSpinnerAdapter checkableSpinnerAdapter, Object obj, int i) {
        this.owner = checkableSpinnerAdapter;
        this.item = obj;
        this.position = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Adding an item already present or removing one that is absent leaves the set unchanged.
        Set set = owner.checkedValues;
        if (z) {
            set.add(item);
        } else {
            set.remove(item);
        }
        // The adapter's callback must be an EquipmentSelectionHandler, because its activity is the
        // only path to the list screen; any other callback type throws ClassCastException.
        ListeEquipementsActivity listActivity = ((EquipmentSelectionHandler) owner.callback).activity;
        listActivity.selectFamily(position);
    }
}
