/*
 * Handles clicks on an equipment photo cell built by showEquipmentPhotos: mode 0 asks the owner to
 * delete the photo, and any other mode opens GallerySimpleEquipementActivity with request code
 * 2346.
 */
package app.equipment;

import android.content.Intent;
import android.view.View;

import java.util.Objects;

import galsalor.android.echeck.activity.GallerySimpleEquipementActivity;
import app.model.SettingRecord;

public final class EquipmentPhotoClickListener implements View.OnClickListener {
    public final int mode;

    public final PhotoBaseActivity owner;
    public final SettingRecord photo;

    public EquipmentPhotoClickListener(PhotoBaseActivity owner, SettingRecord photo, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.photo = photo;
    }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.deleteEquipmentPhoto(photo);
                return;
            default:
                Objects.requireNonNull(owner);
                // The photo reaches the gallery only through this static field, not the intent, so
                // it must be set before the activity starts.
                GallerySimpleEquipementActivity.currentEquipementAttachment = photo;
                Intent intent = new Intent(owner, GallerySimpleEquipementActivity.class);
                owner.startActivityForResult(intent, 2346);
        }
    }
}
