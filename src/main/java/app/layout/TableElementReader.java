/*
 * Reads a WordML table one child element at a time, building a Row node through the builder.
 * readTable opens a new Row, calls readElement for each child of the table element, and then calls
 * finishTable. readElement dispatches on the current tag and recurses into unknown elements; when
 * a paragraph or nested table appears, it closes the current table and opens a new Row.
 * finishTable closes the node and removes it if it has no rows.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;
import app.core.XmlReader;

/**
 * Reads table-level elements of a WordML document.
 */
public final class TableElementReader
{
    /**
     * Each name's position here is the case number in readElement's switches, so the order cannot
     * change without changing them.
     */
    public static final StringIndexMap TAG_NAMES = new StringIndexMap("tblPr", "tblGrid", "tr", "annotation", "permStart", "permEnd", "tbl", "p", "sectPr");

    public static void readElement(AbstractDocumentBuilder builder, CellProperties cellProperties)
            throws Exception
    {
        XmlTokenReader section = builder.getNumbering();
        section.moveToContent();

        // When isBreakable() is true a message is emitted and the method returns without reading
        // the element.
        if (builder.isBreakable())
        {
            builder.emitMessage(1, 13, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
            return;
        }
        int switchInt;
        switch (switchInt = TAG_NAMES.indexOf(section.getText()))
        {
            case 3/*annotation*/:
                AnnotationReader.readRevisionElement(builder);
                break;
            case 4/*permStart*/:
                BookmarkReader.readRangeAnnotation(builder);
                break;
            case 5/*permEnd*/:
                BookmarkReader.readBookmarkStart(builder);
                break;
            case 0/*tblPr*/:
                TblPropertyMapper.applyTableLook(cellProperties, builder, false);
                break;
            case 1/*tblGrid*/:
                // The grid is parsed only when isSkippingGrid() is false; otherwise the whole element is
                // skipped.
                if (!builder.getEnvironment().isSkippingGrid())
                {
                    TableGridHelper.readGrid(section, ((Row)builder.getCurrentNode()).getProperties(), null);
                } else {
                    section.skipElement2();
                }
                break;
            case 2/*tr*/:
                BlockContentParser.parseBlock(builder, cellProperties);
                break;
            // Indices 6 to 8 have no case above, so sectPr, p and tbl reach this second switch
            // along with unknown tags.
            default:
                XmlTokenReader reader = builder.getNumbering();
                switch (switchInt = TAG_NAMES.indexOf(reader.getText()))
                {
                    case 8/*sectPr*/:
                        reader.skipElement2();
                        break;
                    case 7/*p*/:
                        // The open table is closed first, and a fresh Row is opened afterwards so
                        // that any later rows start a new table.
                        finishTable(builder);
                        ServiceRegistry.getStyleResolver().enter(builder);
                        builder.switchNode(new Row(builder.getStyles()));
                        break;
                    case 6/*tbl*/:
                        finishTable(builder);
                        TableElementReader.readTable(builder);
                        builder.switchNode(new Row(builder.getStyles()));
                        break;
                    default:
                        // An unknown element is reported, and its children are then read as
                        // table-level elements in its place.
                        builder.emitMessage(1 << 24, 13, Text2.format("Unexpected element '{0}:{1}' at table level while reading WordML file.", reader.getNamespace(), reader.getText()));

                        String str = reader.getText();
                        for (;reader.containsChild(str);) {
                            readElement(builder, cellProperties);
                        }
                        break;
                }
                break;
        }
    }

    public static void readTable(AbstractDocumentBuilder builder)
            throws Exception
    {
        // The new Row becomes the current node, which finishTable reads back. The single
        // CellProperties object is shared by every child of this table.
        builder.switchNode(new Row(builder.getStyles()));

        CellProperties properties = new CellProperties();
        XmlReader section = builder.getNumbering();
        String text = section.getText();
        for (;section.containsChild(text);) {
            readElement(builder, properties);
        }
        finishTable(builder);
    }

    public static void finishTable(AbstractDocumentBuilder builder)
    {
        // The table is fetched before closeNode(5) so it can be checked once closed. A table with
        // no rows is removed.
        Row table = (Row)builder.getCurrentNode();

        builder.closeNode(5);

        if (table.getFirstRow() == null) {
            table.removeFromParent();
        }
    }
}
