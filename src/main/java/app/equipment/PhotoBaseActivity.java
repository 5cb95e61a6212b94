/*
 * Gives photo screens shared behaviour: subclasses supply a log tag and the two delete actions,
 * and the base class draws attachment thumbnails and launches the picker and camera. showPhotos
 * and showEquipmentPhotos rebuild a FlowLayout from a list. They attach click listeners that call
 * back into deletePhoto or deleteEquipmentPhoto, or open a gallery activity. pickImage and
 * capturePhoto start other activities with request codes 2346 and 2345, so their results come back
 * through onActivityResult under those codes. A tap outside a focused text field also hides the
 * soft keyboard.
 */
package app.equipment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import galsalor.android.echeck.R;
import galsalor.android.echeck.views.FlowLayout;
import app.model.ConfigRecord;
import app.model.SettingRecord;
import app.photo.CheckStorage;
import app.photo.EquipementStorage;

public abstract class PhotoBaseActivity extends AppCompatActivity {

    /**
     * Shared formatters: dateFormat is a medium date fixed to UTC, while dateTimeFormat is a
     * medium date with short time left in the default time zone.
     */
    public final static SimpleDateFormat dateFormat;
    public final static SimpleDateFormat dateTimeFormat;

    static {
        dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
        dateTimeFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Tag used for logging, e.g. for the image file error in capturePhoto.
     */
    public abstract String getLogTag();

    /**
     * Called by the remove button that showPhotos adds to a new check photo.
     */
    public abstract void deletePhoto(ConfigRecord photo);

    public abstract void deleteEquipmentPhoto(SettingRecord photo);

    /**
     * Draws each visible check attachment into the FlowLayout with id layoutToShowId, replacing
     * what it showed before. The layout is hidden only for an empty list; a list whose entries all
     * have state D stays visible with no children.
     */
    public void showPhotos(List<ConfigRecord> photos, int layoutToShowId) {
        FlowLayout PhotosView = (FlowLayout) findViewById(layoutToShowId);
        PhotosView.removeAllViews();
        PhotosView.setVisibility(photos.size() > 0 ? View.VISIBLE : View.GONE);

        // Sorts the caller's list in place by ConfigRecord's natural order, which sets the display
        // order.
        Collections.sort(photos);
        for (ConfigRecord photo : photos) {
            // Entries with state D are skipped entirely.
            if (!"D".equals(photo.state)) {
                // Only a code starting with image, such as image/jpeg, gets a thumbnail; a null or
                // other code shows a text cell instead.
                if (photo.code != null && photo.code.startsWith("image")) {
                    RelativeLayout photoLayout = new RelativeLayout(this);
                    photoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    ImageView imageToShow = new ImageView(this);
                    imageToShow.setPadding(20, 20, 20, 20);
                    photoLayout.addView(imageToShow);

                    // Only index -1 photos get the remove button, shifted 245 pixels right to sit
                    // over the image; other photos can only be opened.
                    if (photo.index == -1) {
                        ImageButton remove = new ImageButton(this);
                        remove.setPadding(15, 15, 15, 15);
                        remove.setTranslationX(245);
                        remove.setImageResource(R.drawable.ic_cancel_black_24dp);
                        remove.setOnClickListener(new PhotoClickListener(this, photo, 0));
                        photoLayout.addView(remove);
                    }

                    PhotosView.addView(photoLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    // Clicking the image opens the gallery through mode 1 of PhotoClickListener.
                    imageToShow.setOnClickListener(new PhotoClickListener(this, photo, 1));

                    // The Glide request is bound to this activity; the load below uses the tag or
                    // the CheckStorage reference, scaled to 300 by 300, with the download icon
                    // shown until it arrives.
                    RequestManager requestManager = Glide.get(this).requestManagerRetriever.get(this);
                    // Fall back to the stored reference when the attachment has no loaded tag
                    Object thumbnail = photo.tag;
                    if (thumbnail == null) {
                        thumbnail = CheckStorage.getThumbnailRef(photo);
                    }
                    ((RequestBuilder) ((RequestBuilder) requestManager.load(thumbnail)
                            .apply(new RequestOptions().override(300, 300))
                            .placeholder(R.drawable.ic_action_download))
                            .c())
                            .into(imageToShow);
                } else {
                    TextView nonAnImage = new TextView(this);
                    nonAnImage.setPadding(20, 20, 20, 20);
                    // Non-image attachments get a plain label and no listener, so they can be
                    // neither opened nor removed.
                    nonAnImage.setText("NOT AN\n IMAGE");
                    PhotosView.addView(nonAnImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                }
            }
        }
    }

    /**
     * Same layout as showPhotos, for equipment attachments. The remove button calls
     * deleteEquipmentPhoto through EquipmentPhotoClickListener, images open
     * GallerySimpleEquipementActivity, and the fallback thumbnail comes from EquipementStorage.
     */
    public void showEquipmentPhotos(List<SettingRecord> photos, int layoutToShowId) {
        FlowLayout PhotosView = (FlowLayout) findViewById(layoutToShowId);
        PhotosView.removeAllViews();
        PhotosView.setVisibility(photos.size() > 0 ? View.VISIBLE : View.GONE);

        Collections.sort(photos);
        for (SettingRecord photo : photos) {
            if (!"D".equals(photo.state)) {
                if (photo.code != null && photo.code.startsWith("image")) {
                    RelativeLayout photoLayout = new RelativeLayout(this);
                    photoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    ImageView imageToShow = new ImageView(this);
                    imageToShow.setPadding(20, 20, 20, 20);
                    photoLayout.addView(imageToShow);

                    if (photo.index == -1) {
                        ImageButton remove = new ImageButton(this);
                        remove.setPadding(15, 15, 15, 15);
                        remove.setTranslationX(245);
                        remove.setImageResource(R.drawable.ic_cancel_black_24dp);
                        remove.setOnClickListener(new EquipmentPhotoClickListener(this, photo, 0));
                        photoLayout.addView(remove);
                    }

                    PhotosView.addView(photoLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    imageToShow.setOnClickListener(new EquipmentPhotoClickListener(this, photo, 1));

                    RequestManager requestManager = Glide.get(this).requestManagerRetriever.get(this);
                    // Fall back to the stored reference when the attachment has no loaded tag
                    Object thumbnail = photo.tag;
                    if (thumbnail == null) {
                        thumbnail = EquipementStorage.getThumbnailRef(photo);
                    }
                    ((RequestBuilder) ((RequestBuilder) requestManager.load(thumbnail)
                            .apply(new RequestOptions().override(300, 300))
                            .placeholder(R.drawable.ic_action_download))
                            .c())
                            .into(imageToShow);
                } else {
                    TextView nonAnImage = new TextView(this);
                    nonAnImage.setPadding(20, 20, 20, 20);
                    nonAnImage.setText("NOT AN\n IMAGE");
                    PhotosView.addView(nonAnImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                }
            }
        }
    }

    /**
     * Hides the keyboard when a touch starts outside the focused EditText; the event is always
     * passed to super, so the tap still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Compares the raw touch point with the field's global visible rectangle.
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // If the service is unavailable the keyboard simply stays up.
                    if (imm != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent( event );
    }

    /**
     * Opens an image picker under request code 2346, the same code the photo click listeners use
     * for the gallery screens, so a result handler sees one code for both.
     */
    public void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 2346);
    }

    /**
     * Starts the camera writing into a new file and returns that file's file: Uri, which the
     * caller keeps until result 2345 arrives. Returns null when no app handles
     * ACTION_IMAGE_CAPTURE or the file cannot be created.
     */
    public Uri capturePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = EquipementStorage.createImageFile(getApplicationContext());
                Uri photoURI = Uri.fromFile(photoFile.getAbsoluteFile());
                // The camera app gets a content Uri from the FileProvider with this authority,
                // while the caller gets the plain file Uri from the line above; both name the same
                // file.
                Uri photoURI2 = FileProvider.getUriForFile(getApplicationContext(), "galsalor.android.echeck.photo.fileProvider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI2);
                startActivityForResult(takePictureIntent, 2345);
                return photoURI;
            } catch (IOException ex) {
                // The failure is logged under the subclass tag and shown as a toast, then the
                // method falls through to return null.
                Log.e(getLogTag(), "Problem creating image file", ex);
                Toast.makeText(getApplicationContext(), "Problem creating image file", Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }
}
