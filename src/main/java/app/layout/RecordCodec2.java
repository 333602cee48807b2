/*
 * Reads and writes border descriptions in three binary layouts. The basic header is four bytes and
 * stores a palette color index, the extended header is eight bytes and stores a full integer
 * color, and the compact form is a 16-bit packed word. The readers fill the given border in place,
 * but a null border or the shared DEFAULT is first replaced by a new object. A style byte of 255,
 * or a word of 65535, marks the explicit case. writeRecord picks the basic or extended layout by
 * flag, and pickSize gives that layout's byte length.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ObjectUtils;

public final class RecordCodec2 {
    public static BorderSpec2 readHeaderBasic(BinaryReader reader, BorderSpec2 border) throws Exception {
        // Basic layout: width, style, palette color index, then a flags byte. Each is masked with
        // 0xFF, so it reads as 0..255.
        int width = reader.readByte() & 0xFF;

        int style = reader.readByte() & 0xFF;
        // Style 255 marks an explicit border. The two remaining bytes are read and dropped, so the
        // stream stays aligned on the four-byte record.
        if (style == 255) {
            reader.readByte();
            reader.readByte();
            return BorderSpec2.newExplicit();
        }
        // A null border or the shared DEFAULT is replaced, so the shared instance is never
        // modified.
        if ((border == null) || (ObjectUtils.sameRef(border, BorderSpec2.DEFAULT))) {
            border = new BorderSpec2();
        }
        border.setStyle(style);
        border.setRawWidth(width);
        border.setKind(ColorPalette.paletteColor(reader.readByte() & 0xFF));
        // In the flags byte, the low five bits give the distance (0..31), bit 32 means dotted and
        // bit 64 means visible. For example, 0x65 (101) gives distance 5, dotted and visible.
        int data = reader.readByte() & 0xFF;
        border.setRawDistance(((byte) (data & 31)) & 0xFF);
        border.setDotted((data & 32) != 0);
        border.setVisible((data & 64) != 0);
        return border;
    }

    public static BorderSpec2 readHeaderExtended(BinaryReader reader, BorderSpec2 border) throws Exception {
        // Extended layout, eight bytes: a four-byte color, width, style, flags, then one trailing
        // byte that is skipped.
        int color = reader.readInt();

        int state = reader.readByte() & 0xFF;

        int style = reader.readByte() & 0xFF;
        if (style == 255) {
            reader.readByte();
            reader.readByte();
            return BorderSpec2.newExplicit();
        }
        if ((border == null) || (ObjectUtils.sameRef(border, BorderSpec2.DEFAULT))) {
            border = new BorderSpec2();
        }
        border.setKind(ColorPalette.toColor(color));
        border.setRawWidth(state);
        border.setStyle(style);
        int data = reader.readByte() & 0xFF;
        border.setRawDistance(((byte) (data & 31)) & 0xFF);
        border.setDotted((data & 32) != 0);
        border.setVisible((data & 64) != 0);
        reader.readByte();
        return border;
    }

    public static BorderSpec2 readCompact(BinaryReader reader, BorderSpec2 border) throws Exception {
        if ((border == null) || (ObjectUtils.sameRef(border, BorderSpec2.DEFAULT))) {
            border = new BorderSpec2();
        }
        // Packed word: bits 0-2 are the width code, bits 3-4 the style and bits 11-15 the
        // distance; bits 5-10 are not read. For example, 6170 gives code 2, style 3 and distance
        // 3, so the width is 1.5.
        int value = reader.readUnsignedShort() & 0xFFFF;
        if (value == 65535) {
            border = BorderSpec2.resetAndMark(border);
        } else {
            int widthCode = value & 0x7;
            int styleBits = (value & 0x18) >> 3;
            int distance = (value & 63488) >> 11;
            // Codes 0..5 are multiples of 0.75, so code 4 gives 3.0. Codes 6 and 7 force styles 6
            // and 22 with a width of 0.75.
            if (widthCode < 6) {
                if (styleBits == 0) border.setStyle(0);
                else if (styleBits == 1) border.setStyle(1);
                else if (styleBits == 2) border.setStyle(2);
                else if (styleBits == 3) border.setStyle(3);
                border.setWidthStrict((widthCode * (double) 0.75F));
            } else if (widthCode == 6) {
                border.setStyle(6);
                border.setWidthStrict((double) 0.75F);
            } else if (widthCode == 7) {
                border.setStyle(22);
                border.setWidthStrict((double) 0.75F);
            }
            border.setDistanceStrict(distance);
        }
        return border;
    }

    /**
     * A null border is written as explicit. Because false is passed on, the distance bits are
     * always written as 0 on this path.
     */
    public static void writeRecord(BorderSpec2 border, BinaryWriter writer, boolean flag) throws Exception {
        if (border == null) border = BorderSpec2.newExplicit();
        if (flag) writeHeaderExtended(border, writer, false);
        else writeHeaderBasic(border, writer, false);
    }

    public static int pickSize(boolean flag) {
        return flag ? 8 : 4;
    }

    public static void writeHeaderBasic(BorderSpec2 border, BinaryWriter writer, boolean flag) throws Exception {
        if (border.isExplicit()) {
            writer.writeInt(-1);
        } else {
            writer.writeByte((byte) border.getWidth());
            writer.writeByte((byte) mapType(border.getStyle(), false));
            // The color is reduced to its nearest palette index, so a color outside the palette
            // reads back from readHeaderBasic as that palette color.
            byte value = (byte) ColorPalette.nearestPaletteIndex(border.getKind());
            writer.writeByte(value);
            value = (byte) ((flag ? border.getDistance() : 0) | (border.isDotted() ? 32 : 0) | (border.isVisible() ? 64 : 0));
            writer.writeByte(value);
        }
    }

    public static void writeHeaderExtended(BorderSpec2 border, BinaryWriter writer, boolean flag) throws Exception {
        if (border.isExplicit()) {
            writer.writeInt(-1);
            writer.writeInt(-1);
        } else {
            writer.writeIntLE(ColorPalette.toArgbInverted(border.getKind()));
            writer.writeByte((byte) border.getWidth());
            writer.writeByte((byte) mapType(border.getStyle(), true));
            byte flags = (byte) ((flag ? border.getDistance() : 0) | (border.isDotted() ? 32 : 0) | (border.isVisible() ? 64 : 0));
            writer.writeByte(flags);
            writer.writeByte((byte) 0);
        }
    }

    /**
     * Styles 26 and 27 are kept only in the extended layout and become 1 otherwise; style 2 always
     * becomes 1. For example, mapType(27, false) is 1.
     */
    public static int mapType(int style, boolean flag) {
        if ((style == 27) || (style == 26)) return flag ? style : 1;
        if (style == 2) return 1;
        return style;
    }
}
