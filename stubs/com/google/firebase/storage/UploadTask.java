// Stand-in for a Firebase Storage upload: writes the bytes to the reference's file and the custom
// metadata next to it (same name + ".metadata", a properties file).
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * upload, run on the storage executor, writes the bytes and a ".metadata" properties file, fires
 * progress once with every byte counted, then succeeds; an IOException fails the task.
 */
public class UploadTask extends StorageTask<StorageTask.SnapshotBase> {
    private final StorageReference reference;
    private final byte[] bytes;
    private final StorageMetadata metadata;

    UploadTask(StorageReference reference, byte[] bytes, StorageMetadata metadata) {
        this.reference = reference;
        this.bytes = bytes;
        this.metadata = metadata;
    }

    void upload() {
        try {
            File file = reference.file();
            File parent = file.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            Files.write(file.toPath(), bytes);
            Properties props = new Properties();
            props.putAll(metadata.customMetadata.value);
            try (OutputStream out = new FileOutputStream(file.getPath() + ".metadata")) {
                props.store(out, reference.toString());
            }
            SnapshotBase snapshot = new SnapshotBase(bytes.length, bytes.length, new StorageMetadata(metadata, true, reference));
            progressListeners.fire(l -> l.onProgress(snapshot));
            setResult(snapshot);
        } catch (IOException e) {
            setException(e);
        }
    }
}
