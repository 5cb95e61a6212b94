/*
 * Accepts any entry whose name begins with "event", case-sensitively; the directory argument is
 * ignored.
 */
package app.files;

import java.io.File;
import java.io.FilenameFilter;

public final class EventFileFilter implements FilenameFilter {
    public static final EventFileFilter INSTANCE = new EventFileFilter();

    public boolean accept(File dir, String name) {
        return name.startsWith("event");
    }
}
