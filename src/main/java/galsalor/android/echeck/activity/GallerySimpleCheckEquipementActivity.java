/*
 * Shows one check attachment, from the static currentCheckAttachment, full screen in a zoomable
 * PhotoView. A non-null tag is loaded as a local file path, and the share button works at once.
 * Otherwise the image is fetched from CheckStorage at the path in text, with its thumbnail and a
 * download placeholder shown first. In that case the share button stays invisible while
 * DownloadUrlListener waits for the download URL.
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

import app.equipment.GalleryCheckActionListener;

import app.gallery.DownloadUrlListener;

import app.model.ConfigRecord;

import galsalor.android.echeck.R;

import app.photo.CheckStorage;

public class GallerySimpleCheckEquipementActivity extends AppCompatActivity {
    /**
     * Must be set before launch; onCreate finishes immediately when it is null.
     */
    public static ConfigRecord currentCheckAttachment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        PhotoView photoView = findViewById(R.id.photo_view);
        if (currentCheckAttachment == null) {
            finish();
            return;
        }
        BaseRequestOptions phot_rq;
        if (currentCheckAttachment.tag != null) { // There is a File
            phot_rq = Glide.get(this).requestManagerRetriever.get(this).load(currentCheckAttachment.tag);
        }
        else {
            phot_rq = ((RequestBuilder) Glide.get(this).requestManagerRetriever.get(this).load(CheckStorage.getStorageRoot().child(currentCheckAttachment.text))
                    .placeholder(R.drawable.ic_action_download)).thumbnail((RequestBuilder) ((RequestBuilder) Glide.get(this).requestManagerRetriever.get(this)
                    .load(CheckStorage.getThumbnailRef(currentCheckAttachment)).placeholder(R.drawable.ic_action_download)).d());
        }
        ((RequestBuilder) phot_rq.d()).into(photoView);
        ImageButton actionButton = findViewById(R.id.gabtShare);
        // For a remote image, sharing depends on the download URL, so DownloadUrlListener is
        // handed the still invisible button on the main thread.
        if (currentCheckAttachment.tag != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new GalleryCheckActionListener(this, 0));
        } else {
            actionButton.setVisibility(View.INVISIBLE);
            CheckStorage.getStorageRoot().child(currentCheckAttachment.text).getDownloadUrl()
                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new DownloadUrlListener(this, actionButton));
        }
        actionButton = findViewById(R.id.gabtDelete);
        // Delete is offered only when index is -1; any other index hides it.
        actionButton.setVisibility(currentCheckAttachment.index != -1 ? View.GONE : View.VISIBLE);
        // The listener is attached even when the button is hidden; code 0 goes with the share
        // button and 1 with delete.
        actionButton.setOnClickListener(new GalleryCheckActionListener(this, 1));
    }
}
