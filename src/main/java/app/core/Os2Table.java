/*
 * Holds the fields of a font's OS/2 table, parsed by the constructor from a BinaryReader2 and
 * emitted by write in the same order, so a parsed table writes back field for field. The version
 * read first decides which optional groups follow, and both directions test it the same way:
 * fields of a group the version lacks keep their zero or empty defaults and are neither read nor
 * written. getStyleFlags and useTypoMetrics derive their answers from fsSelection alone.
 */
package app.core;

/**
 * The OS/2 and Windows metrics table ('OS/2'). Fields are read and written in table order;
 * versions 1 and later add the code page ranges, 2 and later the x-height to max-context fields,
 * and 5 the optical point sizes.
 */
public final class Os2Table extends BaseCodec {
    /**
     * Gates the optional groups in both the constructor and write, so changing it changes how many
     * bytes write emits.
     */
    public short version;
    public short xAvgCharWidth;
    public short usWeightClass;
    public short usWidthClass;
    public short fsType;
    public short ySubscriptXSize, ySubscriptYSize, ySubscriptXOffset, ySubscriptYOffset;
    public short ySuperscriptXSize, ySuperscriptYSize, ySuperscriptXOffset, ySuperscriptYOffset;
    public short yStrikeoutSize, yStrikeoutPosition;
    public short sFamilyClass;
    /** The ten PANOSE classification bytes. */
    public ByteArrayKey4 panose;
    /** ulUnicodeRange1 to 4 as the four words of the mask. */
    public CodePointMask unicodeRanges;
    /**
     * Four bytes when read; write emits the array as held.
     */
    public byte[] achVendID;
    public short fsSelection;
    public short usFirstCharIndex, usLastCharIndex;
    public short sTypoAscender, sTypoDescender, sTypoLineGap;
    public short usWinAscent, usWinDescent;
    /** ulCodePageRange1 in low and ulCodePageRange2 in high; empty before version 1. */
    public FlagSet codePageRanges = FlagSet.empty;
    /**
     * Zero unless the version is 2 or higher.
     */
    public short sxHeight, sCapHeight, usDefaultChar, usBreakChar, usMaxContext;
    /**
     * Zero unless the version is 5 or higher.
     */
    public short usLowerOpticalPointSize, usUpperOpticalPointSize;

    public Os2Table(BinaryReader2 reader) throws Exception {
        version = reader.readShort();
        xAvgCharWidth = reader.readShort();
        usWeightClass = reader.readShort();
        usWidthClass = reader.readShort();
        fsType = reader.readShort();
        ySubscriptXSize = reader.readShort();
        ySubscriptYSize = reader.readShort();
        ySubscriptXOffset = reader.readShort();
        ySubscriptYOffset = reader.readShort();
        ySuperscriptXSize = reader.readShort();
        ySuperscriptYSize = reader.readShort();
        ySuperscriptXOffset = reader.readShort();
        ySuperscriptYOffset = reader.readShort();
        yStrikeoutSize = reader.readShort();
        yStrikeoutPosition = reader.readShort();
        sFamilyClass = reader.readShort();
        panose = new ByteArrayKey4(reader.readBytes(10));
        int range1 = reader.readInt();
        int range2 = reader.readInt();
        int range3 = reader.readInt();
        int range4 = reader.readInt();
        // The four range words are read one by one and combined in order, range1 as word 0, which
        // is the order write takes them back out.
        unicodeRanges = new CodePointMask(range1, range2, range3, range4);
        achVendID = reader.readBytes(4);
        fsSelection = reader.readShort();
        usFirstCharIndex = reader.readShort();
        usLastCharIndex = reader.readShort();
        sTypoAscender = reader.readShort();
        sTypoDescender = reader.readShort();
        sTypoLineGap = reader.readShort();
        usWinAscent = reader.readShort();
        usWinDescent = reader.readShort();
        // Versions 3 and 4 take the same path as version 2; they add no group of their own.
        if (version >= 1) {
            int codePages1 = reader.readInt();
            int codePages2 = reader.readInt();
            codePageRanges = new FlagSet(codePages1, codePages2);
        }
        if (version >= 2) {
            sxHeight = reader.readShort();
            sCapHeight = reader.readShort();
            usDefaultChar = reader.readShort();
            usBreakChar = reader.readShort();
            usMaxContext = reader.readShort();
        }
        if (version >= 5) {
            usLowerOpticalPointSize = reader.readShort();
            usUpperOpticalPointSize = reader.readShort();
        }
    }

