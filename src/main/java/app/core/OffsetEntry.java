package app.core;

/**
 * An entry placed at an offset in a stream; OffsetComparator sorts entries by it.
 */
public class OffsetEntry {
    public final Location location;

    /** Where the entry sits: its offset and length in bytes. */
    public static final class Location {
        public long offset;
        public long length;

        public Location(long offset, long length) {
            this.offset = offset;
            this.length = length;
        }
    }

    public OffsetEntry(long offset, long length) {
        this.location = new Location(offset, length);
    }
}
