/*
 * Dialog button listener that does nothing; the shared instance lets an AlertDialog button just
 * close its dialog.
 */
package app.equipment;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener instance = new NoOpDialogListener();

    @Override public final void onClick(DialogInterface dialogInterface, int which) { }
}
