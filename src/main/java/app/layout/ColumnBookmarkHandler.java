/*
 * Handles four control-word types that build column bookmark records. prepare creates a start or
 * end record for the current type and queues it with the builder. For the start types, beforeItem
 * then reads a keyword with its number, and afterItem fills the record from the parser buffer.
 * Start records get a title, an author from the object table and a decoded date; end records get
 * the index of a shape found by name. The four fields carry each record from prepare to the later
 * callbacks for the same type, so prepare must run first. Any other type goes to the base class.
 */
package app.layout;

import app.core.DateTimeValue;
import app.core.StringIndexMap;
import app.core.Text2;

public final class ColumnBookmarkHandler extends ControlWordHandler {
    /**
     * Keyword table for applyColumnBookmark: index 0 sets depth bits, index 1 sets level bits, and
     * any other result changes nothing.
     */
    public static final StringIndexMap columnBookmarkPattern = new StringIndexMap("\\bkmkcolf", "\\bkmkcoll");

    /**
     * Set by prepare for type 55 and then used by beforeItem and afterItem for that type; null
     * until prepare runs.
     */
    public ShapeBase firstColumnStart;

    /**
     * Set by prepare for type 56 and given a width in afterItem.
     */
    public DimensionedRecord firstColumnEnd;

    /**
     * Set by prepare for type 57 and then used by beforeItem and afterItem for that type.
     */
    public ShapeBase lastColumnStart;

    /**
     * Set by prepare for type 58 and given a width in afterItem.
     */
    public DimensionedRecord lastColumnEnd;

    public ColumnBookmarkHandler(ParagraphLog parent) {
        super(parent);
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 currentType) throws Exception {
        switch (currentType.getType()) {
            case 55:
            case 56:
            case 57:
            case 58:
                return this;
        }
        return super.resolveChild(currentType);
    }

    @Override
    public final void prepare(ByteTokenScanner parser) throws Exception {
        switch (getCurrentType().getType()) {
            case 55:
                this.firstColumnStart = new DrawingRun(getDocument(), 0, "", "", DateTimeValue.MIN_VALUE, 2);
                getBuilder().addOrQueue(firstColumnStart);
                break;
            case 56:
                this.firstColumnEnd = new StructuredElement(getDocument(), 0, 2);
                getBuilder().addOrQueue(this.firstColumnEnd);
                break;
            case 57:
                this.lastColumnStart = new ConditionalField(getDocument(), 0, "", "", DateTimeValue.MIN_VALUE, 2);
                getBuilder().addOrQueue(lastColumnStart);
                break;
            case 58:
                this.lastColumnEnd = new LineBreakNode(getDocument(), 0, 2);
                getBuilder().addOrQueue(this.lastColumnEnd);
                break;
            default:
                super.prepare(parser);
                break;
        }
    }

    @Override
    public final void beforeItem(ByteTokenScanner parser) throws Exception {
        int type = getCurrentType().getType();
        if (type != 55) {
            if (type != 57) {
                super.beforeItem(parser);
            } else {
                applyColumnBookmark(parser, lastColumnStart);
            }
        } else {
            applyColumnBookmark(parser, firstColumnStart);
        }
    }

    @Override
    public final void afterItem(ByteTokenScanner paramRtfParser) throws Exception {
        int type = this.getCurrentType().getType();

        switch(type) {
            case 55: {
                applyColumnRange(paramRtfParser.getBuffer(), firstColumnStart);
                return;
            }
            case 56: {
                applyColumnBookmarkEnd(paramRtfParser.getBuffer(), firstColumnEnd, 1);
                return;
            }
            case 57: {
                applyColumnRange(paramRtfParser.getBuffer(), lastColumnStart);
                return;
            }
            case 58: {
                applyColumnBookmarkEnd(paramRtfParser.getBuffer(), lastColumnEnd, 0);
                return;
            }
            default: {
                super.afterItem(paramRtfParser);
            }
        }
    }

    /**
     * Reads one text token, and reads the following number only when the keyword matches, so an
     * unknown keyword leaves its number unread. For example, "\bkmkcoll" followed by 3 calls
     * setLevelBits(3).
     */
    public static void applyColumnBookmark(ByteTokenScanner paramRtfParser, ShapeBase bookmark) throws Exception {
        int keywordIndex = columnBookmarkPattern.indexOf(paramRtfParser.readText());

        if (keywordIndex != 0) {
            if (keywordIndex == 1) {
                bookmark.setLevelBits(paramRtfParser.readNumber());
            }
        } else {
            bookmark.setDepthBits(paramRtfParser.readNumber());
        }
    }

    /**
     * Acts only when splitAll returns exactly two tokens; otherwise the record keeps its initial
     * values. The second token is read as hex: first a short used as the author index, then an int
     * decoded into the anchor date.
     */
    public final void applyColumnRange(String parameter, ShapeBase columnRecord) {
        String[] splitTokens = Text2.splitAll(parameter, null);

        if (splitTokens.length == 2) {
            columnRecord.setTitle(splitTokens[0]);
            HexReader hexReader = new HexReader(splitTokens[1]);
            short generatorValue = hexReader.readShort();

            columnRecord.setLabel(owner.getObjectTable().getAuthor(generatorValue));
            columnRecord.setAnchor(RtfWordTables.decodeDateTime(hexReader.readInt()));
        }
    }

    /**
     * If no shape has the buffered name, the end record keeps its current width; otherwise the
     * width takes the shape's index.
     */
    public final void applyColumnBookmarkEnd(String paramString, DimensionedRecord paramColumnRangeRecord, int paramInt) throws Exception {
        ShapeBase bookmark = ShapeFinder.findShapeByName(this.getDocument(), paramString, paramInt);

        if (bookmark != null) {
            paramColumnRangeRecord.setWidth(bookmark.getIndex());
        }
    }
}
