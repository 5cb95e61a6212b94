/*
 * Starts getting a photo for a check screen. Mode 0 asks a camera app to write a new image into a
 * file made by CheckStorage, expecting the result under request code 2345. Any other mode lets the
 * activity, a PhotoBaseActivity subtype, pick an existing image. The camera path stores the file's
 * URI in the shared PhotoManager.checkPhotoUri.
 */
package app.equipment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import app.photo.CheckStorage;
import app.photo.PhotoManager;
import galsalor.android.echeck.activity.CheckEquipementActivity;

public final class CheckPhotoClickListener implements View.OnClickListener {
    public final int mode;
    public final CheckEquipementActivity activity;

    public CheckPhotoClickListener(CheckEquipementActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                CheckEquipementActivity activity = this.activity;
                Objects.requireNonNull(activity);
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = null;
                // A file is made only when some installed app can handle the capture intent;
                // otherwise uri stays null and the shared field is cleared below.
                if (pictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                    File photoFile;
                    try {
                        photoFile = CheckStorage.createImageFile(activity.getApplicationContext());
                        uri = Uri.fromFile(photoFile.getAbsoluteFile());
                        // The camera app gets a content URI from the FileProvider authority, while
                        // the stored uri is the plain file URI of the same file.
                        pictureIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(activity.getApplicationContext(), "galsalor.android.echeck.photo.fileProvider", photoFile));
                        activity.startActivityForResult(pictureIntent, 2345);
                    } catch (IOException e) {
                        // If the file cannot be made, the user sees a toast, no camera starts, and
                        // uri is still null.
                        Log.e("CheckEquipementActivity", "Problem creating image file", e);
                        Context applicationContext = activity.getApplicationContext();
                        Toast.makeText(applicationContext, "Problem creating image file", Toast.LENGTH_LONG).show();
                    }
                }
                // Runs on every mode-0 click, so a skipped or failed capture overwrites any
                // earlier photo URI with null.
                PhotoManager.checkPhotoUri = uri;
                return;
            }
            default: {
                PhotoBaseActivity activity = this.activity;
                activity.pickImage();
                return;
            }
        }
    }
}
