/*
 * Sorts OffsetEntry objects by location.offset, largest first.
 */
package app.core;

import java.util.Comparator;

/**
 * Orders entries by descending offset.
 */
public final class OffsetComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        OffsetEntry first = (OffsetEntry) a;
        OffsetEntry second = (OffsetEntry) b;
        // Only the sign of the long difference is returned, so the result is always -1, 0 or 1 and
        // never a truncated int.
        long diff = second.location.offset - first.location.offset;
        if (diff > 0)
            return 1;
        if (diff < 0)
            return -1;
        return 0;
    }
}
