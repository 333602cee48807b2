/*
 * Serializes InheritableAttributes in two layouts. The full layout stores font and paragraph
 * colours as 32-bit ARGB ints plus a 16-bit level; the packed layout fits palette indices and the
 * level into one 16-bit value. Level 65535 marks an unset entry in both layouts, and on reading
 * both colours are then replaced with Color2.EMPTY.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.Color2;

public final class PositionCodec {
    public static InheritableAttributes readCell(BinaryReader reader, InheritableAttributes attributes) throws Exception {
        if (attributes == null) {
            attributes = new InheritableAttributes();
        }
        attributes.setFontSpec(ColorPalette.toColor(reader.readInt()));
        attributes.setParaSpec(ColorPalette.toColor(reader.readInt()));
        // Masking makes the short read as 0 to 65535, so a stored -1 becomes 65535 before toLevel.
        attributes.setLevel(Parse.toLevel(reader.readShort() & 0xFFFF));
        // level 65535 marks an unset entry
        if (attributes.getLevel() == 65535) {
            attributes.setParaSpec(Color2.EMPTY);
            attributes.setFontSpec(Color2.EMPTY);
        }
        return attributes;
    }

    public static void writeCell(InheritableAttributes attributes, BinaryWriter writer) throws Exception {
        if (attributes.getLevel() == 65535) {
            // An unset entry writes -1 for both colours, and the cast below writes its level 65535
            // as 0xFFFF.
            writer.writeInt(-1);
            writer.writeInt(-1);
        } else {
            writer.writeInt(ColorPalette.toArgb(attributes.getFontSpec()));
            writer.writeInt(ColorPalette.toArgb(attributes.getParaSpec()));
        }
        writer.writeShort((short)attributes.getLevel());
    }

    // packed layout: bits 0-4 font colour index, bits 5-9 paragraph colour index, bits 10-15 level
    public static InheritableAttributes readPacked(BinaryReader reader, InheritableAttributes attributes) throws Exception {
        if (attributes == null) {
            attributes = new InheritableAttributes();
        }
        // Example: 0x0421 gives font index 1, paragraph index 1 and level 1.
        int n = reader.readShort() & 0xFFFF;
        attributes.setFontSpec(ColorPalette.paletteColor(0x1F & n));
        attributes.setParaSpec(ColorPalette.paletteColor((n & 0x3E0) >> 5));
        attributes.setLevel((n & 0xFC00) >> 10);
        // all 16 bits set mark an unset entry
        if (n == 0xFFFF) {
            attributes.setLevel(65535);
            attributes.setParaSpec(Color2.EMPTY);
            attributes.setFontSpec(Color2.EMPTY);
        }
        return attributes;
    }

    public static void writePacked(InheritableAttributes attributes, BinaryWriter writer) throws Exception {
        // The level must fit in six bits (0 to 63) to survive the round trip, because bits above
        // 15 are lost in the short cast; an unset entry writes -1, which is stored as 0xFFFF.
        int n = attributes.getLevel() == 65535 ? -1 : 0 | ColorPalette.nearestPaletteIndex(attributes.getFontSpec()) | ColorPalette.nearestPaletteIndex(attributes.getParaSpec()) << 5 | attributes.getLevel() << 10;
        writer.writeShort((short)n);
    }
}
