/*
 * Reads attributes of shape-related XML elements through an XmlTokenReader, looking up each
 * attribute name by its position in ATTRIBUTE_NAMES. readExtent and readOffset collect a pair of
 * coordinates into one long. readLocks copies lock flags into StyleDefaults under numeric property
 * keys and then walks the element's children. Each switch case depends on the list order, so
 * inserting a name shifts every index after it.
 */
package app.layout;

import app.core.LongBits;
import app.core.LongPacker;
import app.core.MathUtil;
import app.core.StringIndexMap;

public final class ShapeLockParser {
    /**
     * Positions used below: 0 and 1 are x and y, 2 and 3 are cx and cy, 8 to 19 are the lock flags
     * from noAdjustHandles to noSelect, 20 is a and 21 is extLst.
     */
    public static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("x", "y", "cx", "cy", "l", "t", "r", "b", "noAdjustHandles", "noChangeArrowheads", "noChangeAspect", "noDrilldown", "noChangeShapeType", "noCrop", "noEditPoints", "noGrp", "noMove", "noResize", "noRot", "noSelect", "a", "extLst");

    public static long readExtent(XmlTokenReader reader) {
        int cx = 0;
        int cy = 0;
        // Attributes may arrive in any order, and absent ones stay 0, so an element carrying only
        // cx yields the pair (cx, 0).
        while (reader.hasDeclaredAttributes()) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getText())) {
                case 2: {
                    cx = reader.readIntValue();
                    break;
                }
                case 3: {
                    cy = reader.readIntValue();
                    break;
                }
                default: {
                    reader.getText();
                }
            }
        }
        return LongPacker.packLongs(cx, cy);
    }

    public static long readOffset(XmlTokenReader reader, ParseState parseState) {
        int x = 0;
        int y = 0;
        while (reader.hasDeclaredAttributes()) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getText())) {
                case 0: {
                    // Offsets are read as doubles using parseState and then rounded to int,
                    // whereas extents are read as ints directly.
                    x = MathUtil.roundToInt(reader.readDouble(parseState));
                    break;
                }
                case 1: {
                    y = MathUtil.roundToInt(reader.readDouble(parseState));
                    break;
                }
                default: {
                    reader.getText();
                }
            }
        }
        return LongBits.pack(x, y);
    }

    public static void readLocks(XmlTokenReader reader, StyleDefaults defaults) {
        // Each recognised lock name stores the parsed boolean under its key; unknown names fall to
        // the default branch, which calls getText again, while the name a is passed over with no
        // further read.
        while (reader.hasDeclaredAttributes()) {
            int n = ShapeLockParser.ATTRIBUTE_NAMES.indexOf(reader.getText());
            switch (n) {
                case 8: {
                    defaults.setLocal(126, reader.readBoolean());
                    continue;
                }
                case 9: {
                    defaults.setLocal(4140, reader.readBoolean());
                    continue;
                }
                case 10: {
                    defaults.setLocal(120, reader.readBoolean());
                    continue;
                }
                case 11: {
                    defaults.setLocal(4142, reader.readBoolean());
                    continue;
                }
                case 12: {
                    defaults.setLocal(828, reader.readBoolean());
                    continue;
                }
                case 13: {
                    defaults.setLocal(123, reader.readBoolean());
                    continue;
                }
                case 14: {
                    defaults.setLocal(124, reader.readBoolean());
                    continue;
                }
                case 15: {
                    defaults.setLocal(127, reader.readBoolean());
                    continue;
                }
                case 16: {
                    defaults.setLocal(121, reader.readBoolean());
                    continue;
                }
                case 17: {
                    defaults.setLocal(4141, reader.readBoolean());
                    continue;
                }
                case 18: {
                    defaults.setLocal(119, reader.readBoolean());
                    continue;
                }
                case 19: {
                    defaults.setLocal(122, reader.readBoolean());
                    continue;
                }
                case 20: {
                    continue;
                }
                default: {
                    reader.getText();
                    continue;
                }
            }
        }
        // After the attributes, the reader advances one token, and the text read at that point is
        // the name containsChild uses to bound the child loop.
        reader.hasNextToken();
        String string = reader.getText();
        // child elements other than extLst are skipped
        while (reader.containsChild(string)) {
            if (ATTRIBUTE_NAMES.indexOf(reader.getText()) != 21) {
                reader.getText();
                reader.skipElement();
            }
        }
    }
}
