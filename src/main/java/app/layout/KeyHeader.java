/*
 * Reads a fixed binary layout from a BinaryReader: a TextStyleHeader, then three one-byte flags,
 * then one byte that is read and discarded, then a 32-byte salt. Each flag is true for any nonzero
 * byte.
 */
package app.layout;

import app.core.BinaryReader;

public final class KeyHeader {
    public boolean flagA;

    public boolean flagB;

    public boolean flagC;

    public byte[] salt;
    
    public TextStyleHeader header;

    public KeyHeader(BinaryReader reader) throws Exception {
        header = new TextStyleHeader(reader);

        flagA = reader.readByte() != 0;
        flagB = reader.readByte() != 0;
        flagC = reader.readByte() != 0;

        reader.readByte();

        salt = reader.readBytes(32);
    }
}
