/*
 * Reads and writes one section of an OLE property set. The stream constructor copies the section
 * into an array whose indexes match offsets counted from the section start. parse then walks the
 * id/offset table three times: the code page first, then the dictionary, then every other value
 * through readValue. readValue moves a shared cursor, so vector items are read in sequence.
 * getData works the other way: it collects the names, writes the code page, the dictionary and
 * each typed value into one buffer while recording their offsets, and then puts the size, the
 * count and the table in front. The codePage field, set while parsing, decides how names and
 * strings decode.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One section of a property set stream: its format id and its properties. A section read from a
 * stream parses its bytes, from the size field that starts it to its end, into the property list
 * (names from the dictionary, property 0, are set on the properties they name); writing builds the
 * bytes from the list, in Unicode (code page 1200).
 */
public final class PropertySection {
    /** The format id of the SummaryInformation property set. */
    public static final ClassId SUMMARY_CLASS_ID = new ClassId("F29F85E0-4FF9-1068-AB91-08002B27B3D9");
    /** The format id of the first section of the DocumentSummaryInformation property set. */
    public static final ClassId DOCUMENT_CLASS_ID = new ClassId("D5CDD502-2E9C-101B-9397-08002B2CF9AE");
    /** The format id of the user-defined properties, the second section of DocumentSummaryInformation. */
    public static final ClassId USER_CLASS_ID = new ClassId("D5CDD505-2E9C-101B-9397-08002B2CF9AE");
    /** The title a document carries when it was saved as the target of a hyperlink base. */
    public static final String HYPERLINK_NAME = "_PID_LINKBASE";

    /**
     * Ids 0 and 1 are reserved: getData skips list entries with these ids and writes its own code
     * page and dictionary in their place.
     */
    public static final int PID_DICTIONARY = 0;
    public static final int PID_CODEPAGE = 1;
    public static final int CP_WINUNICODE = 1200;

    /**
     * Variant type numbers. A type is stored in a 4-byte field, of which readValue uses the low 16
     * bits. VT_VECTOR is ORed onto an element type, so VT_VECTOR | VT_LPSTR (0x101E) marks a
     * counted array of strings.
     */
    public static final int VT_I2 = 2;
    public static final int VT_I4 = 3;
    public static final int VT_R4 = 4;
    public static final int VT_R8 = 5;
    public static final int VT_BOOL = 11;
    public static final int VT_VARIANT = 12;
    public static final int VT_UI2 = 18;
    public static final int VT_UI4 = 19;
    public static final int VT_INT = 22;
    public static final int VT_UINT = 23;
    public static final int VT_LPSTR = 30;
    public static final int VT_LPWSTR = 31;
    public static final int VT_FILETIME = 64;
    public static final int VT_BLOB = 65;
    public static final int VT_CF = 71;
    public static final int VT_VECTOR = 0x1000;

    public final ClassId formatId;
    /** The property set format version the section is written for (0). */
    public final byte version;
    public final ItemList2 properties = new ItemList2();
    /**
     * Starts as Unicode and changes only when a parsed section carries property 1. parse reads it
     * before anything else, so the dictionary and the strings decode with it.
     */
    public int codePage = CP_WINUNICODE;

    /** A new, empty section of the given format. */
    public PropertySection(ClassId formatId, byte version) {
        this.formatId = formatId;
        this.version = version;
    }

    /**
     * Reads the section at the reader's position: a little-endian size that counts itself, then
     * the rest of the section.
     */
    public PropertySection(ClassId formatId, BinaryReader reader) throws Exception {
        this.formatId = formatId;
        this.version = 0;
        // The size counts its own 4 bytes, so at least 8 covers the size field and the property
        // count.
        int size = reader.readIntLE();
        if (size < 8) {
            throw new IllegalStateException("Invalid property set section size: " + size);
        }
        // Size minus 4 bytes remain after the size field. They are placed after 4 zero bytes, so
        // an offset from the table, which counts from the section start, indexes data directly:
        // offset 48 is data[48].
        byte[] rest = reader.readBytes(size - 4);
        byte[] data = new byte[4 + rest.length];
        System.arraycopy(rest, 0, data, 4, rest.length);
        parse(data);
    }

    public final ClassId getFormatId() {
        return formatId;
    }

    public final ItemList2 getProperties() {
        return properties;
    }

