/*
 * Emits the RTF control words for one table row from a CellProperties map in three passes. First
 * comes a direction keyword, then each stored attribute in map order, then height, position and
 * alignment words taken from dedicated getters. When firstRowWritten is false, the direction,
 * \trgaph and height words are written without their keys. When it is true, \trgaph is skipped and
 * the direction and height need keys 4380 and 4120. All output goes through the context's
 * character map.
 */
package app.layout;

import app.core.Text2;

/** Writes RTF table row properties. */
public final class TableRowWriter {
    /**
     * Static, so it is shared by every writer. When set, attribute ids without a case are printed
     * to stderr.
     */
    public static boolean debugEnabled;
    public ReaderContext output;

    /**
     * Creates a row writer.
     * @param output the context the properties are written to.
     */

    public TableRowWriter(ReaderContext output) {
        this.output = output;
    }

    public final void writeRowProperties(CellProperties row, boolean firstRowWritten) throws Exception {
        // A hidden document gets no direction word at all. Otherwise a locked row writes \rtlrow
        // and any other row writes \ltrrow.
        if (!output.getDocument().isHidden6() && (firstRowWritten == false || row.hasKey(4380))) {
            if (row.isLocked() == true) {
                output.getCharMap().writeControl("\\rtlrow");
            } else {
                output.getCharMap().writeControl("\\ltrrow");
            }
        }

        // Attributes are visited by index, so the words are written in the map's own order.
        for (int i = 0; i < row.getCount(); i++) {
            int nAttrId = row.keyAt(i);
            Object attrValue = row.getValue(i);

            switch (nAttrId) {
                case 4005: { // Table style
                    // The table style number must be stored as an Integer, or the cast fails.
                    output.getCharMap().writeControlText("\\ts", (Integer)attrValue);
                }
                break;

                case 4010: { // Table Alignment
                    int alignment = (Integer)attrValue;

                    if (row.isLocked() == true) {
                        // For a locked row the alignment is passed through
                        // CellProperties.swapModes before it becomes a keyword.
                        alignment = CellProperties.swapModes(alignment);
                    }

                    output.getCharMap().writeControl(RtfKeywordTables2.trackName(alignment));
                }
                break;

                case 4020: { // Left cell padding
                    // \trgaph reuses the left padding value and is written only when
                    // firstRowWritten is false. \trpaddl and its unit flag are always written.
                    if (firstRowWritten == false) {
                        output.getCharMap().writeControlText("\\trgaph", (Integer)attrValue);
                    }

                    output.getCharMap().writeControlText("\\trpaddl", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trpaddfl3");
                }
                break;

                case 4040: { // Enable Repeat Row
                    // The stored value must be a Boolean. writeFlag receives it as is.
                    output.getCharMap().writeFlag("\\trhdr", (Boolean)attrValue);
                }
                break;

                case 4050: { // Top Default Border
                    // Each default border writes its side keyword only for a non-null value, then
                    // hands the border to BorderWriter.
                    if (attrValue != null) {
                        output.getCharMap().writeControl("\\trbrdrt");
                        BorderWriter.writeBorderIfPresent(output, (BorderSpec2)attrValue);
                    }
                }
                break;

                case 4060: { // Left Default Border
                    if (attrValue != null) {
                        output.getCharMap().writeControl("\\trbrdrl");
                        BorderWriter.writeBorderIfPresent(output, (BorderSpec2)attrValue);
                    }
                }
                break;

                case 4070: { // Bottom Default Border
                    if (attrValue != null) {
                        output.getCharMap().writeControl("\\trbrdrb");
                        BorderWriter.writeBorderIfPresent(output, (BorderSpec2)attrValue);
                    }
                }
                break;

                case 4080: { // Right Default Border
                    if (attrValue != null) {
                        output.getCharMap().writeControl("\\trbrdrr");
                        BorderWriter.writeBorderIfPresent(output, (BorderSpec2)attrValue);
                    }
                }
                break;

                case 4090: { // Default Interior Horizontal Border
                    if (attrValue != null) {
                        output.getCharMap().writeControl("\\trbrdrh");
                        BorderWriter.writeBorderIfPresent(output, (BorderSpec2)attrValue);
                    }
                }
                break;

                case 4100: { // Default Interior Vertical Border
                    if (attrValue != null) {
                        output.getCharMap().writeControl("\\trbrdrv");
                        BorderWriter.writeBorderIfPresent(output, (BorderSpec2)attrValue);
                    }
                }
                break;

                case 4120: { // Written after the loop
                } break;

                // Ids with empty cases write nothing inside the loop. Having a case keeps them out
                // of the debug report in the default branch.
                case 4140: {
                } break;

                case 4150: { // Horizontal Reference Position
                    // Written only when the row reports a border mode. The integer code is turned
                    // into a keyword through the keyword table.
                    if (row.hasBorderMode()) {
                        output.getCharMap().writeControl(RtfKeywordTables2.paragraphName((Integer)attrValue));
                    }
                }
                break;

                case 4160: { // Vertical Reference Position
                    // This word is gated on hasTopInset, not on its own key.
                    if (row.hasTopInset()) {
                        output.getCharMap().writeControl(RtfKeywordTables2.verticalRelName((Integer)attrValue));
                    }
                }
                break;

                case 4170: { // Written after the loop
                } break;

                case 4180: {
                } break;

                case 4190: { // Written after the loop
                } break;

                case 4200: {
                } break;

                case 4210: { // Left distance from surrounding text
                    // The four distances from surrounding text are written only for floating rows
                    // and are dropped otherwise.
                    if (row.isFloating()) {
                        output.getCharMap().writeControlText("\\tdfrmtxtLeft", (Integer)attrValue);
                    }
                }
                break;

                case 4220: { // Top distance from surrounding text
                    if (row.isFloating()) {
                        output.getCharMap().writeControlText("\\tdfrmtxtTop", (Integer)attrValue);
                    }
                }
                break;

                case 4230: {
                    // The preferred width goes out as a value keyword and a type keyword, both
                    // produced by writeWidth.
                    output.getCharMap().writeWidth("\\trwWidth", "\\trftsWidth", (PreferredWidth)attrValue);
                }
                break;

                case 4240: {
                    output.getCharMap().writeBoolField("\\trautofit", (Boolean)attrValue);
                }
                break;

                case 4250: { // Width before row
                    // The before and after widths always carry the fixed unit suffix 3, whatever
                    // value is stored.
                    output.getCharMap().writeControlText("\\trwWidthB", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trftsWidthB3");
                }
                break;

                case 4260: { // Width after row
                    output.getCharMap().writeControlText("\\trwWidthA", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trftsWidthA3");
                }
                break;

                case 4270: { // Right distance from surrounding text
                    if (row.isFloating()) {
                        output.getCharMap().writeControlText("\\tdfrmtxtRight", (Integer)attrValue);
                    }
                }
                break;

                case 4280: { // Bottom distance from surrounding text
                    if (row.isFloating()) {
                        output.getCharMap().writeControlText("\\tdfrmtxtBottom", (Integer)attrValue);
                    }
                }
                break;

                case 4290: { // Cell spacing on all sides
                    // One spacing value is written for all four sides, each followed by its own
                    // unit flag.
                    output.getCharMap().writeControlText("\\trspdl", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trspdfl3");
                    output.getCharMap().writeControlText("\\trspdr", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trspdfr3");
                    output.getCharMap().writeControlText("\\trspdt", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trspdft3");
                    output.getCharMap().writeControlText("\\trspdb", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trspdfb3");
                }
                break;

                case 4300: { // Top Side Default Cell Margin
                    output.getCharMap().writeControlText("\\trpaddt", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trpaddft3");
                }
                break;

                case 4310: { // Bottom Side Default Cell Margin
                    output.getCharMap().writeControlText("\\trpaddb", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trpaddfb3");
                }
                break;

                case 4320: { // Right Side Default Cell Margin
                    output.getCharMap().writeControlText("\\trpaddr", (Integer)attrValue);
                    output.getCharMap().writeControl("\\trpaddfr3");
                }
                break;

                case 4330: {
                } break;

                case 4340: { // Checked after the loop
                } break;

                case 4350: {
                    if (row.isFloating()) {
                        // The stored flag is inverted, so a true value writes \tabsnoovrlp as
                        // false.
                        output.getCharMap().writeBoolField("\\tabsnoovrlp", !(Boolean)attrValue);
                    }
                }
                break;

                case 4360: { // Allow Row to Break Across Pages
                    // Also inverted: a row allowed to break across pages writes \trkeep off, and
                    // one that may not break writes it on.
                    output.getCharMap().writeFlag("\\trkeep", !(Boolean)attrValue);
                }
                break;

                case 4380: { // Checked before the loop
                } break;

                case 4500: {
                    // The band sizes are copied as stored integers without any check.
                    output.getCharMap().writeControlText("\\tscbandsh", (Integer)attrValue);
                }
                break;

                case 4510: {
                    output.getCharMap().writeControlText("\\tscbandsv", (Integer)attrValue);
                }
                break;

                case 5000: {
                } break;

                case 5010: {
                } break;

                case 10010: {
                } break;
                default:
                    // Unknown ids write nothing; with debug on they are reported on stderr.
                    if (debugEnabled) {
                    System.err.println(Text2.format("Unhandled table attribute: {0}", nAttrId));
                }

                break;
            }

        }

        // Row height
        if (firstRowWritten == false || row.hasKey(4120)) {
            // getInsetRight picks the sign. With height 300, code 0 writes \trrh300, code 1 writes
            // \trrh-300, and any other code writes \trrh0.
            int chCode = row.getInsetRight();

            switch (chCode) {
                case 0: {
                    output.getCharMap().writeControlText("\\trrh", row.getHeight());
                }
                break;

                case 1: {
                    output.getCharMap().writeControlText("\\trrh", -row.getHeight());
                }
                break;

                default: {
                    output.getCharMap().writeControlText("\\trrh", 0);
                }
                break;
            }
        }

        // Horizontal position of the row
        if (row.hasKey(4170)) {
            // The keyword follows the sign and the number is passed unchanged, so a depth of -120
            // selects \tposnegx with -120. Nothing is written without key 4170.
            output.getCharMap().writeControlText(row.getDepth() >= 0 ? "\\tposx" : "\\tposnegx",
                    row.getDepth());
        }

        // Horizontal alignment of the row
        if (row.hasLeftInset()) {
            int valChce = row.getLeftInset();

            // Code 0 writes no keyword.
            if (valChce != 0) {
                output.getCharMap().writeControl(RtfKeywordTables2.horizontalName(valChce));
            }
        }

        // Vertical position of the row
        if (row.hasKey(4190)) {
            // Same rule for the vertical offset: a negative border width selects \tposnegy, and
            // key 4190 must be present.
            output.getCharMap().writeControlText(row.getBorderWidth() >= 0 ? "\\tposy" : "\\tposnegy",
                    row.getBorderWidth());
        }

        // Vertical alignment of the row
        if (row.hasRightInset()) {
            int valChce = row.getRightInset();

            // 0 and -1 write no position name. -1 instead writes \tblind0\tblindtype3, unless key
            // 4340 is present.
            if (valChce != 0 && valChce != -1) {
                output.getCharMap().writeControl(RtfKeywordTables2.verticalPositionName(valChce));
            }

            if (valChce == -1) {
                if (row.hasKey(4340) == false) {
                    output.getCharMap().writeControl("\\tblind0\\tblindtype3");
                }
            }
        }
    }
}
