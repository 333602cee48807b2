/*
 * Reads a header from the string into spec: only versions 76 and 120 are accepted, and any other
 * version returns with spec unchanged.
 */
package app.layout;

public final class FontInfoParser {
    public static void parseFontInfo(String data, FontSlotSettings spec) {
        HexReader reader = new HexReader(data);
        reader.readInt();
        int version = reader.readInt();
        if ((version != 76) && (version != 0x78)) {
            return;
        }

        reader.readInt();
        // Stored as the read value minus 32768, so 32772 becomes 4.
        spec.algorithm = reader.readInt() - 32768;
        spec.iterations = reader.readInt();
        int keyLength = reader.readInt();
        int saltLength = reader.readInt();
        reader.readBytes(12);
        spec.key = reader.readBytes(keyLength);
        spec.salt = reader.readBytes(saltLength);
    }
}
