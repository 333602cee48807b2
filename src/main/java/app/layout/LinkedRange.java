/*
 * A node in a singly linked chain of ranges, each with an optional start and end StyledRunKey, a
 * closed flag and a terminal flag; the two getNonOverlapping methods compare style lists to decide
 * which endpoint to report.
 */
package app.layout;

public final class LinkedRange {
    public StyledRunKey start = null;
    public StyledRunKey end = null;
    public boolean closed = false;
    public boolean terminal = false;
    public LinkedRange next = null;

    /**
     * Parameter order differs from field order: next comes before terminal.
     */
    public LinkedRange(StyledRunKey start, StyledRunKey end, boolean closed, LinkedRange next, boolean terminal) {
        this.start = start;
        this.closed = closed;
        this.next = next;
        this.terminal = terminal;
        this.end = end;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final StyledRunKey getEnd() {
        return this.end;
    }

    public final StyledRunKey getStart() {
        return this.start;
    }

    public final boolean isEndless() {
        return this.end == null;
    }

    public final boolean isStartless() {
        return this.start == null;
    }

    public final StyledRunKey getNonOverlappingEnd() {
        // Reduces to: return end when it exists and either start is missing or the two style lists
        // differ; otherwise null.
        if (!this.isEndless() && (this.isEndless() || this.isStartless()
                || !this.start.getStyle().equalsList(this.end.getStyle()))) {
            return this.end;
        } else {
            return null;
        }
    }

    public final StyledRunKey getNonOverlappingStart() {
        if (!this.isStartless()) {
            LinkedRange nextRange = this.next;
            StyledRunKey endlessRangeStart = null;
            boolean found = false;

            // Finds the first terminal node after this one and takes its start, which stays null
            // if none is terminal; this start is returned when that value is null or its style
            // list differs.
            while (nextRange != null) {
                if (nextRange.terminal) {
                    endlessRangeStart = nextRange.start;
                    break;
                }

                nextRange = nextRange.next;
            }

            if ((this.start != null || endlessRangeStart != null)
                    && (this.start == null || endlessRangeStart == null
                    || !this.start.getStyle().equalsList(endlessRangeStart.getStyle()))) {
                found = true;
            }

            if (found) {
                return this.start;
            }
        }

        return null;
    }
}
