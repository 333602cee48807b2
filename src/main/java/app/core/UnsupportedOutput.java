/*
 * An OutputSink whose writeRows always throws UnsupportedOperationException.
 */
package app.core;

public final class UnsupportedOutput extends OutputSink {
    @Override
    public final void writeRows(byte[] buffer, int start, int length, int flags) {
        throw new UnsupportedOperationException();
    }
}
