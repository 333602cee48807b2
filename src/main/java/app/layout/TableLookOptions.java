/*
 * Reads a table look element into an int of bit flags: a hex val attribute gives the starting
 * value, and each named attribute then sets or clears one bit.
 */
package app.layout;

import app.core.BitUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;

public final class TableLookOptions {
    public static final StringIndexMap tableLookFlags = new StringIndexMap("firstRow", "firstColumn", "lastColumn", "lastRow", "noHBand", "noVBand");

    public static int parseTblLook(XmlTokenReader reader, ParseState context) {
        String tableLookValue = reader.findAttribute("val", null);
        // Used when val is missing or blank.
        int flags = 672;
        if (StringUtils.hasText(tableLookValue)) {
            int numericVal = ShapeIds.parseHex(tableLookValue);
            // The parsed number passes through CellProperties.toggleFlags before the named
            // attributes override individual bits.
            flags = CellProperties.toggleFlags(numericVal);
        }
        // Unknown attribute names leave the flags unchanged; each known name calls ensureLevelOne
        // before its value is read.
        while (reader.hasDeclaredAttributes()) {
            String name = reader.getText();
            StringIndexMap index = tableLookFlags;
            int typeCode = index.indexOf(name);
            switch (typeCode) {
                // firstRow maps to bit 32, lastRow to 64, firstColumn to 128 and lastColumn to
                // 256, each taking the attribute's boolean value directly.
                case 0:
                    context.ensureLevelOne();
                    boolean firstRow = reader.readBoolean();
                    flags = BitUtil.setBits(flags, 32, firstRow);
                    break;
                case 1:
                    context.ensureLevelOne();
                    boolean firstColumn = reader.readBoolean();
                    flags = BitUtil.setBits(flags, 128, firstColumn);
                    break;
                case 2:
                    context.ensureLevelOne();
                    boolean lastColumn = reader.readBoolean();
                    flags = BitUtil.setBits(flags, 256, lastColumn);
                    break;
                case 3:
                    context.ensureLevelOne();
                    boolean lastRow = reader.readBoolean();
                    flags = BitUtil.setBits(flags, 64, lastRow);
                    break;
                // The band attributes are inverted: bit 512 receives the negation of noHBand, and
                // bit 1024 the negation of noVBand.
                case 4:
                    context.ensureLevelOne();
                    boolean noHBand = !reader.readBoolean();
                    int flags2 = BitUtil.setBits(flags, 512, noHBand);
                    flags = flags2;
                    break;
                case 5:
                    context.ensureLevelOne();
                    boolean noVBand = !reader.readBoolean();
                    flags = BitUtil.setBits(flags, 1024, noVBand);
                    break;
            }
        }
        return flags;
    }
}
