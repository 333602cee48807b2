/*
 * Decodes a byte buffer of formatting modifiers into property values. A PropertyListReader is
 * built in the constructor with this object and run over the bytes, and test handles one modifier
 * at a time: it switches on the code, reads the operand from the given BinaryReader and stores the
 * result. Most results go into the inherited attributes as local values keyed by numeric property
 * ids. Run details such as location, symbol font and character, and object flags go into
 * currentRun when it is set. initFromBytes and bindToBuffer set these shared fields before
 * parsing, and test swaps in reader so the helper methods read the same operand stream.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.DateTimeValue;
import app.core.FontUtils;

/** Реализует чтение команд/переменных изменения свойств в тексте, общих для текста и параграфа. */
public final class ParagraphSprmReader extends FieldConverter implements IntQuadPredicate
{
    /**
     * The only operand length test acts on; a modifier with any other length is passed over with
     * true and nothing is read.
     */
    private static final int OPERAND_WORD = 2;

    /**
     * Property ids passed to retainIds when modifier 18992 is handled; the array is public and not
     * final, so any change to it alters that call.
     */
    public static int[] SPRM_CODES = { 10, 12, 14, 20, 30, 40, 132, 265, 400, 10010 };

    /** Ссылка на состояние текущего рана, который мы пытаемся прочитать. Может быть равен null. */
    public RunProperties2 currentRun;
    /**
     * Shared by both entry points, as are attributes, currentRun and reader, so calls on one
     * instance cannot run at the same time.
     */
    public PropertyListReader parser;

    public ParagraphSprmReader(RenderContext3 fh) throws Exception
    {
        super(fh);
        // The parser is given this object and the context's index once, and is reused for every
        // buffer.
        parser = new PropertyListReader(this, null, fh.index);
    }

