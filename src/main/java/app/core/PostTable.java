package app.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * The TrueType 'post' table: italic angle, underline metrics, the fixed-pitch flag and, in
 * version 2.0, a glyph name index per glyph followed by the Pascal strings of the names beyond
 * the 258 standard Macintosh names.
 */
public final class PostTable {
    public static final int VERSION_2 = 0x00020000;

    public int version;
    /**
     * The italic angle in degrees, read from its 16.16 fixed-point form; italicAngleFixed keeps
     * the stored value so writing returns it unchanged.
     */
    public float italicAngle;
    public int italicAngleFixed;
    public short underlinePosition;
    public short underlineThickness;
    public int fixedPitch;
    public int minMemType42;
    public int maxMemType42;
    public int minMemType1;
    public int maxMemType1;
    public int[] glyphNameIndex = new int[0];
    /**
     * The Pascal strings of the version 2.0 names, kept as stored.
     */
    public byte[] names = new byte[0];

    /**
     * Reads the table at the reader's position; length is the table length from the directory.
     */
    public PostTable(BinaryReader2 reader, long length) throws Exception {
        version = reader.readInt();
        italicAngleFixed = reader.readInt();
        italicAngle = italicAngleFixed / 65536.0f;
        underlinePosition = reader.readShort();
        underlineThickness = reader.readShort();
        fixedPitch = reader.readInt();
        minMemType42 = reader.readInt();
        maxMemType42 = reader.readInt();
        minMemType1 = reader.readInt();
        maxMemType1 = reader.readInt();
        if (version != VERSION_2) {
            return;
        }
        int numGlyphs = reader.readShort() & 0xFFFF;
        glyphNameIndex = new int[numGlyphs];
        for (int i = 0; i < numGlyphs; i++) {
            glyphNameIndex[i] = reader.readShort() & 0xFFFF;
        }
        long rest = length - 34L - 2L * numGlyphs;
        if (rest > 0) {
            names = reader.readBytes((int) rest);
        }
    }

    /**
     * Reorders the version 2.0 name indexes for a subset font: new glyph n gets the name of the
     * old glyph mapped to n. Glyphs beyond the old table get index 0 (.notdef). The name strings
     * are kept whole, so every index above 257 stays valid.
     */
    public final void applyGlyphMapping(IntMap<Integer> oldToNew) {
        if (version != VERSION_2) {
            return;
        }
        int count = 0;
        for (int i = 0; i < oldToNew.size(); i++) {
            count = Math.max(count, oldToNew.valueAt(i) + 1);
        }
        int[] remapped = new int[count];
        for (int i = 0; i < oldToNew.size(); i++) {
            int oldGlyph = oldToNew.keyAt(i);
            int newGlyph = oldToNew.valueAt(i);
            remapped[newGlyph] = oldGlyph < glyphNameIndex.length ? glyphNameIndex[oldGlyph] : 0;
        }
        glyphNameIndex = remapped;
    }

    public final byte[] toBytes() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(version);
        out.writeInt(italicAngleFixed);
        out.writeShort(underlinePosition);
        out.writeShort(underlineThickness);
        out.writeInt(fixedPitch);
        out.writeInt(minMemType42);
        out.writeInt(maxMemType42);
        out.writeInt(minMemType1);
        out.writeInt(maxMemType1);
        if (version == VERSION_2) {
            out.writeShort(glyphNameIndex.length);
            for (int index : glyphNameIndex) {
                out.writeShort(index);
            }
            out.write(names);
        }
        out.flush();
        return buffer.toByteArray();
    }
}
