/*
 * Same click handling as EquipmentPhotoClickListener, for check attachments shown by showPhotos:
 * mode 0 calls deletePhoto, and other modes open GallerySimpleCheckEquipementActivity under
 * request code 2346.
 */
package app.equipment;

import android.content.Intent;
import android.view.View;

import java.util.Objects;

import galsalor.android.echeck.activity.GallerySimpleCheckEquipementActivity;
import app.model.ConfigRecord;

public final class PhotoClickListener implements View.OnClickListener {
    public final int mode;

    public final PhotoBaseActivity owner;
    public final ConfigRecord photo;

    public PhotoClickListener(PhotoBaseActivity owner, ConfigRecord photo, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.photo = photo;
    }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.deletePhoto(photo);
                return;
            default:
                Objects.requireNonNull(owner);
                // The photo reaches the gallery only through this static field, which is set
                // before the launch.
                GallerySimpleCheckEquipementActivity.currentCheckAttachment = photo;
                Intent intent = new Intent(owner, GallerySimpleCheckEquipementActivity.class);
                owner.startActivityForResult(intent, 2346);
        }
    }
}
