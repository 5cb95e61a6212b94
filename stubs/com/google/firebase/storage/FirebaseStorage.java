// Stand-in for Firebase Storage: a bucket "gs://name" is the folder name under the folder that
// the system property echeck.storage.dir names (default: echeck-storage under java.io.tmpdir).
package com.google.firebase.storage;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseStorage {
    /** Runs the uploads and the download-URL look-ups one after another. */
    static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Firebase-Storage");
        t.setDaemon(true);
        return t;
    });

    public final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("Storage URL must start with gs:// : " + url);
        }
        String bucket = url.substring(5);
        int slash = bucket.indexOf('/');
        return new FirebaseStorage(slash >= 0 ? bucket.substring(0, slash) : bucket);
    }

    public File folder() {
        String root = System.getProperty("echeck.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "echeck-storage").getPath());
        return new File(root, bucket);
    }

    /** The root reference of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
