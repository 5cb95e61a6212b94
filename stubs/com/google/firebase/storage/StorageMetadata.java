// Stand-in for Firebase Storage metadata: the builder (no-argument constructor) and the built
// metadata share the custom values; userProvided tells that they were set.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class StorageMetadata {
    public MetadataValue customMetadata = new MetadataValue(false, new HashMap<>());
    /** true for metadata read back from storage, false for metadata built to send. */
    public final boolean stored;
    /** The reference the metadata describes, null until stored. */
    public final StorageReference reference;

    public StorageMetadata() {
        this.stored = false;
        this.reference = null;
    }

    public StorageMetadata(StorageMetadata source, boolean stored, StorageReference reference) {
        this.customMetadata = new MetadataValue(source.customMetadata.userProvided, new HashMap<>(source.customMetadata.value));
        this.stored = stored;
        this.reference = reference;
    }

    public static class MetadataValue {
        public final boolean userProvided;
        public final Map<String, String> value;

        MetadataValue(boolean set, Map<String, String> values) {
            this.userProvided = set;
            this.value = values;
        }

        public static MetadataValue withUserValue(Map<String, String> values) {
            return new MetadataValue(true, values);
        }
    }
}
