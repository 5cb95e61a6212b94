/*
 * Closes one of four screens from a dialog's positive button, choosing what to do by which
 * constructor built it. The two gallery constructors make it return result 500 with the shown
 * attachment's guid under "fileAttachmentUuid", and the two list-callback constructors make it
 * return result 20 with no data. The mode is fixed at construction and target holds the matching
 * object, so onClick can cast target back to the type that mode implies.
 */
package app.equipment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Objects;

import app.model.ConfigRecord;
import galsalor.android.echeck.activity.GallerySimpleCheckEquipementActivity;
import galsalor.android.echeck.activity.GallerySimpleEquipementActivity;
import galsalor.android.echeck.activity.ListeCheckEquipementsActivity.CheckListCallback;
import galsalor.android.echeck.activity.ListeEquipementsActivity.EquipmentListCallback;

public final class ActivityResultClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 and 1 mark the check and equipment galleries, 2 and 3 the check and equipment list
     * callbacks.
     */
    public final int mode;
    public final Object target;

    public ActivityResultClickListener(GallerySimpleCheckEquipementActivity activity) {
        this.mode = 0;
        this.target = activity;
    }

    public ActivityResultClickListener(GallerySimpleEquipementActivity activity) {
        this.mode = 1;
        this.target = activity;
    }

    public ActivityResultClickListener(CheckListCallback receiver) {
        this.mode = 2;
        this.target = receiver;
    }

    public ActivityResultClickListener(EquipmentListCallback receiver) {
        this.mode = 3;
        this.target = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                Activity activity = (GallerySimpleCheckEquipementActivity) this.target;
                ConfigRecord attachment = GallerySimpleCheckEquipementActivity.currentCheckAttachment;
                Objects.requireNonNull(activity);
                Intent intent = new Intent();
                // The guid is read from the gallery's static field when the button is pressed, so
                // it is whichever attachment was last set there; a null field throws here, before
                // any result is set.
                intent.putExtra("fileAttachmentUuid", GallerySimpleCheckEquipementActivity.currentCheckAttachment.guid);
                // The result is set before finish so the calling screen receives code 500 and this
                // intent in its result callback.
                activity.setResult(500, intent);
                activity.finish();
                return;
            case 1:
                Activity activity2 = (GallerySimpleEquipementActivity) this.target;
                Objects.requireNonNull(activity2);
                Intent intent2 = new Intent();
                intent2.putExtra("fileAttachmentUuid", GallerySimpleEquipementActivity.currentEquipementAttachment.guid);
                activity2.setResult(500, intent2);
                activity2.finish();
                return;
            case 2:
                ((CheckListCallback) this.target).activity.setResult(20);
                ((CheckListCallback) this.target).activity.finish();
                return;
            // Covers mode 3, and would also take any value other than 0 to 2.
            default:
                ((EquipmentListCallback) this.target).activity.setResult(20);
                ((EquipmentListCallback) this.target).activity.finish();
                return;
        }
    }
}
