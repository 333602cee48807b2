package app.core;

/**
 * Keeps one released char buffer for reuse, so readers that open and close often do not
 * allocate a new input buffer each time.
 */
public final class CharBufferPool {
    private char[] spare;

    /** The size of the buffers readers ask for. */
    public static final int BUFFER_LENGTH = 4000;

    public final int getBufferLength() {
        return BUFFER_LENGTH;
    }

    /** A buffer of at least minSize chars: the kept one when large enough, else a new one. */
    public final synchronized char[] allocBuffer(int minSize) {
        char[] buffer = this.spare;
        if (buffer != null && buffer.length >= minSize) {
            this.spare = null;
            return buffer;
        }
        return new char[minSize];
    }

    /** Hands a buffer back; the larger of it and the one kept is kept. */
    public final synchronized void releaseBuffer(char[] buffer) {
        if (buffer != null && (this.spare == null || buffer.length > this.spare.length)) {
            this.spare = buffer;
        }
    }
}
