package app.core;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The naming table ('name') of a font: family, subfamily, full and PostScript names and the
 * descriptive strings. Windows Unicode records (platform 3, encodings 0, 1 and 10) are decoded
 * as UTF-16BE and Macintosh Roman records (platform 1, encoding 0) as ISO-8859-1; for a single
 * name the US English Windows record (language 0x409) wins, then any Windows record, then a
 * Macintosh one.
 */
public final class NameTable {
    public static final int COPYRIGHT = 0;
    public static final int FAMILY = 1;
    public static final int SUBFAMILY = 2;
    public static final int UNIQUE_ID = 3;
    public static final int FULL_NAME = 4;
    public static final int VERSION = 5;
    public static final int POSTSCRIPT_NAME = 6;
    public static final int DESCRIPTION = 10;
    public static final int TYPOGRAPHIC_FAMILY = 16;
    public static final int TYPOGRAPHIC_SUBFAMILY = 17;

    public final List<NameRecord> records = new ArrayList<>();

    /** One decoded name record. */
    public static final class NameRecord {
        public final int platformId;
        public final int encodingId;
        public final int languageId;
        public final int nameId;
        public final String text;

        public NameRecord(int platformId, int encodingId, int languageId, int nameId, String text) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.languageId = languageId;
            this.nameId = nameId;
            this.text = text;
        }
    }

    public NameTable() {
    }

    /** Reads the table that starts at the reader's current position. */
    public static NameTable read(BinaryReader2 reader) throws Exception {
        OutputPosition stream = reader.getInputSource();
        long tableStart = stream.getPosition();
        reader.readUnsignedShort();
        int count = reader.readUnsignedShort() & 0xffff;
        int stringOffset = reader.readUnsignedShort() & 0xffff;
        int[][] entries = new int[count][6];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 6; j++) {
                entries[i][j] = reader.readUnsignedShort() & 0xffff;
            }
        }
        NameTable table = new NameTable();
        for (int[] entry : entries) {
            int platformId = entry[0];
            int encodingId = entry[1];
            boolean windows = platformId == 3 && (encodingId == 0 || encodingId == 1 || encodingId == 10);
            boolean mac = platformId == 1 && encodingId == 0;
            boolean unicode = platformId == 0;
            if (!windows && !mac && !unicode) {
                continue;
            }
            stream.writeLong(tableStart + stringOffset + entry[5]);
            byte[] bytes = reader.readBytes(entry[4]);
            String text = mac ? new String(bytes, StandardCharsets.ISO_8859_1) : new String(bytes, StandardCharsets.UTF_16BE);
            table.records.add(new NameRecord(platformId, encodingId, entry[2], entry[3], text));
        }
        return table;
    }

    /** The best record's text for the name id, or null when the table has none. */
    public final String getName(int nameId) {
        NameRecord best = null;
        int bestRank = Integer.MAX_VALUE;
        for (NameRecord record : records) {
            if (record.nameId != nameId) {
                continue;
            }
            int rank = record.platformId == 3 ? (record.languageId == 0x409 ? 0 : 1) : record.platformId == 0 ? 2 : 3;
            if (rank < bestRank) {
                best = record;
                bestRank = rank;
            }
        }
        return best == null ? null : best.text;
    }

    /** Every distinct text of the name id, in every language, in table order. */
    public final List<String> getNames(int nameId) {
        List<String> result = new ArrayList<>();
        for (NameRecord record : records) {
            if (record.nameId == nameId && StringUtils.hasText(record.text) && !result.contains(record.text)) {
                result.add(record.text);
            }
        }
        return result;
    }

    public final String getFamilyName() {
        return getName(FAMILY);
    }

    public final String getSubfamilyName() {
        return getName(SUBFAMILY);
    }

    public final String getStyleName() {
        return getSubfamilyName();
    }

    public final String getFullName() {
        return getName(FULL_NAME);
    }

    public final String getPostScriptName() {
        return getName(POSTSCRIPT_NAME);
    }

    public final String getDescription() {
        return getName(DESCRIPTION);
    }

    /** The full name, or family and subfamily joined by a space when there is no full name. */
    public final String getDisplayName() {
        String full = getFullName();
        if (StringUtils.hasText(full)) {
            return full;
        }
        String subfamily = getSubfamilyName();
        return StringUtils.hasText(subfamily) ? getFamilyName() + " " + subfamily : getFamilyName();
    }

    /** Family names in every language, typographic family names included. */
    public final List<String> getFamilyNames() {
        List<String> result = getNames(FAMILY);
        for (String name : getNames(TYPOGRAPHIC_FAMILY)) {
            if (!result.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }

    public final List<String> getSubfamilyNames() {
        List<String> result = getNames(SUBFAMILY);
        for (String name : getNames(TYPOGRAPHIC_SUBFAMILY)) {
            if (!result.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }
}
