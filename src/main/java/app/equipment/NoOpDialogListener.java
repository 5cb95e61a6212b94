package app.equipment;

import android.content.DialogInterface;

import galsalor.android.echeck.activity.CheckEquipementActivity;
import app.model.LogEntry;

/**
 * One shared listener for dialog buttons that only need to close the dialog. The dialog dismisses
 * itself after the click.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener instance = new NoOpDialogListener();

    @Override public final void onClick(DialogInterface dialogInterface, int which) { LogEntry check = CheckEquipementActivity.currentCheck; }
}
