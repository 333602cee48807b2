package app.core;

import java.util.ArrayList;

/**
 * Collects chars in segments: a writer may fill the current segment directly (getBuffer,
 * getPosition, flush) and ask for a fresh one when it is full (nextBuffer), or append ranges with
 * write. toString gives everything collected.
 */
public final class CharSink {
    private static final int SEGMENT_SIZE = 1000;

    private final ArrayList<char[]> full = new ArrayList<char[]>();

    private char[] current = new char[SEGMENT_SIZE];

    private int position;

    /** The segment being filled. */
    public final char[] getBuffer() {
        return this.current;
    }

    /** How many chars of the current segment are filled. */
    public final int getPosition() {
        return this.position;
    }

    /** Records that the current segment is filled up to count. */
    public final void flush(int count) {
        this.position = count;
    }

    /** Keeps the full current segment and returns an empty one to go on with. */
    public final char[] nextBuffer() {
        this.full.add(this.current);
        this.current = new char[SEGMENT_SIZE];
        this.position = 0;
        return this.current;
    }

    public final void write(char[] chars, int offset, int count) {
        while (count > 0) {
            if (this.position == this.current.length) {
                nextBuffer();
            }
            int n = Math.min(count, this.current.length - this.position);
            System.arraycopy(chars, offset, this.current, this.position, n);
            this.position += n;
            offset += n;
            count -= n;
        }
    }

    public final int length() {
        int length = this.position;
        for (char[] segment : this.full) {
            length += segment.length;
        }
        return length;
    }

    @Override
    public final String toString() {
        StringBuilder text = new StringBuilder(length());
        for (char[] segment : this.full) {
            text.append(segment);
        }
        text.append(this.current, 0, this.position);
        return text.toString();
    }
}
