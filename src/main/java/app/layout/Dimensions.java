/*
 * Reads a width from offset 0 and a height from offset 4 of a byte array into a new Dimensions.
 */
package app.layout;

import app.core.ByteReader2;

public final class Dimensions {
    public int width;
    public int height;

    public static Dimensions fromBytes(byte[] bArr) {
        Dimensions dimensions = new Dimensions();
        dimensions.width = ByteReader2.readInt(bArr, 0);
        dimensions.height = ByteReader2.readInt(bArr, 4);
        return dimensions;
    }
}
