/*
 * Uploads locally stored check photos to a cloud storage bucket and records where they ended up.
 * uploadPendingChecks takes a snapshot of CheckEquipFileAttachmentDao.attachments. For each
 * pending record it shrinks the local image, uploads it under the record's text path with custom
 * metadata, and blocks until both the upload and the download-URL lookup finish. It then stores
 * the URL in detail and marks the record active. The bucket is resolved from the current account
 * on each call, and createImageFile makes the local files that PhotoManager attaches.
 */
package app.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.dao.CheckEquipFileAttachmentDao;

import app.data.BackgroundRunnable;

import app.model.ConfigRecord;

import galsalor.android.echeck.ECheckApplication;


public class CheckStorage {

    /**
     * Reads the current account's check bucket on every call, so switching accounts changes the
     * target bucket.
     */
    public static StorageReference getStorageRoot(){
        String url = "gs://" + ECheckApplication.currentAccount.checkBucket;
        return FirebaseStorage.getInstance(url).getReference();
    }



    /**
     * Keeps the folder segments and prefixes only the last one with thumb_, so text a/b/c.jpg
     * yields root/a/b/thumb_c.jpg.
     */
    public static StorageReference getThumbnailRef(ConfigRecord photo){
        StorageReference root = getStorageRoot();
        String[] path = photo.text.split("/");
        // split drops trailing empty strings, so a text made only of slashes gives zero parts and
        // is used unchanged.
        if(path.length == 0)
            return root.child(photo.text);

        StorageReference thumb = root;
        for(int i = 0; i<path.length-1; i++){
            thumb = thumb.child(path[i]);
        }

        return thumb.child("thumb_"+path[path.length-1]);
    }






    /**
     * Tasks.await blocks, and the Tasks library rejects it on the main thread, so this must run on
     * a background thread. A record that fails at any step is left unchanged and is retried on the
     * next call.
     */
    public void uploadPendingChecks(Context context){

        // Iterates over a copy so that changes to the shared DAO list during the long blocking
        // uploads do not disturb the loop.
        List<ConfigRecord> newAttachments = new ArrayList<>(CheckEquipFileAttachmentDao.attachments);
        for(ConfigRecord att : newAttachments){
            // Pending means not active, no URL in detail, and a local path in tag. Success sets
            // both active and detail, so a record is uploaded at most once.
            if(!att.active && att.detail == null && att.tag != null) {
                File f = new File(att.tag);
                if(f.exists()) {
                    StorageReference root = getStorageRoot();

                    // custom metadata: server and decrypted key
                    StorageMetadata metadataBuilder = new StorageMetadata();
                    String server = ECheckApplication.serverType.host;
                    if (!metadataBuilder.customMetadata.userProvided) {
                        metadataBuilder.customMetadata = StorageMetadata.MetadataValue.withUserValue(new HashMap<>());
                    }
                    metadataBuilder.customMetadata.value.put("srv", server);
                    // The first character of the stored bucket key is skipped before decrypting;
                    // the result travels under cle beside the server host under srv.
                    String key = AesCipher.decrypt(ECheckApplication.currentAccount.checkBucketKey.substring(1));
                    if (!metadataBuilder.customMetadata.userProvided) {
                        metadataBuilder.customMetadata = StorageMetadata.MetadataValue.withUserValue(new HashMap<>());
                    }
                    metadataBuilder.customMetadata.value.put("cle", key);
                    StorageMetadata metadata = new StorageMetadata(metadataBuilder, false, null);


                    // upload image (reduced in size)
                    Uri file = Uri.fromFile(f);
                    // Divisor grows by one per 500000 bytes: a 1200000-byte file gives
                    // 1200000/500000 = 2, plus 1, so both sides are divided by 3. Files under
                    // 500000 bytes get 1 and keep their size.
                    int reduceFactor = (int)( f.length() / 500000L)+1;
                    byte[] imageByte = null;
                    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                        Bitmap bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), file);
                        Bitmap bitmap = Bitmap.createScaledBitmap(bm, bm.getWidth()/reduceFactor, bm.getHeight()/reduceFactor, true);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        imageByte = baos.toByteArray();
                    }catch (IOException e){
                        Log.e("StockageCheckEquipement", "Reduce size error", e);
                        continue;
                    }

                    if(imageByte == null)
                        continue;
                    final StorageReference fileRef = root.child(att.text);
                    UploadTask uploadTask = fileRef.putBytes(imageByte, metadata);
                    uploadTask.addOnFailureListener(CheckUploadFailureListener.INSTANCE);
                    uploadTask.progressListeners.addListener(null, null, UploadProgressListener.INSTANCE);
                    uploadTask.pausedListeners.addListener(null, null, UploadPausedListener.INSTANCE);
                    uploadTask.addOnSuccessListener(CheckUploadSuccessListener.INSTANCE);
                    // Errors from the wait are only logged; isSuccessful below decides the
                    // outcome.
                    try {
                        Tasks.await(uploadTask);
                    }catch (Exception e){
                        Log.e("StockageCheckEquipement", "Await uploadTask Exception", e);
                    }

                    if(uploadTask.isSuccessful()) {

                        // get url
                        Task<Uri> downloadTask = fileRef.getDownloadUrl();
                        downloadTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, DownloadCompleteListener.INSTANCE);
                        Uri downloadUri = null;
                        try {
                            Tasks.await(downloadTask);
                        }catch (Exception e){
                            Log.e("StockageCheckEquipement", "Await downloadTask Exception", e);
                        }

                        if(downloadTask.isSuccessful() && downloadTask.getResult() != null) {
                            Uri downloadUrl = downloadTask.getResult();
                            downloadUri = downloadUrl;
                        }else{
                            Log.e("StockageCheckEquipement", "Complete download NOT successful", downloadTask.getException());
                        }

                        // Without a URL the record stays pending, so the next pass uploads the
                        // file again.
                        if(downloadUri == null)
                            continue;

                        att.detail = downloadUri.toString();
                        att.active = true;
                        // Both fields are set before the record is handed over, and this call
                        // waits before moving to the next attachment.
                        FifoExecutor.addOperationAndWait(new BackgroundRunnable(context, att));
                    }else{
                        Log.e("StockageCheckEquipement", "Complete NOT successful",  uploadTask.getException());
                    }
                }
            }
        }
    }


    /**
     * The file name is IMG_ plus a yyyyMMdd_HHmmss timestamp, and createTempFile appends random
     * digits, so calls within the same second still get distinct files. A null directory makes
     * createTempFile use the system temp directory.
     */
    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }
}
