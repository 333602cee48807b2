package app.core;

/**
 * One action of a StarView metafile: its type, a versioned block and the action's data, which
 * the parser turns into content. Actions the parser does not draw are skipped, and so is any
 * data an action leaves unread.
 */
public final class Row {
    public int type;
    public HeaderRecord header;

    public final HeaderRecord getHeader() {
        return header;
    }

    public final int getType() {
        return type;
    }

    public final void read(ContentStreamParser parser) throws Exception {
        type = parser.readUInt16() & 0xFFFF;
        header = new HeaderRecord();
        header.read(parser);
        int start = (int) parser.getBaseStream().getPosition();
        switch (type) {
            case 101: // point
                parser.emitShading();
                break;
            case 102: // line
                parser.emitSegment();
                break;
            case 103: // rectangle
                parser.emitBounds();
                break;
            case 104: // rounded rectangle
                parser.emitFill();
                break;
            case 106: // arc
                parser.emitLine();
                break;
            case 107: // pie
                parser.emitCurve();
                break;
            case 108: // chord
                parser.emitStroke();
                break;
            case 109: // polyline, with its line info
                parser.emitGradient();
                break;
            case 110: // polygon
                parser.emitPath();
                break;
            case 111: // poly-polygon
                parser.emitFillPaths();
                break;
            case 112: // text
                parser.emitText();
                break;
            case 113: // text with character offsets
                parser.emitClippedText();
                break;
            case 114: // stretched text
                parser.emitTextAt();
                break;
            case 116: // bitmap at a point
                parser.readImage(false);
                break;
            case 117: // bitmap scaled into a rectangle
                parser.readImage(true);
                break;
            case 132: // line color
                parser.readStrokeColor();
                break;
            case 133: // fill color
                parser.readFillColor();
                break;
            case 134: // text color
                parser.readPathRef();
                break;
            case 137: // map mode
                parser.copyState(parser);
                break;
            case 138: // font
                parser.readFontTable();
                break;
            case 139: // push
                parser.pushState();
                break;
            case 140: // pop
                parser.popState();
                break;
            default:
                break;
        }
        parser.skipTo(header.getLength(), start);
    }
}
