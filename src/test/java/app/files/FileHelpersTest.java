/*
 * Checks that EventFileFilter keeps only the event files of a folder and how the two
 * FileComparator orders arrange them.
 */
package app.files;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class FileHelpersTest {

    private static String[] names(File[] files) {
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return names;
    }

    @Test
    public void eventFilesAreFilteredAndOrdered() throws Exception {
        File dir = Files.createTempDirectory("events").toFile();
        // "session1" and "xevent0000000001" are left out by the filter, so only names that begin
        // with "event" pass.
        for (String name : new String[] { "event0000000002_b", "event0000000010", "event0000000002_a", "session1", "xevent0000000001" }) {
            new File(dir, name).createNewFile();
        }
        File[] events = dir.listFiles(EventFileFilter.INSTANCE);
        Arrays.sort(events, FileComparator.NAME_DESC);
        // Descending by whole name: the zero-padded digits put 10 before 2, and "_b" before "_a".
        assertArrayEquals(new String[] { "event0000000010", "event0000000002_b", "event0000000002_a" }, names(events));

        // Only the prefix counts: the two files of sequence 2 keep their order (the sort is stable).
        Arrays.sort(events, FileComparator.PREFIX_ORDER);
        assertArrayEquals(new String[] { "event0000000002_b", "event0000000002_a", "event0000000010" }, names(events));
    }
}
