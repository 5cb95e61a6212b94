package app.files;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;

public final class EventFileFilter implements FilenameFilter {
    public static final EventFileFilter INSTANCE = new EventFileFilter();

    public boolean accept(File dir, String name) {
        // Reading the field makes sure FileConfig is initialised
        Charset charset = FileConfig.CHARSET;
        return name.startsWith("event");
    }
}