    /**
     * Bit 0 is bold (fsSelection bit 5), bit 1 italic (fsSelection bit 0) and bit 2 underline
     * (fsSelection bit 1).
     */
    public final int getStyleFlags() {
        // Masked to 16 bits so the short's sign cannot affect the tests; fsSelection 0x21 sets
        // bits 5 and 0 and gives 1 | 2 = 3.
        int selection = fsSelection & 0xffff;
        int result = 0;
        if ((selection & 0x20) != 0) {
            result |= 1;
        }
        if ((selection & 0x01) != 0) {
            result |= 2;
        }
        if ((selection & 0x02) != 0) {
            result |= 4;
        }
        return result;
    }

    /** fsSelection bit 7: line spacing comes from the typographic metrics. */
    public final boolean useTypoMetrics() {
        return (fsSelection & 0x80) != 0;
    }

    @Override
    public final void write(OutputWriter2 output) throws Exception {
        // Each short is masked to its 16-bit pattern before writing, so a negative value such as
        // sTypoDescender -200 goes out as 0xFF38.
        output.writeShortRaw(version & 0xffff);
        output.writeShortRaw(xAvgCharWidth & 0xffff);
        output.writeShortRaw(usWeightClass & 0xffff);
        output.writeShortRaw(usWidthClass & 0xffff);
        output.writeShortRaw(fsType & 0xffff);
        output.writeShortRaw(ySubscriptXSize & 0xffff);
        output.writeShortRaw(ySubscriptYSize & 0xffff);
        output.writeShortRaw(ySubscriptXOffset & 0xffff);
        output.writeShortRaw(ySubscriptYOffset & 0xffff);
        output.writeShortRaw(ySuperscriptXSize & 0xffff);
        output.writeShortRaw(ySuperscriptYSize & 0xffff);
        output.writeShortRaw(ySuperscriptXOffset & 0xffff);
        output.writeShortRaw(ySuperscriptYOffset & 0xffff);
        output.writeShortRaw(yStrikeoutSize & 0xffff);
        output.writeShortRaw(yStrikeoutPosition & 0xffff);
        output.writeShortRaw(sFamilyClass & 0xffff);
        // panose and achVendID are written as held, so their lengths decide how many bytes go out.
        output.writeBytes(panose.getData());
        output.writeUInt(unicodeRanges.getWord0());
        output.writeUInt(unicodeRanges.getWord1());
        output.writeUInt(unicodeRanges.getWord2());
        output.writeUInt(unicodeRanges.getWord3());
        output.writeBytes(achVendID);
        output.writeShortRaw(fsSelection & 0xffff);
        output.writeShortRaw(usFirstCharIndex & 0xffff);
        output.writeShortRaw(usLastCharIndex & 0xffff);
        output.writeShortRaw(sTypoAscender & 0xffff);
        output.writeShortRaw(sTypoDescender & 0xffff);
        output.writeShortRaw(sTypoLineGap & 0xffff);
        output.writeShortRaw(usWinAscent & 0xffff);
        output.writeShortRaw(usWinDescent & 0xffff);
        // The same version tests as the constructor, keeping read and write in step.
        if (version >= 1) {
            output.writeUInt(codePageRanges.low);
            output.writeUInt(codePageRanges.high);
        }
        if (version >= 2) {
            output.writeShortRaw(sxHeight & 0xffff);
            output.writeShortRaw(sCapHeight & 0xffff);
            output.writeShortRaw(usDefaultChar & 0xffff);
            output.writeShortRaw(usBreakChar & 0xffff);
            output.writeShortRaw(usMaxContext & 0xffff);
        }
        if (version >= 5) {
            output.writeShortRaw(usLowerOpticalPointSize & 0xffff);
            output.writeShortRaw(usUpperOpticalPointSize & 0xffff);
        }
    }
}
