/*
 * A byte-array key read as a 32-bit length followed by exactly that many bytes.
 */
package app.layout;

import app.core.BinaryReader;

public final class EmbeddedBlob extends ByteArrayKey
{
    public EmbeddedBlob(final byte[] array) {
        super(array);
    }
    
    public static EmbeddedBlob read(final BinaryReader binaryReader) throws Exception {
        return new EmbeddedBlob(binaryReader.readBytes(binaryReader.readInt32()));
    }
}