    /** The section's bytes, built from its properties. */
    public final byte[] getData() {
        // Names are gathered first, because whether a dictionary exists changes the count, and so
        // the header size that every offset starts from.
        Map<Integer, String> names = new HashMap<Integer, String>();
        // Starts at 1 for the code page property, which is written every time.
        int count = 1;
        for (int i = 0; i < properties.size(); i++) {
            ListEntry p = properties.getItem(i);
            if (p.getId() == PID_DICTIONARY || p.getId() == PID_CODEPAGE) {
                continue;
            }
            count++;
            if (p.getName() != null) {
                names.put(p.getId(), p.getName());
            }
        }
        if (!names.isEmpty()) {
            count++;
        }
        ByteArrayOutputStream values = new ByteArrayOutputStream();
        int[] ids = new int[count];
        int[] offsets = new int[count];
        // The header is 8 bytes (size and count) plus 8 per table entry. With two named user
        // properties, count is 1 + 2 + 1 = 4 and headerSize is 40. The code page value takes 8
        // bytes, so the dictionary starts at 48.
        int headerSize = 8 + 8 * count;
        int n = 0;
        ids[n] = PID_CODEPAGE;
        offsets[n++] = headerSize;
        // The code page is written as Unicode to match writeUnicode, whatever codePage the section
        // was read with.
        writeShortValue(values, VT_I2, CP_WINUNICODE);
        if (!names.isEmpty()) {
            ids[n] = PID_DICTIONARY;
            offsets[n++] = headerSize + values.size();
            writeInt(values, names.size());
            for (Map.Entry<Integer, String> e : names.entrySet()) {
                writeInt(values, e.getKey());
                // The length counts characters including the terminator, which is how
                // readDictionary reads it under code page 1200.
                writeInt(values, e.getValue().length() + 1);
                writeUnicode(values, e.getValue());
            }
        }
        for (int i = 0; i < properties.size(); i++) {
            ListEntry p = properties.getItem(i);
            if (p.getId() == PID_DICTIONARY || p.getId() == PID_CODEPAGE) {
                continue;
            }
            ids[n] = p.getId();
            offsets[n++] = headerSize + values.size();
            writeTyped(values, p.getType(), p.getValue());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The leading size covers the header and the values together, counting its own 4 bytes, as
        // the stream constructor expects.
        writeInt(out, headerSize + values.size());
        writeInt(out, count);
        for (int i = 0; i < count; i++) {
            writeInt(out, ids[i]);
            writeInt(out, offsets[i]);
        }
        byte[] body = values.toByteArray();
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** The variant type a value is written as. */
    public static int typeOf(Object value) {
        if (value instanceof String) {
            return VT_LPSTR;
        }
        if (value instanceof Boolean) {
            return VT_BOOL;
        }
        if (value instanceof Integer) {
            return VT_I4;
        }
        if (value instanceof Double) {
            return VT_R8;
        }
        if (value instanceof DateTimeValue) {
            return VT_FILETIME;
        }
        if (value instanceof byte[]) {
            return VT_BLOB;
        }
        // String[] is tested before Object[]; otherwise a String[], which is also an Object[],
        // would become a vector of variants.
        if (value instanceof String[]) {
            return VT_VECTOR | VT_LPSTR;
        }
        if (value instanceof Object[]) {
            return VT_VECTOR | VT_VARIANT;
        }
        return ListEntry.VT_EMPTY;
    }

    private void parse(byte[] data) {
        // A negative count gives no entries. The code page is taken in this first pass, before
        // anything is decoded. Its value sits 4 bytes into the property, after the type field.
        int count = readInt(data, 4);
        Map<Integer, String> names = new HashMap<Integer, String>();
        int[] ids = new int[Math.max(0, count)];
        int[] offsets = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = readInt(data, 8 + 8 * i);
            offsets[i] = readInt(data, 12 + 8 * i);
            if (ids[i] == PID_CODEPAGE) {
                codePage = readShort(data, offsets[i] + 4) & 0xFFFF;
            }
        }
        // The dictionary gets a pass of its own, so the names are known whatever position it has
        // in the table.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == PID_DICTIONARY) {
                readDictionary(data, offsets[i], names);
            }
        }
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == PID_DICTIONARY) {
                continue;
            }
            // Each value begins with its type, of which the low 16 bits are used, and the value
            // itself starts 4 bytes later. Entries with no dictionary name get null.
            int type = readShort(data, offsets[i]) & 0xFFFF;
            Object value = readValue(data, new int[] {offsets[i] + 4}, type);
            properties.addItem(new ListEntry(ids[i], type, names.get(ids[i]), value));
        }
    }

    private void readDictionary(byte[] data, int pos, Map<Integer, String> names) {
        // Each entry is an id, a length and a name. Under code page 1200 the length counts UTF-16
        // characters, so a length of 5 spans 10 bytes and the cursor advances 12. Otherwise the
        // length counts bytes and no padding is skipped.
        int entries = readInt(data, pos);
        pos += 4;
        for (int i = 0; i < entries; i++) {
            int id = readInt(data, pos);
            int length = readInt(data, pos + 4);
            pos += 8;
            if (codePage == CP_WINUNICODE) {
                names.put(id, trimNulls(StringEncoder.getUnicode().getStringRange(data, pos, 2 * length)));
                pos += pad4(2 * length);
            } else {
                names.put(id, decode(data, pos, length));
                pos += length;
            }
        }
    }

    private Object readValue(byte[] data, int[] pos, int type) {
        // The position comes in a one-element array so that a value can report where it ends.
        // Vector items read one after another through the same cursor, and each scalar type
        // advances it by its padded size.
        int p = pos[0];
        if ((type & VT_VECTOR) != 0) {
            int length = readInt(data, p);
            pos[0] = p + 4;
            int elementType = type & 0xFFF;
            Object[] items = elementType == VT_LPSTR || elementType == VT_LPWSTR ? new String[length] : new Object[length];
            // The loop also stops at the end of the data, where an unknown item type moves the
            // cursor; any items not yet read stay null.
            for (int i = 0; i < length && pos[0] < data.length; i++) {
                if (elementType == VT_VARIANT) {
                    int itemType = readShort(data, pos[0]) & 0xFFFF;
                    pos[0] += 4;
                    items[i] = readValue(data, pos, itemType);
                } else {
                    items[i] = readValue(data, pos, elementType);
                }
            }
            return items;
        }
        switch (type) {
            case VT_I2:
                // Two-byte values still take 4 bytes. VT_I2 keeps the sign, so 0xFFFF reads as -1,
                // while VT_UI2 masks it to 65535.
                pos[0] = p + 4;
                return (int) readShort(data, p);
            case VT_UI2:
                pos[0] = p + 4;
                return readShort(data, p) & 0xFFFF;
            case VT_I4:
            case VT_INT:
            case VT_UI4:
            case VT_UINT:
                pos[0] = p + 4;
                return readInt(data, p);
            case VT_R4:
                pos[0] = p + 4;
                // A single-precision value is widened and returned as a Double.
                return (double) Float.intBitsToFloat(readInt(data, p));
            case VT_R8:
                pos[0] = p + 8;
                return Double.longBitsToDouble(readLong(data, p));
            case VT_BOOL:
                pos[0] = p + 4;
                return readShort(data, p) != 0;
            case VT_LPSTR: {
                // The size is in bytes. Under code page 1200 those bytes are UTF-16; otherwise
                // they decode through the section's code page. A size of 5 moves the cursor 4 + 8.
                int size = readInt(data, p);
                pos[0] = p + 4 + pad4(size);
                if (codePage == CP_WINUNICODE) {
                    return trimNulls(StringEncoder.getUnicode().getStringRange(data, p + 4, size));
                }
                return decode(data, p + 4, size);
            }
            case VT_LPWSTR: {
                // Here the length counts characters, so the byte span is twice the length.
                int length = readInt(data, p);
                pos[0] = p + 4 + pad4(2 * length);
                return trimNulls(StringEncoder.getUnicode().getStringRange(data, p + 4, 2 * length));
            }
            case VT_FILETIME: {
                pos[0] = p + 8;
                long fileTime = readLong(data, p);
                // A zero file time stands for no date.
                return fileTime == 0L ? DateTimeValue.EMPTY : DateTimeValue.fromLong(fileTime);
            }
            case VT_BLOB:
            case VT_CF: {
                int size = readInt(data, p);
                pos[0] = p + 4 + pad4(size);
                byte[] bytes = new byte[size];
                System.arraycopy(data, p + 4, bytes, 0, size);
                return bytes;
            }
            default:
                // A type this reader does not know: its size is unknown, so it ends the value.
                pos[0] = data.length;
                return null;
        }
    }

    private static void writeTyped(ByteArrayOutputStream out, int type, Object value) {
        // The type takes a full 4-byte field, which matches readValue's skip of 4 bytes. In a
        // vector of variants each item is written with its own type from typeOf; other vectors
        // write bare values.
        writeInt(out, type);
        if ((type & VT_VECTOR) != 0) {
            Object[] items = (Object[]) value;
            writeInt(out, items.length);
            for (Object item : items) {
                if ((type & 0xFFF) == VT_VARIANT) {
                    writeTyped(out, typeOf(item), item);
                } else {
                    writeValue(out, type & 0xFFF, item);
                }
            }
            return;
        }
        writeValue(out, type, value);
    }

    private static void writeValue(ByteArrayOutputStream out, int type, Object value) {
        switch (type) {
            case VT_I2:
            case VT_UI2:
                // Masked to 16 bits and written in a 4-byte slot, so -1 becomes 0xFFFF followed by
                // two zero bytes.
                writeInt(out, ((Number) value).intValue() & 0xFFFF);
                break;
            case VT_I4:
            case VT_INT:
            case VT_UI4:
            case VT_UINT:
                writeInt(out, ((Number) value).intValue());
                break;
            case VT_R4:
                writeInt(out, Float.floatToIntBits(((Number) value).floatValue()));
                break;
            case VT_R8:
                writeLong(out, Double.doubleToLongBits(((Number) value).doubleValue()));
                break;
            case VT_BOOL:
                // True is written as 0xFFFF, and readValue reads any nonzero short as true.
                writeInt(out, ((Boolean) value) ? 0xFFFF : 0);
                break;
            case VT_LPSTR: {
                String s = (String) value;
                // VT_LPSTR strings are written as UTF-16 as well, so the size is in bytes: "abc"
                // gives 2 * 4 = 8. This matches the Unicode code page that getData writes.
                writeInt(out, 2 * (s.length() + 1));
                writeUnicode(out, s);
                break;
            }
            case VT_LPWSTR: {
                String s = (String) value;
                writeInt(out, s.length() + 1);
                writeUnicode(out, s);
                break;
            }
            case VT_FILETIME: {
                DateTimeValue date = (DateTimeValue) value;
                // An unspecified time (a duration added to 1601-01-01) is written as it stands.
                long fileTime = date.getKind() == DateTimeValue.KIND_UNSPECIFIED
                        ? date.getTicks() - DateTimeValue.FILE_TIME_EPOCH_TICKS : date.toFileTime();
                // A negative file time is written as 0, which readValue turns into
                // DateTimeValue.EMPTY.
                writeLong(out, Math.max(0L, fileTime));
                break;
            }
            case VT_BLOB:
            case VT_CF: {
                byte[] bytes = (byte[]) value;
                writeInt(out, bytes.length);
                out.write(bytes, 0, bytes.length);
                writePadding(out, bytes.length);
                break;
            }
            default:
                // An unknown type is given a zero int as its value.
                writeInt(out, 0);
                break;
        }
    }

    /** The string, its null terminator, and zeros up to a multiple of 4 bytes, in UTF-16LE. */
    private static void writeUnicode(ByteArrayOutputStream out, String s) {
        // The byte size includes the 2-byte terminator: "ab" takes 6 bytes, padded to 8.
        int size = 2 * (s.length() + 1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Little-endian UTF-16, with the low byte of each char first.
            out.write(c & 0xFF);
            out.write(c >>> 8);
        }
        out.write(0);
        out.write(0);
        writePadding(out, size);
    }

    private static void writeShortValue(ByteArrayOutputStream out, int type, int value) {
        writeInt(out, type);
        writeInt(out, value & 0xFFFF);
    }

    private static void writePadding(ByteArrayOutputStream out, int size) {
        // Writes zeros from size up to the next multiple of 4, and nothing when size is already
        // aligned.
        for (int i = size; i < pad4(size); i++) {
            out.write(0);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so each shift emits one byte,
        // least significant first.
        out.write(value);
        out.write(value >>> 8);
        out.write(value >>> 16);
        out.write(value >>> 24);
    }

    private static void writeLong(ByteArrayOutputStream out, long value) {
        writeInt(out, (int) value);
        writeInt(out, (int) (value >>> 32));
    }

    private String decode(byte[] data, int pos, int size) {
        return trimNulls(StringEncoder.forCodePage(codePage).getStringRange(data, pos, size));
    }

    private static String trimNulls(String s) {
        // Only trailing nulls are removed; a null inside the string stays.
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == '\0') {
            end--;
        }
        return s.substring(0, end);
    }

    private static int pad4(int size) {
        // Rounds up to a multiple of 4: 5 becomes 8, while 8 and 0 stay as they are.
        return (size + 3) & ~3;
    }

    private static short readShort(byte[] data, int pos) {
        // The result is signed; callers mask with 0xFFFF where an unsigned value is meant.
        return (short) (data[pos] & 0xFF | (data[pos + 1] & 0xFF) << 8);
    }

    private static int readInt(byte[] data, int pos) {
        return data[pos] & 0xFF | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
    }

    private static long readLong(byte[] data, int pos) {
        // The low half is masked so that its sign bit does not spread into the high 32 bits.
        return readInt(data, pos) & 0xFFFFFFFFL | (long) readInt(data, pos + 4) << 32;
    }
}
