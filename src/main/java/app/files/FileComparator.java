/*
 * Orders files either by whole name in descending order or by a fixed-length name prefix in
 * ascending order, chosen by the order field.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator<File> {
    public static final FileComparator NAME_DESC = new FileComparator(0);
    public static final FileComparator PREFIX_ORDER = new FileComparator(1);

    public final int order;

    public FileComparator(int i) {
        this.order = i;
    }

    public int compare(File a, File b) {
        switch (this.order) {
            case 0: {
                return b.getName().compareTo(a.getName());
            }
            default: {
                int lg = FileConfig.NAME_PREFIX_LENGTH;
                // Any order other than 0 lands here; a name shorter than
                // FileConfig.NAME_PREFIX_LENGTH makes substring throw, and names with equal
                // prefixes compare as equal.
                return a.getName().substring(0, lg).compareTo(b.getName().substring(0, lg));
            }
        }
    }
}
