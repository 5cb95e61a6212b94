/*
 * Serves as the success callback of a download-URL request. It holds a gallery activity and its
 * share button until the URL arrives, then shows the button and gives it an ActionClickListener
 * for whichever of the two gallery screens created this listener.
 */
package app.gallery;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.tasks.OnSuccessListener;

import app.equipment.ActionClickListener;
import galsalor.android.echeck.activity.GallerySimpleCheckEquipementActivity;
import galsalor.android.echeck.activity.GallerySimpleEquipementActivity;

/**
 * Receives the download URL of a stored photo and turns the gallery's share button on, sharing
 * that URL.
 */
public final class DownloadUrlListener implements OnSuccessListener<Uri> {
    public final Activity activity;
    public final ImageButton shareButton;

    public DownloadUrlListener(GallerySimpleCheckEquipementActivity activity, ImageButton shareButton) {
        this.activity = activity;
        this.shareButton = shareButton;
    }

    public DownloadUrlListener(GallerySimpleEquipementActivity activity, ImageButton shareButton) {
        this.activity = activity;
        this.shareButton = shareButton;
    }

    @Override
    public final void onSuccess(Uri downloadUrl) {
        shareButton.setVisibility(View.VISIBLE);
        // The constructor that was used picks the branch. The field can only hold one of the two
        // gallery types, so anything that is not the check gallery is the equipment gallery.
        if (activity instanceof GallerySimpleCheckEquipementActivity) {
            shareButton.setOnClickListener(new ActionClickListener((GallerySimpleCheckEquipementActivity) activity, downloadUrl));
        } else {
            shareButton.setOnClickListener(new ActionClickListener((GallerySimpleEquipementActivity) activity, downloadUrl));
        }
    }
}
