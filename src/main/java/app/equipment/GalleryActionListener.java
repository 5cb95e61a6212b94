/*
 * Handles the two buttons of the equipment photo gallery. Mode 0 shares the current attachment's
 * image file through a chooser. Any other mode asks for confirmation and, on OK, closes the
 * gallery through ActivityResultClickListener with result 500 and the attachment's guid. Both
 * paths read the attachment from the gallery activity's static field, not from the clicked view.
 */
package app.equipment;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Objects;

import galsalor.android.echeck.R;
import galsalor.android.echeck.activity.GallerySimpleEquipementActivity;

public final class GalleryActionListener implements View.OnClickListener {
    public final int mode;
    public final GallerySimpleEquipementActivity activity;

    public GalleryActionListener(GallerySimpleEquipementActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Objects.requireNonNull(activity);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // The attachment's tag is used as the file path; FileProvider turns it into a
                // content URI under the given authority, and getUriForFile throws
                // IllegalArgumentException if the file lies outside the paths configured for that
                // provider.
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity.getApplicationContext(), "galsalor.android.echeck.photo.fileProvider", new File(GallerySimpleEquipementActivity.currentEquipementAttachment.tag)));
                // The wildcard image type lets any app that accepts images appear in the chooser,
                // which is titled with the app name.
                intent.setType("image/*");
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(R.string.app_name)));
                return;
            default:
                Objects.requireNonNull(activity);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                builder.setMessage(activity.getString(R.string.do_you_confirm));
                ActivityResultClickListener activityResultClickListener = new ActivityResultClickListener(activity);
                builder.setPositiveButton(R.string.btn_ok, activityResultClickListener);
                // Cancel has no listener, so it only dismisses the dialog and the gallery stays
                // open.
                builder.setNegativeButton(R.string.btn_cancel, null);
                builder.create().show();
                return;
        }
    }
}
