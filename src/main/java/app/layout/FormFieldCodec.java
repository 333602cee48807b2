/*
 * Converts a form field's settings between a ListStyleProperties2 and a binary record.
 * writeFormField emits a body made of an all-ones marker, a packed 16-bit options word, shorts,
 * fixed-length strings and per-kind extras. readFormFieldData parses that layout, and also a
 * layout without the marker. readFormField and writeFormFieldWithLength wrap a body in a
 * ShapePicture header whose m_dataSize counts the header plus the body. getFormFieldType supplies
 * the 5-bit value packed at bits 2–6, where 25 means no value.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.StringEncoder;

public final class FormFieldCodec {
    /**
     * Returns null when m_dataSize equals headerSize, meaning the record has no body. Otherwise
     * the final seek to beginPos + m_dataSize leaves the stream at the record's end, even when
     * readFormFieldData stops early on kind 3 or leaves tab-stop strings unread.
     */
    public static ListStyleProperties2 readFormField(BinaryReader reader, int fieldType) throws Exception {
        ListStyleProperties2 fieldData = new ListStyleProperties2();
        long beginPos = reader.getStream().getPosition();
        ShapePicture localStructReader = new ShapePicture(reader);
        if (localStructReader.m_dataSize == localStructReader.headerSize) {
            return null;
        }
        readFormFieldData(reader, fieldType, fieldData);
        reader.getStream().seek(beginPos + localStructReader.m_dataSize);
        return fieldData;
    }

    /**
     * Kind 0 always yields 0. Kinds 1 and 2 yield 25 when key 21010 or 21070 is absent, and the
     * reader treats 25 as no value. The reader unpacks this value with mask 124, so only 0–31
     * round-trip. Any other kind throws.
     */
    public static int getFormFieldType(ListStyleProperties2 fieldData, int fieldType) {
        switch (fieldType) {
            case 0:
                return 0;
            case 1:
                if (fieldData.hasKey(21010)) {
                    return fieldData.isEnabled() ? 1 : 0;
                }
                return 25;
            case 2:
                if (fieldData.hasKey(21070)) {
                    return fieldData.getLevelCount();
                }
                return 25;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
    }

    public static ByteBuffer2 buildFormFieldBytes(FormField field) throws Exception {
        ByteBuffer2 memoryStream = new ByteBuffer2();
        BinaryWriter objectWriter = new BinaryWriter(memoryStream, StringEncoder.getDefault());
        writeFormField(field.getFieldData(), field.getFieldKind(), objectWriter);
        return memoryStream;
    }

    /**
     * Writes a placeholder header and then the body, then rewrites the header at beginPos with the
     * measured size and returns to endPos. The size includes the header itself: h header bytes
     * plus b body bytes store h + b, which matches the seek in readFormField.
     */
    public static void writeFormFieldWithLength(FormField field, BinaryWriter writer) throws Exception {
        long beginPos = writer.getSink().getPosition();
        ShapePicture localStructWriter = new ShapePicture();
        localStructWriter.write(writer);
        writeFormField(field.getFieldData(), field.getFieldKind(), writer);
        long endPos = writer.getSink().getPosition();
        localStructWriter.m_dataSize = (int) (endPos - beginPos);
        writer.getSink().align(beginPos, 0);
        localStructWriter.write(writer);
        writer.getSink().align(endPos, 0);
    }

    /**
     * The leading -1 is the marker that readFormFieldData tests, so this output always uses the
     * marked layout. A fieldType outside 0–2 throws only after the marker has been written.
     */
    public static void writeFormField(ListStyleProperties2 fieldData, int fieldType, BinaryWriter writer) throws Exception {
        writer.writeInt(-1);
        int flags = 0 | fieldType;
        int type = getFormFieldType(fieldData, fieldType);
        // Bit layout: bits 0–1 hold the kind, bits 2–6 the type, 128 is strikethrough, 256 is
        // hidden and 512 means not printable. Example: kind 1, type 1 and not printable give 1 | 4
        // | 512 = 517.
        int flags2 = (flags | (type << 2)) | (fieldData.isStrikethrough() ? 128 : 0) | (fieldData.isHidden() ? 256 : 0) | (fieldData.isPrintable() ? 0 : 512);
        int flags3 = fieldType == 1 ? flags2 | (!fieldData.isRepeating() ? 1024 : 0) : flags2;
        // Bit 1024 (not repeating) is packed only for kind 1, and the order at bits 11–13 only for
        // kind 0. The order must fit in 0–7 to survive the reader's mask of 14336.
        int flags4 = fieldType == 0 ? flags3 | (fieldData.getOrder() << 11) : flags3;
        // Bit 32768 marks kind 2 and gates the reader's tab-stop block. A set bit 15 makes the
        // short negative, which the reader turns back into an unsigned value with & 65535.
        writer.writeShort((short) ((flags4 | (fieldData.isVisible() ? 16384 : 0) | (fieldType == 2 ? 32768 : 0))));
        writer.writeShort((short) fieldData.getIndentWidth());
        writer.writeShort((short) fieldData.getLimit());
        BinaryStringIo.writeFixedString(fieldData.getCode(), 20, writer, true, true);
        switch (fieldType) {
            case 0:
                // Orders 3 and 4 still fill the 255-length title slot, with an empty string, so
                // the layout is the same for every accepted order.
                switch (fieldData.getOrder()) {
                    case 0:
                    case 1:
                    case 2:
                        BinaryStringIo.writeFixedString(fieldData.getTitle(), 255, writer, true, true);
                        break;
                    case 3:
                    case 4:
                        BinaryStringIo.writeFixedString("", 255, writer, true, true);
                        break;
                    case 5:
                        BinaryStringIo.writeFixedString(fieldData.getTitle(), 255, writer, true, true);
                        break;
                    default:
                        throw new IllegalStateException("Unknown text input type.");
                }
                break;
            case 1:
                writer.writeShort((short) (fieldData.isRestart() ? 1 : 0));
                break;
            case 2:
                writer.writeShort((short) fieldData.getStartIndex());
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
        BinaryStringIo.writeFixedString(fieldData.getAlias(), 64, writer, true, true);
        BinaryStringIo.writeFixedString(fieldData.getDescription(), 255, writer, true, true);
        BinaryStringIo.writeFixedString(fieldData.getLabel(), 138, writer, true, true);
        BinaryStringIo.writeFixedString(fieldData.getPrefix(), 32, writer, true, true);
        BinaryStringIo.writeFixedString(fieldData.getSuffix(), 32, writer, true, true);
        // The -1 short and the int count match what the reader's marked path expects: one skipped
        // 16-bit value, then a 32-bit count.
        if (fieldType == 2) {
            writer.writeShort((short) -1);
            writer.writeInt(fieldData.getTabStops().getCount());
            for (int num = 0; num < fieldData.getTabStops().getCount(); num++) {
                BinaryStringIo.writeFixedString(fieldData.getTabStops().getItem(num), Integer.MAX_VALUE, writer, true, false);
            }
        }
    }

    public static void readFormFieldData(BinaryReader reader, int fieldType, ListStyleProperties2 fieldData) throws Exception {
        // When the all-ones marker is absent, the stream steps back four bytes so those bytes are
        // read as field data.
        boolean isUnicode = (((long) reader.readUInt32()) & 4294967295L) == 4294967295L;
        if (!isUnicode) {
            reader.getStream().align(-4L, 1);
        }
        int options = 0;
        // Below 192 no options word is read, so the field decodes as kind 0 with type 0;
        // parseFormField passes 193. Kind 3 returns with fieldData unchanged.
        if (fieldType >= 192) {
            options = reader.readInt16() & 65535;
        }
        int formFieldType = options & 3;
        if (formFieldType > 2) {
            return;
        }
        // Example: options 517 gives kind 1 and type (517 & 124) >> 2 = 1, so setEnabled(true) is
        // called. A type of 25 leaves the property unchanged.
        int type = (options & 124) >> 2;
        switch (formFieldType) {
            case 0:
                break;
            case 1:
                if (type != 25) {
                    fieldData.setEnabled(type != 0);
                    break;
                }
                break;
            case 2:
                if (type != 25) {
                    fieldData.setLevelCount(type);
                    break;
                }
                break;
        }
        fieldData.setStrikethrough((options & 128) != 0);
        fieldData.setHidden((options & 256) != 0);
        fieldData.setPrintable((options & 512) == 0);
        fieldData.setRepeating((options & 1024) == 0);
        fieldData.setOrder((options & 14336) >> 11);
        fieldData.setVisible((options & 16384) != 0);
        boolean isTextInputOrDropDown = (options & 32768) != 0;
        fieldData.setIndentWidth(reader.readInt16() & 65535);
        fieldData.setLimit(reader.readInt16() & 65535);
        // The unmarked layout has one extra 16-bit value here, which is read and discarded.
        if (!isUnicode) {
            reader.readInt16();
        }
        String code = StringDataReader.readFlaggedString(reader, isUnicode, true);
        switch (formFieldType) {
            case 0:
                String defaultText = StringDataReader.readFlaggedString(reader, isUnicode, true);
                if (type != 25) {
                    fieldData.setTitle(defaultText);
                    break;
                }
                break;
            case 1:
                fieldData.setRestart(reader.readInt16() != 0);
                break;
            case 2:
                fieldData.setStartIndex(reader.readInt16() & 65535);
                break;
            default:
                throw new IllegalStateException("Unsupported form field type.");
        }
        String alias = StringDataReader.readFlaggedString(reader, isUnicode, true);
        String description = StringDataReader.readFlaggedString(reader, isUnicode, true);
        String label = StringDataReader.readFlaggedString(reader, isUnicode, true);
        String prefix = StringDataReader.readFlaggedString(reader, isUnicode, true);
        String suffix = StringDataReader.readFlaggedString(reader, isUnicode, true);
        fieldData.setCode(code);
        fieldData.setAlias(alias);
        fieldData.setDescription(description);
        fieldData.setLabel(label);
        fieldData.setPrefix(prefix);
        fieldData.setSuffix(suffix);
        if (formFieldType != 2 || !isTextInputOrDropDown) {
            return;
        }
        reader.readUInt16();
        int count;
        // In the unmarked layout the count is 16-bit, and it is followed by three 16-bit values
        // and 2 * count skipped bytes. In the marked layout the count is 32-bit. A count above 25
        // reads no items.
        if (!isUnicode) {
            count = reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.skip(2 * count);
        } else {
            count = reader.readInt32();
        }
        if (count <= 25) {
            for (int num6 = 0; num6 < count; num6++) {
                fieldData.getTabStops().addItem(StringDataReader.readFlaggedString(reader, isUnicode, false));
            }
        }
    }

    /**
     * Parses a bare body in the form that buildFormFieldBytes writes, with no length header.
     */
    public static ListStyleProperties2 parseFormField(byte[] buffer) throws Exception {
        ListStyleProperties2 fieldData = new ListStyleProperties2();
        ByteBuffer2 memoryStream = new ByteBuffer2(buffer);
        BinaryReader objectReader = new BinaryReader(memoryStream, StringEncoder.getDefault());
        readFormFieldData(objectReader, 193, fieldData);
        return fieldData;
    }
}
