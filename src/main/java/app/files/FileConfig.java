package app.files;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Settings of the event files: their text encoding, and the length of the name prefix ("event"
 * followed by a ten-digit sequence number) that orders them.
 */
public final class FileConfig {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public static final int NAME_PREFIX_LENGTH = "event".length() + 10;
}
