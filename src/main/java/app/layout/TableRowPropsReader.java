/*
 * Reads the children of a WordprocessingML "trPr" element into a CellProperties object,
 * dispatching on each child name through attributeNames, which also holds the "hRule" and "val"
 * attribute names used inside trHeight. Most values go to numbered keys through setLocal, a few to
 * dedicated setters, and revision children are handed to RevisionReader.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class TableRowPropsReader
{
    public static final StringIndexMap attributeNames = new StringIndexMap(
        "cnfStyle", "divId", "wBefore", "wAfter", "gridBefore", "gridAfter",
        "cantSplit", "trHeight", "tblHeader", "tblCellSpacing", "jc",
        "trPrChange", "del", "ins", "hidden", "hRule", "val");

    /**
     * Reads properties of the row.
     *
     * @param cr Chain reader.
     * @param rw Row properties.
     */
    public static void readTableRowProperties(AbstractDocumentBuilder cr, CellProperties rw)
    {
        XmlTokenReader reader = cr.getNumbering();
        ParseState state = cr.getBuilderFactory();

        // Skip all properties.
        if (cr.getEnvironment().isSkipping())
        {
            // While the environment is skipping, the whole element is consumed unread so reading
            // resumes after it.
            reader.skipElement2();
            return;
        }

        // Each pass handles one child of "trPr"; every branch reads or skips that child before the
        // next test.
        while (reader.containsChild("trPr"))
            switch (attributeNames.indexOf(reader.getText()))
            {
                case 0: // "cnfStyle"
                    reader.skipElement2();
                    break;

                case 1: // "divId"
                    rw.setLocal(5015, reader.readIntAttribute());
                    break;

                // Also catches names that are in the map but have no case here, such as "hRule" or
                // "val" appearing as elements (indexes 15 and 16).
                default:
                    // Unknown property.
                    reader.skipElement();
                    break;

                case 11: // "trPrChange"
                    RevisionReader.readRunChanges(cr, rw);
                    break;

                case 12: // "del"
                    RevisionReader.readCellMerge(cr, rw, 1);
                    break;

                case 13: // "ins"
                    RevisionReader.readCellMerge(cr, rw, 0);
                    break;

                case 14: // "hidden"
                    // The property is set from the element's value.
                    rw.setLocal(4520, reader.readBooleanValue());
                    break;

                case 8: // "tblHeader"
                    rw.setLocal(4040, reader.readBooleanValue());
                    break;

                case 2: // "wBefore"
                {
                    // The same width is stored twice: as the row's X offset and under key 4251.
                    int wBefore = reader.readBorderWidth(state);
                    rw.setOffsetX(wBefore);
                    rw.setLocal(4251, wBefore);

                    break;
                }
                case 3: // "wAfter"
                    rw.setGap(reader.readBorderWidth(state));
                    break;

                case 9: // "tblCellSpacing"
                {
                    PreferredWidth rowWidthProp = reader.readOptionalBorder(state);
                    // A missing optional value stores nothing.
                    if (rowWidthProp != null)
                        rw.setLocal(4290, rowWidthProp.getRawValue());

                    break;
                }
                case 4: // "gridBefore"
                    rw.setLocal(5104, reader.readIntAttribute());
                    break;

                case 5: // "gridAfter"
                    rw.setLocal(5105, reader.readIntAttribute());
                    break;

                case 6: // "cantSplit"
                    // Stored inverted: a true "cantSplit" writes false under key 4360.
                    rw.setLocal(4360, !reader.readBooleanValue());
                    break;

                case 10: // "jc"
                    rw.setSpacing(ParagraphValueMapper.parseTabStop(reader.findAttribute("val", null), state));
                    break;

                case 7: // "trHeight"
                {
                    // Both default to 0 when their attribute is absent, so a trHeight with only
                    // "val" stores LevelPair(0, val).
                    int rurw = 0;
                    int hvalue = 0;
                    while (reader.hasDeclaredAttributes())
                        switch (attributeNames.indexOf(reader.getText()))
                        {
                            case 16: // "val"
                                // A value whose prefix starts with a space is not read, leaving
                                // the height at 0.
                                if (!reader.getPrefix().startsWith(" "))
                                    hvalue = reader.readIntMeasure(state);

                                break;

                            case 15: // "hRule"
                                rurw = ParagraphValueMapper.parseLineSpacingRule(reader.getPrefix());
                                break;

                            // Unknown attributes are reported through the reader's event channel
                            // and otherwise ignored.
                            default:
                                // Unknown attribute is reported and ignored.
                                reader.reportEvent(16777216,
                                    9,
                                    Text2.format(
                                        "Unexpected attribute '{0}' is occurred while reading document, ignored.",
                                        reader.getText()));
                                break;
                        }

                    LevelPair spec = new LevelPair(rurw, hvalue);
                    rw.setLocal(4120, spec);
                    break;
                }
            }
    }
}
