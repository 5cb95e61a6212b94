/*
 * Shows one equipment attachment, from the static currentEquipementAttachment, full screen in a
 * zoomable PhotoView, following the same steps as GallerySimpleCheckEquipementActivity but using
 * EquipementStorage and GalleryActionListener. A local file path in tag loads directly and enables
 * share at once. Otherwise the image is loaded from storage at the path in text, thumbnail first.
 * Share then stays invisible until DownloadUrlListener gets the download URL.
 */
package galsalor.android.echeck.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.tasks.TaskExecutors;

import androidx.appcompat.app.AppCompatActivity;

import app.equipment.GalleryActionListener;

import app.gallery.DownloadUrlListener;

import app.model.SettingRecord;

import galsalor.android.echeck.R;

import app.photo.EquipementStorage;

public class GallerySimpleEquipementActivity extends AppCompatActivity {
    /**
     * Set by the caller before launch; a null value makes onCreate finish without showing
     * anything.
     */
    public static SettingRecord currentEquipementAttachment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        PhotoView photoView = findViewById(R.id.photo_view);
        if (currentEquipementAttachment == null) {
            finish();
            return;
        }
        BaseRequestOptions phot_rq;
        // A non-null tag is a path on the device, so no storage lookup or download URL is needed.
        if (currentEquipementAttachment.tag != null) { // There is a File
            phot_rq = Glide.get(this).requestManagerRetriever.get(this)
                    .load(currentEquipementAttachment.tag);
        }
        else {
            phot_rq = ((RequestBuilder) Glide.get(this).requestManagerRetriever.get(this).load(EquipementStorage.getStorageRoot().child(currentEquipementAttachment.text))
                    .placeholder(R.drawable.ic_action_download)).thumbnail((RequestBuilder) ((RequestBuilder) Glide.get(this).requestManagerRetriever.get(this)
                    .load(EquipementStorage.getThumbnailRef(currentEquipementAttachment)).placeholder(R.drawable.ic_action_download)).d());
        }
        ((RequestBuilder) phot_rq.d()).into(photoView);
        ImageButton actionButton = findViewById(R.id.gabtShare);
        if (currentEquipementAttachment.tag != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new GalleryActionListener(this, 0));
        }
        else {
            actionButton.setVisibility(View.INVISIBLE);
            // The URL request runs asynchronously, and its success callback runs on the main
            // thread, where it can safely touch the button.
            EquipementStorage.getStorageRoot().child(currentEquipementAttachment.text).getDownloadUrl()
                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new DownloadUrlListener(this, actionButton));
        }
        actionButton = findViewById(R.id.gabtDelete);
        // Delete is offered only when index is -1; any other index hides it.
        actionButton.setVisibility(currentEquipementAttachment.index != -1 ? View.GONE : View.VISIBLE);
        // Attached whether or not delete is visible; code 1 is the delete action, code 0 the share
        // action.
        actionButton.setOnClickListener(new GalleryActionListener(this, 1));
    }
}
