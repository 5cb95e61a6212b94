/*
 * Turns a photo Uri into a pending attachment record added to a caller-supplied list. mode 0
 * builds ConfigRecord entries with files from CheckStorage; any other mode builds SettingRecord
 * entries with files from EquipementStorage. A photo not already saved is first copied through the
 * content resolver into a new local file. The record keeps that file's path in tag and leaves
 * detail null, which is part of what the storage upload passes select on. addSavedPhoto feeds the
 * static camera Uris back through addAttachment.
 */
package app.photo;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import app.model.ConfigRecord;
import app.model.SettingRecord;

import galsalor.android.echeck.ECheckApplication;

public class PhotoManager {
    public final Integer itemId;
    public final List<ConfigRecord> attachments;
    public final Context context;
    /**
     * 0 selects check records; every other value selects equipment records.
     */
    public final int mode;
    /**
     * Static, so shared by all instances; addSavedPhoto passes them as already saved, which means
     * their path must name a local file.
     */
    public static Uri checkPhotoUri;
    public static Uri equipementPhotoUri;



    /**
     * Copies in 1024-byte chunks until read returns -1; try-with-resources closes both streams
     * even when a write fails.
     */
    public static void copyCheckPhoto(FileDescriptor sourceFd, File fDest) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        try (InputStream fis = new FileInputStream(sourceFd); OutputStream os = new FileOutputStream(fDest)) {
            while ((read = fis.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        }
    }

    public static void copyEquipementPhoto(FileDescriptor sourceFd, File fDest) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        try (InputStream fis = new FileInputStream(sourceFd); OutputStream os = new FileOutputStream(fDest)) {
            while ((read = fis.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        }
    }


    /**
     * Both branches store the same values. attachments is a raw List because in modes other than 0
     * it receives SettingRecord entries.
     */
    public PhotoManager(Activity activity, Integer itemId, List attachments, int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.context = activity;
                this.itemId = itemId;
                this.attachments = attachments;
                break;

            default:
                this.context = activity;
                this.itemId = itemId;
                this.attachments = attachments;
        }


    }

    /**
     * alreadySaved uses the Uri's path directly as the local file; otherwise the content is copied
     * into a fresh createImageFile file. Any failure, including a null descriptor, is caught,
     * shown in a toast and logged, and no record is added.
     */
    public final void addAttachment(Uri uriCameraPhoto, boolean alreadySaved) {
        File fCheckEquip = null;
        File fEquip = null;
        ConfigRecord attachment = null;
        SettingRecord equipementAttachment = null;

        switch (mode) {
            case 0:

                try {
                    if (alreadySaved) {
                        fCheckEquip = new File(uriCameraPhoto.getPath());
                    } else {
                        try (final AssetFileDescriptor sourceAfd = context.getContentResolver().openAssetFileDescriptor(uriCameraPhoto, "r")) {
                            if (sourceAfd != null) {
                                final FileDescriptor sourceFd = sourceAfd.getFileDescriptor();
                                fCheckEquip = CheckStorage.createImageFile(context);
                                copyCheckPhoto(sourceFd, fCheckEquip);
                            } else {
                                // Thrown so that the outer catch shows the same toast and log as
                                // any other failure.
                                throw new Exception("Impossible to get AssetFileDescriptor from " + uriCameraPhoto.getPath());
                            }
                        }
                    }
                    attachment = new ConfigRecord();
                    attachment.guid = UUID.randomUUID().toString();
                    // rank ties the attachment to the item this manager was built for.
                    attachment.rank = itemId;
                    attachment.tag = fCheckEquip.getAbsolutePath();
                    attachment.label = fCheckEquip.getName();
                    attachment.state = "N";
                    attachment.detail = null;
                    attachment.text = null;
                    // weight holds the creation time in epoch milliseconds.
                    attachment.weight = Calendar.getInstance().getTimeInMillis();
                    attachment.level = ECheckApplication.currentAccount.index;
                    // Falls back to image/jpeg when the resolver reports no type, matching the
                    // .jpg files made for copies.
                    attachment.code = context.getContentResolver().getType(uriCameraPhoto);
                    if (attachment.code == null) {
                        attachment.code = "image/jpeg";
                    }
                    attachments.add(attachment);

                } catch (Exception ex) {
                    Toast.makeText(context, "Error adding check file attachment", Toast.LENGTH_LONG).show();
                    Log.e("PhotoManagerCheckEquip", "Impossible to add a new CheckEquipementFileAttachment", ex);
                }
                break;

            default:
                try {
                    if (alreadySaved) {
                        fEquip = new File(uriCameraPhoto.getPath());
                    } else {
                        try (final AssetFileDescriptor sourceAfd = context.getContentResolver().openAssetFileDescriptor(uriCameraPhoto, "r")) {
                            if (sourceAfd != null) {
                                final FileDescriptor sourceFd = sourceAfd.getFileDescriptor();
                                fEquip = EquipementStorage.createImageFile(context);
                                copyEquipementPhoto(sourceFd, fEquip);
                            } else {
                                throw new Exception("Impossible to get AssetFileDescriptor from " + uriCameraPhoto.getPath());
                            }
                        }
                    }
                    equipementAttachment = new SettingRecord();
                    equipementAttachment.guid = UUID.randomUUID().toString();
                    equipementAttachment.rank = itemId;
                    equipementAttachment.tag = fEquip.getAbsolutePath();
                    equipementAttachment.label = fEquip.getName();
                    equipementAttachment.state = "N";
                    equipementAttachment.detail = null;
                    equipementAttachment.text = null;
                    equipementAttachment.weight = Calendar.getInstance().getTimeInMillis();
                    equipementAttachment.level = ECheckApplication.currentAccount.index;
                    equipementAttachment.code = context.getContentResolver().getType(uriCameraPhoto);
                    if (equipementAttachment.code == null) {
                        equipementAttachment.code = "image/jpeg";
                    }
                    // the list holds equipement attachments in this mode
                    ((List) attachments).add(equipementAttachment);

                } catch (Exception ex) {
                    Toast.makeText(context, "Error adding equipement file attachment", Toast.LENGTH_LONG).show();
                    Log.e("PhotoManagerEquipement", "Impossible to add a new EquipementFileAttachment", ex);
                }


        }

    }


    /**
     * Registers the last camera photo for the current mode without copying it, reading the static
     * Uri for that mode.
     */
    public void addSavedPhoto() {
        switch (mode) {
            case 0:

                addAttachment(checkPhotoUri, true);
                break;

            default:
                addAttachment(equipementPhotoUri, true);
        }
    }
}
