/*
 * Builds a byte array by sizing it from size() and then letting the subclass fill it through
 * writeTo.
 */
package app.core;

public abstract class ByteArrayWriter<T> implements ByteSource2<T>
{
    @Override
    public final byte[] getBytes() {

        byte[] bytes = new byte[size()];
        writeTo(bytes);
        return bytes;
    }

    @Override
    public abstract int size();

    public abstract int writeTo(byte[] bytes);

}
