// Stand-in for Play services' timed measurement entry: when it was made and its size.
package internal;

public class TimedEntry {
    private final long timestamp;
    private final long size;

    public TimedEntry(long timestamp, long size) {
        this.timestamp = timestamp;
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSize() {
        return size;
    }
}
