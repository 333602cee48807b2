package app.core;

/**
 * Output sink that does not support writing.
 *
 */
public final class UnsupportedWriteStream extends OutputSink {
    @Override
    public void writeRows(byte[] data, int offset, int length, int flags) {
        // Every write throws whatever the arguments, so any attempt to emit data through this sink
        // fails.
        throw new UnsupportedOperationException();
    }
}
