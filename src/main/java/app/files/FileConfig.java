package app.files;

/**
 * Settings of the event files: the length of the name prefix ("event" followed by a ten-digit
 * sequence number) that orders them.
 */
public final class FileConfig {
    public static final int NAME_PREFIX_LENGTH = "event".length() + 10;
}
