/*
 * Reads an int length and then that many bytes from a BinaryReader, and wraps them in a
 * SprmBufferReader.
 */
package app.layout;

import app.core.BinaryReader;

public final class StyleReader
extends SprmBufferReader
{
    public StyleReader(byte[] sheet) {
        super(sheet);
    }

    public static StyleReader readFrom(BinaryReader reader) throws Exception {
        byte[] data = reader.readBytes(reader.readInt());
        return new StyleReader(data);
    }
}
