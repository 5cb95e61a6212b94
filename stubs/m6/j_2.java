// Stand-in for a Firebase Storage reference: a path in the bucket, kept as a file in the bucket's
// folder; its download URL is that file's URI.
package m6;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import models.ImageModel;

public class j_2 implements ImageModel {
    public final c_2 storage;
    public final String path;

    j_2(c_2 storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The child at the relative path given. */
    public j_2 d(String child) {
        StringBuilder p = new StringBuilder(path);
        for (String part : child.split("/")) {
            if (!part.isEmpty()) {
                p.append(p.length() > 0 ? "/" : "").append(part);
            }
        }
        return new j_2(storage, p.toString());
    }

    public File file() {
        return new File(storage.folder(), path);
    }

    /** The download URL: the stored file's URI, or a failure when nothing is stored here. */
    public Task<Uri> e() {
        final TaskCompletionSource<Uri> task = new TaskCompletionSource<>();
        c_2.executor.execute(() -> {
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
    public r_2 h(byte[] bytes, i_2 metadata) {
        r_2 task = new r_2(this, bytes, metadata);
        c_2.executor.execute(task::upload);
        return task;
    }

    @Override
    public InputStream open() throws IOException {
        return new FileInputStream(file());
    }

    @Override
    public String toString() {
        return "gs://" + storage.bucket + "/" + path;
    }
}
