/*
 * Walks block-level XML and builds layout nodes from it. parseDocument opens a Row, creates
 * default CellProperties and calls parseElements, which reads the container tag and hands each
 * child to dispatchElement. dispatchElement picks a handler by the tag's position in
 * BLOCK_ELEMENTS, and an unlisted tag goes back into parseElements so its children are read as
 * block content. The builder's reader and current node are shared by all these calls, and each
 * paragraph closes the current node and then opens a fresh Row.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class BlockParser {
    /**
     * Positions in this map are the case labels in dispatchElement, so inserting or reordering
     * names changes which handler a tag reaches; indices 10–13 share two cases and 14–17 share
     * one.
     */
    public static final StringIndexMap BLOCK_ELEMENTS = new StringIndexMap("tblPr", "tblGrid", "p", "tr",
            "bookmarkStart", "bookmarkEnd", "commentRangeStart", "commentRangeEnd", "permStart", "permEnd",
            "customXmlDelRangeStart", "customXmlInsRangeStart", "customXmlMoveFromRangeStart",
            "customXmlMoveToRangeStart", "customXmlDelRangeEnd", "customXmlInsRangeEnd",
            "customXmlMoveFromRangeEnd", "customXmlMoveToRangeEnd", "sdt", "customXml", "moveFromRangeStart",
            "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd");

    public static void dispatchElement(AbstractDocumentBuilder builder, CellProperties cellProperties) throws Exception {
        XmlTokenReader reader = builder.getNumbering();
        ParseState state = builder.getBuilderFactory();
        // Any index other than 0–23 reaches the default branch, which recurses into the element's
        // children.
        switch (BLOCK_ELEMENTS.indexOf(reader.getText())) {
            case 0:
                TablePropertyParser.parseTablePr(builder, cellProperties);
                break;
            case 1:
                // When the environment skips grids, the whole element is consumed unread.
                if (builder.getEnvironment().isSkippingGrid()) {
                    reader.skipElement2();
                    break;
                }

                // The current node must be a Row here, as the cast requires; the grid is read into
                // that Row's properties.
                TableGridHelper.readGrid(reader, ((Row) builder.getCurrentNode()).getProperties(), state);
                break;
            case 2:
                // Closes the current node before the paragraph is parsed, with the same argument
                // parseDocument uses at the end; the switchNode below then opens a new Row for
                // what follows.
                builder.closeNode(5);
                (new ParagraphPropsParser(new TrackChangesHandler(new RunPropertiesConverter(), new SectPrHandler()),
                        new ElementDispatcher2(new HyperlinkFieldHandler(), new SmartTagReader()))).matches(builder);
                builder.switchNode(new Row(builder.getStyles()));
                break;
            case 3:
                ElementRouter.writeBlock(builder, cellProperties);
                break;
            case 4:
                CounterHandler.incrementCounter(builder);
                break;
            case 5:
                CounterHandler.resetCounter(builder);
                break;
            case 6:
                CommentReader.addCommentRangeEnd(builder);
                break;
            case 7:
                CommentReader.addCommentRangeStart(builder);
                break;
            case 8:
                BookmarkReader.readRangeAnnotation(builder);
                break;
            case 9:
                BookmarkReader.readBookmarkStart(builder);
                break;
            case 10:
            case 11:
                RevisionReader.readDelRangeStart(builder);
                break;
            case 12:
            case 13:
                RevisionReader.readMoveFromRangeStart(builder);
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                RevisionReader.clearCurrent(builder);
                break;
            case 18:
                ServiceLocator.newInlineLayout(cellProperties).parseSdt(builder);
                break;
            case 19:
                ServiceLocator.newInlinePainter(cellProperties).process(builder);
                break;
            case 20:
                RevisionReader.readTableRun(builder, true);
                break;
            case 21:
                RevisionReader.readRunBody(builder, true);
                break;
            case 22:
                RevisionReader.readTableRun(builder, false);
                break;
            case 23:
                RevisionReader.readRunBody(builder, false);
                break;
            default:
                parseElements(builder, cellProperties);
        }

    }

    public static void parseElements(AbstractDocumentBuilder builder, CellProperties cellProperties) throws Exception {
        XmlReader xml = builder.getNumbering();
        // Called for its effect on the reader before the container's tag name is read; its return
        // value is not used.
        xml.hasNextToken();
        String containerTag = xml.getText();

        // Every child of containerTag is dispatched with the same cellProperties; since the
        // default branch calls back here, recursion depth follows the nesting of unlisted wrapper
        // elements.
        while (xml.containsChild(containerTag)) {
            dispatchElement(builder, cellProperties);
        }

    }

    public static void parseDocument(AbstractDocumentBuilder builder) throws Exception {
        builder.switchNode(new Row(builder.getStyles()));
        CellProperties cellProperties = new CellProperties();
        cellProperties.initDefaults();
        parseElements(builder, cellProperties);
        builder.closeNode(5);
    }
}
