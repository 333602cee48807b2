/*
 * Writes a key block into a named RTF group: hex int32 fields, twelve zero bytes, then the key
 * bytes and the salt bytes. Nothing is written when keyParams has no key.
 */
package app.layout;

public final class ZipEntryWriter {
    public static void writeEntry(RtfWriter2 writer, String elementName, FontSlotSettings keyParams) throws Exception {
        if (keyParams.hasNoKey())
            return;
        
        writer.openNamedGroup(elementName);
        writer.writeInt32Hex(1);
        // The size field is key length + 40 + salt length; a 16-byte key with a 16-byte salt gives
        // 72.
        writer.writeInt32Hex(keyParams.key.length + 40 + keyParams.salt.length);
        writer.writeInt32Hex(1);
        // The algorithm value is written offset by 32768.
        writer.writeInt32Hex(keyParams.algorithm + 32768);
        writer.writeInt32Hex(keyParams.iterations);
        writer.writeInt32Hex(keyParams.key.length);
        writer.writeInt32Hex(keyParams.salt.length);
        writer.writeByteArray(new byte[12]);
        writer.writeByteArray(keyParams.key);
        writer.writeByteArray(keyParams.salt);
        writer.closeGroup();
    }
}
