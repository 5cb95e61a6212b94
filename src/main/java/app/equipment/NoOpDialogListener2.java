package app.equipment;

import android.content.DialogInterface;

import app.model.NameRecord;
import galsalor.android.echeck.activity.EquipementActivity;

/**
 * Dialog listener doing nothing.
 */
public final class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    /**
     * The listener holds no state, so one instance serves every dialog. The button only closes the
     * dialog.
     */
    public static final NoOpDialogListener2 INSTANCE = new NoOpDialogListener2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NameRecord equipement = EquipementActivity.equipement;
    }
}
