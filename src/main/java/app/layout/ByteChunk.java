/*
 * Pairs a byte array with a separate length; the constructor keeps the array reference and the
 * length exactly as given.
 */
package app.layout;

public final class ByteChunk
{
    public byte[] data;
    public int length;
    
    public ByteChunk(final byte[] data, final int length) {
        super();
        this.data = data;
        this.length = length;
    }
    
    public final int getLength() {
        return this.length;
    }
    
    public final byte[] getData() {
        return this.data;
    }
}