    /**
     * ABOUT: Для обмена данными с парсером.
     * <p/>
     * {@link ModifierHandler#test(int, int, int, BinaryReader)}
     */
    @Override
    public final boolean test(int sprm, int length, int count, BinaryReader data) throws Exception
    {
        // Returns before reader is replaced, so such a modifier counts as handled and its operand
        // is not read here.
        if (length != OPERAND_WORD)
            return true;

        // Kept in the field, not a local, because applyColorValue, applyFontIndex and the other
        // helpers read their operands from reader.
        reader = data;

        switch (sprm)
        {
            // These codes take no action and read no operand.
            case 0:
            case 2050:
            case 18539:
            {
                break;
            }

            case 68:
            case 27139:
            {
                // With no current run the 4-byte location is not read; with one, the run is also
                // marked special.
                if (currentRun != null)
                {
                    currentRun.location = reader.readInt32();
                    currentRun.isSpecial = true;
                }
                break;
            }

            case 74:
            case 27145:
            {
                if (currentRun != null)
                {
                    // The unsigned 16-bit operand indexes the parent's font table; the mask keeps
                    // indexes above 32767 positive.
                    currentRun.symbolFont = getContext().parent.getFontNameAt(reader.readUInt16() & 0xFFFF);

                    // 27145 carries a 16-bit character and 74 only an 8-bit one, so the two codes
                    // consume operands of different widths.
                    if (sprm == 27145)
                        currentRun.symbolChar = (char)(reader.readUInt16() & 0xFFFF);
                    else
                        currentRun.symbolChar = (char)(reader.readByte() & 0xFF);

                    // For a symbol font the character is remapped with FontUtils.mapToPrivateUse
                    // before the run is marked special.
                    if (FontUtils.isSymbolFont(currentRun.symbolFont))
                        currentRun.symbolChar = FontUtils.mapToPrivateUse(currentRun.symbolChar);

                    currentRun.isSpecial = true;
                }

                break;
            }

            case 79:
            case 2138:
            {
                // The byte is masked to 0..255, so a raw -128 becomes 128 (0x80), which toBoolEx
                // maps to NONE instead of logging an error.
                attributes.setLocal(265, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 93:
            {
                // One signed font index fills two string properties, 230 and 240.
                short ibst = reader.readInt16();
                writeStringProperty(230, ibst);
                writeStringProperty(240, ibst);
                break;
            }

            case 111:
            case 2140:
            {
                attributes.setLocal(250, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 113:
            case 19038:
            {
                writeStringProperty(270, reader.readInt16());
                break;
            }

            case 116:
            case 19041:
            {
                attributes.setLocal(350, reader.readUInt16() & 0xFFFF);
                break;
            }

            case 2048:
            {
                // A zero byte leaves property 12 untouched; any nonzero byte sets it to a
                // PropertyValue2 of 1. The cast requires attributes to be a TextProperties2.
                if ((reader.readByte() & 0xFF) != 0)
                    ((TextProperties2) attributes).setLocal(12, new PropertyValue2(1));
                break;
            }

            case 2049:
            {
                if ((reader.readByte() & 0xFF) != 0)
                    ((TextProperties2) attributes).setLocal(14, new PropertyValue2(0));
                break;
            }

            case 2054:
            {
                // Only a byte of exactly 1 sets the flag; 0, 2 or any other value clears it.
                // Nothing is read when currentRun is null.
                if (currentRun != null)
                    currentRun.isData = reader.readByte() == 1;
                break;
            }

            case 2058:
            {
                if (currentRun != null)
                    currentRun.isOle2 = reader.readByte() == 1;
                break;
            }

            case 2065:
            {
                attributes.setLocal(132, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2072:
            {
                attributes.setLocal(10, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2101:
            {
                attributes.setLocal(60, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2102:
            {
                attributes.setLocal(70, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2103:
            {
                attributes.setLocal(80, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2104:
            {
                attributes.setLocal(90, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2105:
            {
                attributes.setLocal(100, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2106:
            {
                attributes.setLocal(110, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2107:
            {
                attributes.setLocal(120, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2108:
            {
                attributes.setLocal(130, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2132:
            {
                attributes.setLocal(180, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2133:
            {
                if (currentRun != null)
                    currentRun.isSpecial = reader.readByte() == 1;
                break;
            }

            case 2134:
            {
                if (currentRun != null)
                    currentRun.isObject = reader.readByte() == 1;
                break;
            }

            case 2136:
            {
                attributes.setLocal(170, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2141:
            {
                attributes.setLocal(260, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2152:
            {
                attributes.setLocal(330, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2165:
            {
                attributes.setLocal(440, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 2178:
            {
                attributes.setLocal(268, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 10329:
            {
                attributes.setLocal(310, reader.readByte() & 0xFF);
                break;
            }

            case 10351:
            {
                int value = reader.readByte() & 0xFF;
                // Other values are ignored.
                if (value == 0 || value == 1 || value == 2 || value == 255)
                    attributes.setLocal(400, value);
                break;
            }

            case 10361:
            {
                attributes.setLocal(45, reader.readByte() & 0xFF);
                break;
            }

            case 10764:
            {
                int colorCode = reader.readByte() & 0xFF;
                // The unsigned byte is a palette index that ColorPalette.paletteColor turns into
                // the stored color.
                attributes.setLocal(20, ColorPalette.paletteColor(colorCode));
                break;
            }

            case 10804:
            {
                attributes.setLocal(770, reader.readByte() & 0xFF);
                break;
            }

            case 10814:
            {
                int underline = reader.readByte() & 0xFF;
                // Unknown underline types fall back to 0.
                int value = 0;
                // For example, an underline byte of 5 is not listed, so an error is logged and 0
                // is stored, while 6 is stored as 6.
                switch (underline)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 20:
                    case 23:
                    case 25:
                    case 26:
                    case 27:
                    case 39:
                    case 43:
                    case 55:
                        value = underline;
                        break;
                    default:
                        logError("Invalid underline type read, used defaults.");
                        break;
                }
                attributes.setLocal(140, value);
                break;
            }

            case 10818:
            {
                attributes.setLocal(160, ColorPalette.paletteColor(reader.readByte() & 0xFF));
                break;
            }

            case 10824:
            {
                attributes.setLocal(210, reader.readByte() & 0xFF);
                break;
            }

            case 10835:
            {
                attributes.setLocal(300, toBoolEx(reader.readByte() & 0xFF));
                break;
            }

            case 10883:
            {
                // The operand is read and ignored.
                reader.readByte();
                break;
            }

            case 10886:
            {
                // Warning codes only log. No operand is read and no property is stored.
                logWarning("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", sprm);
                break;
            }

            case 10896:
            case 18439:
            case 19040:
            case 51810:
            {
                logWarning("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", sprm);
                break;
            }

            case 18436:
            {
                // The cast assumes attributes is a TextProperties2, as bindToBuffer sets it; the
                // shape node receives the string looked up by the index.
                applyFontIndex(((TextProperties2) attributes).getShapeNode());
                break;
            }

            case 18501:
            {
                // Read as signed 16-bit, so negative values keep their sign when widened to int.
                attributes.setLocal(200, (int)reader.readInt16());
                break;
            }

            case 18507:
            {
                attributes.setLocal(220, reader.readUInt16() & 0xFFFF);
                break;
            }

            case 18510:
            {
                // Two consecutive bytes go to two properties, 460 then 470, in stream order.
                attributes.setLocal(460, reader.readByte() & 0xFF);
                attributes.setLocal(470, reader.readByte() & 0xFF);
                break;
            }

            case 18514:
            {
                attributes.setLocal(290, reader.readUInt16() & 0xFFFF);
                break;
            }

            case 18527:
            {
                attributes.setLocal(340, reader.readUInt16() & 0xFFFF);
                break;
            }

            case 18531:
            {
                applyFontIndex(((TextProperties2) attributes).getTableNode());
                break;
            }

            case 18534:
            {
                applyStyleIfNeeded(370);
                break;
            }

            case 18535:
            {
                logWarning("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", sprm);
                break;
            }

            case 18541:
            {
                int value = reader.readUInt16() & 0xFFFF;
                // The value 1024 is skipped and leaves 380 unchanged; code 18547 stores into the
                // same id without this check.
                if (value != 1024)
                    attributes.setLocal(380, value);
                break;
            }

            case 18542:
            {
                int value = reader.readUInt16() & 0xFFFF;
                if (value != 1024)
                    attributes.setLocal(390, value);
                break;
            }

            case 18547:
            {
                attributes.setLocal(380, reader.readUInt16() & 0xFFFF);
                break;
            }

            case 18548:
            {
                attributes.setLocal(390, reader.readUInt16() & 0xFFFF);
                break;
            }

            case 18568:
            {
                attributes.setLocal(490, (int)reader.readInt16());
                break;
            }

            case 18992:
            {
                // retainIds runs before property 50 is stored, so the new value is set after
                // whatever that call keeps or drops.
                attributes.retainIds(SPRM_CODES);
                attributes.setLocal(50, (int)reader.readInt16());
                break;
            }

            case 19005:
            {
                // One signed index fills four string properties.
                short ibst = reader.readInt16();
                writeStringProperty(230, ibst);
                writeStringProperty(270, ibst);
                writeStringProperty(235, ibst);
                writeStringProperty(240, ibst);
                break;
            }

            case 19009:
            {
                int value = reader.readUInt16() & 0xFFFF;
                // One unsigned value is copied to 380, 340 and 390.
                attributes.setLocal(380, value);
                attributes.setLocal(340, value);
                attributes.setLocal(390, value);
                break;
            }

            case 19011:
            case 51785:
            {
                attributes.setLocal(190, reader.readUInt16() & 0xFFFF);
                break;
            }

            case 19023:
            {
                writeStringProperty(230, reader.readInt16());
                break;
            }

            case 19024:
            {
                writeStringProperty(235, reader.readInt16());
                break;
            }

            case 19025:
            {
                writeStringProperty(240, reader.readInt16());
                break;
            }

            case 26629:
            {
                applyColorValue(((TextProperties2) attributes).getShapeNode());
                break;
            }

            case 26638:
            {
                if (currentRun != null)
                    currentRun.location = reader.readInt32();
                break;
            }

            case 26645:
            {
                attributes.setLocal(30, reader.readInt32());
                break;
            }

            case 26646:
            {
                attributes.setLocal(40, reader.readInt32());
                break;
            }

            case 26647:
            {
                logWarning("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", sprm);
                break;
            }

            case 26724:
            {
                applyColorValue(((TextProperties2) attributes).getTableNode());
                break;
            }

            case 26725:
            {
                readBorderStyle(360, 2);
                break;
            }

            case 26736:
            {
                // A 32-bit value converted by ColorPalette.toColor, unlike the 8-bit palette index
                // of code 10818 that feeds the same id 160.
                attributes.setLocal(160, ColorPalette.toColor(reader.readInt32()));
                break;
            }

            case 26743:
            {
                attributes.setLocal(450, ColorPalette.toColor(reader.readInt32()));
                break;
            }

            case 26759:
            {
                attributes.setLocal(480, reader.readInt32());
                break;
            }

            case 34880:
            {
                attributes.setLocal(150, (int)reader.readInt16());
                break;
            }

            case 51226:
            {
                logWarning("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", sprm);
                break;
            }

            case 51783:
            case 51788:
            {
                logWarning("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", sprm);
                break;
            }

            case 51799:
            {
                logWarning("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", sprm);
                break;
            }

            case 51825:
            {
                applyInheritedStyle(370);
                break;
            }

            case 51826:
            {
                readBorderStyle(360, 3);
                break;
            }

            case 51830:
            {
                int first = reader.readInt32();
                int second = reader.readInt32();
                // Both ints are always read, but the point is stored only when the first is
                // positive; (0, 7) stores nothing.
                if (first > 0)
                    attributes.setLocal(880, new IntPoint(first, second));
                break;
            }

            case 51832:
            {
                ItemState options = new ItemState();
                // Bit 0 sets active, bit 1 locked and bit 12 selected. Bits 8 and 10, masked by
                // 0x500 and shifted by 8, give the count, so 0x1501 yields active, count 5 and
                // selected. A 32-bit level follows the flags.
                int flags = reader.readUInt16() & 0xFFFF;
                options.setActive((flags & 1) != 0);
                options.setLocked((flags & 2) != 0);
                options.setCount((flags & 0x500) >> 8);
                options.setSelected((flags & 0x1000) != 0);
                options.setLevel(reader.readInt32());
                attributes.setLocal(780, options);
                break;
            }

            case 51845:
            {
                // The modifier's count is passed along with the shared reader.
                readConditionalFormat(this, reader, count, 0);
                break;
            }

            case 51849:
            {
                // Each occurrence gets a fresh TextProperties2.
                readNested(new TextProperties2());
                break;
            }

            default:
            {
                // Codes not listed log an error and return false, the only false result from test.
                logError("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", sprm);
                return false;
            }
        }

        return true;
    }

    public final void applyColorValue(PropertyValue2 value) throws Exception
    {
        // The 32-bit code is read and decoded even when value is null, so the operand is consumed
        // either way.
        int colorCode = reader.readInt32();
        DateTimeValue color = RtfWordTables.decodeDateTime(colorCode);

        if (value != null)
            value.setType(color);
    }

    public final void applyFontIndex(PropertyValue2 value) throws Exception
    {
        // The index is read before the null check, so it is consumed even with no node to set; the
        // text comes from the context's textRange string table.
        short ibst = reader.readInt16();

        if (value != null)
            value.setText(getContext().textRange.getString(ibst));
    }

    public final void writeStringProperty(int propID, int value)
    {
        String styleNameByID;

        // Inside formatting the id is resolved by FontNames.fontName, otherwise it indexes the
        // parent's font table; either name is wrapped by StringEncoder.fromName and stored under
        // propID.
        if (isInFormatting())
            styleNameByID = FontNames.fontName(value);
        else
            styleNameByID = getContext().parent.getFontNameAt(value);

        StringEncoder code = StringEncoder.fromName(styleNameByID);
        attributes.setLocal(propID, code);
    }

    public final void initFromBytes(byte[] bytes, ListStyleDefinition table) throws Exception
    {
        // Both fields are set before parsing because test writes into attributes; currentRun keeps
        // whatever value it had before.
        propertyStore = table;
        attributes = table.getRunProps();
        
        parser.applySprms(bytes);
    }
    
    public final void bindToBuffer(byte[] bytes, TextProperties2 atrib, RunProperties2 runSett)
        throws Exception
    {
        // With an active layout nothing is parsed, and attributes, currentRun and atrib stay as
        // they were.
        if (getContext().hasActiveLayout())
            return;

        attributes = atrib;
        currentRun = runSett;
        
        parser.applySprms(bytes);

        // Runs only after the whole buffer has been applied to atrib.
        FieldConverter.removeElement(atrib);
    }

    public final BoolEx toBoolEx(int code)
    {
        switch (code)
        {
            case 0:
                return (BoolEx.FALSE);
            case 0x0001:
                return (BoolEx.TRUE);
            case 0x0080:
                return (BoolEx.NONE);
            case 0x0081:
                return (BoolEx.REFERENCE);
        }

        // Any other code, such as 2, logs an error and yields TRUE.
        logError("Invalid BoolEx value occurred, ignored.");

        return (BoolEx.TRUE);
    }
}
