package app.layout;

/**
 * One face strip of an extruded curve: a segment from start to end on the front and the same
 * segment moved back. The corners are packed points.
 */
public final class Quad {
    public long backStart;
    public long start;
    public long end;
    public long backEnd;

    public Quad(long backStart, long start, long end, long backEnd) {
        this.backStart = backStart;
        this.start = start;
        this.end = end;
        this.backEnd = backEnd;
    }

    public final long getBackStart() {
        return this.backStart;
    }

    public final long getStart() {
        return this.start;
    }

    public final long getEnd() {
        return this.end;
    }

    public final long getBackEnd() {
        return this.backEnd;
    }

    /**
     * The corners in order round the face: back start, start, end, back end.
     */
    public final long[] toPoints() {
        return new long[] {this.backStart, this.start, this.end, this.backEnd};
    }
}
