// Stand-in for a Firebase Storage reference: a path in the bucket, kept as a file in the bucket's
// folder; its download URL is that file's URI, and open gives its picture to the image loader.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    public final FirebaseStorage storage;
    public final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The child at the relative path given. */
    public StorageReference child(String child) {
        StringBuilder p = new StringBuilder(path);
        for (String part : child.split("/")) {
            if (!part.isEmpty()) {
                p.append(p.length() > 0 ? "/" : "").append(part);
            }
        }
        return new StorageReference(storage, p.toString());
    }

    public File file() {
        return new File(storage.folder(), path);
    }

    /** The download URL: the stored file's URI, or a failure when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> task = new TaskCompletionSource<>();
        FirebaseStorage.executor.execute(() -> {
            File f = file();
            if (f.isFile()) {
                task.setResult(Uri.fromFile(f));
            } else {
                task.setException(new FileNotFoundException("Object does not exist at " + this));
            }
        });
        return task.getTask();
    }

    /** Uploads the bytes with their metadata. */
    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        UploadTask task = new UploadTask(this, bytes, metadata);
        FirebaseStorage.executor.execute(task::upload);
        return task;
    }

    public InputStream open() throws IOException {
        return new FileInputStream(file());
    }

    @Override
    public String toString() {
        return "gs://" + storage.bucket + "/" + path;
    }
}
