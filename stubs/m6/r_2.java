// Stand-in for a Firebase Storage upload: writes the bytes to the reference's file and the custom
// metadata next to it (same name + ".metadata", a properties file).
package m6;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

public class r_2 extends x_2<x_2.b_2> {
    private final j_2 reference;
    private final byte[] bytes;
    private final i_2 metadata;

    r_2(j_2 reference, byte[] bytes, i_2 metadata) {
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
            props.putAll(metadata.p.b);
            try (OutputStream out = new FileOutputStream(file.getPath() + ".metadata")) {
                props.store(out, reference.toString());
            }
            b_2 snapshot = new b_2(bytes.length, bytes.length, new i_2(metadata, true, reference));
            f.fire(l -> l.a(snapshot));
            setResult(snapshot);
        } catch (IOException e) {
            setException(e);
        }
    }
}
