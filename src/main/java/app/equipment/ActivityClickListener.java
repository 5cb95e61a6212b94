/*
 * Routes a click to one of two targets fixed by the constructor used: mode 0 opens the parameters
 * screen of an ECheckAndroidActivity, and mode 1 toggles the check box of a spinner item holder.
 */
package app.equipment;

import android.view.View;

import galsalor.android.echeck.activity.CheckableSpinnerAdapter;
import galsalor.android.echeck.activity.ECheckAndroidActivity;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors, to 0 or 1; any value other than 0 takes the item-holder
     * branch.
     */
    public final int mode;
    public final Object target;

    public ActivityClickListener(ECheckAndroidActivity target) {
        this.mode = 0;
        this.target = target;
    }

    public ActivityClickListener(CheckableSpinnerAdapter.ItemViewHolder target) {
        this.mode = 1;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
        ECheckAndroidActivity target = (ECheckAndroidActivity) this.target;
        target.launchParametres();
        return;
    }
            default: {
        CheckableSpinnerAdapter.ItemViewHolder target = (CheckableSpinnerAdapter.ItemViewHolder) this.target;
        target.checkBox.toggle();
        return;
    }
        }
    }
}
