/*
 * Forwards bulk writes, length and position queries to another OutputPosition and rejects every
 * other operation. It acts as a write-only view. close and flush do nothing, so the delegate's
 * lifetime stays with whoever created it.
 */
package app.core;

public class DelegatingStream extends OutputPosition {

    public OutputPosition delegate;

    public DelegatingStream(OutputPosition delegate) {
        super();
        this.delegate = delegate;
    }

    /**
     * This is a deliberate no-op, so closing this wrapper leaves the delegate open.
     */
    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final long getLength() throws Exception {
        return delegate.getLength();
    }

    @Override
    public final long getPosition() throws Exception {

        return delegate.getPosition();
    }

    /**
     * Reading, seeking, single-byte and long writes, readUnsigned and align all throw
     * IllegalStateException. Callers may only use write(byte[], int, int).
     */
    @Override
    public final int read(byte[] buffer, int offset, int count) {
        throw new IllegalStateException();
    }

    @Override
    public final void seek(long offset) {
        throw new IllegalStateException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws Exception {

        delegate.write(buffer, offset, count);
    }

    @Override
    public void writeByte(byte value) throws Exception {

        throw new IllegalStateException();
    }

    @Override
    public final void writeLong(long value) {
        throw new IllegalStateException();
    }

    @Override
    public final int readUnsigned() {
        throw new IllegalStateException();
    }

    @Override
    public final long align(long position, int alignment) {
        throw new IllegalStateException();
    }

    public final OutputPosition getDelegate() {
        return delegate;
    }

    /**
     * Reports itself as not readable and never at end, which matches read throwing.
     */
    @Override
    public final boolean isReadable() {
        return false;
    }

    @Override
    public final boolean isAtEnd() {
        return false;
    }
}
