package app.layout;

import app.core.StringIndexMap;

/**
 * Parses and applies DrawingML transform elements including offsets, extents,
 * child extents/offsets, group transforms, placeholder transforms, and
 * orientation attributes such as flip/rotation.
 */
public final class DrawingTransformParser extends BaseEffectReader {
    public XmlTokenReader reader;
    public ParseState context;

    /**
     * The index order fixes the case numbers below. parseTransform handles only the first two, so
     * chExt and chOff are skipped there.
     */
    public static final StringIndexMap TRANSFORM_ATTRS = new StringIndexMap(
        // Common transform elements
        "ext", "off", "chExt", "chOff"
    );


    public DrawingTransformParser(XmlTokenReader reader, ParseState context) {
        this.reader = reader;
        this.context = context;
    }

    /**
     * Parse a transform element.
     *
     * @param reader the XML reader positioned at the transform element
     * @param context the parse state
     * @return the parsed transform, or null if the element is not a transform
     */
    public static PositionedBox parseTransform(XmlTokenReader reader, ParseState context) {
        String name = reader.getText();
        // Any other element returns null without moving the reader.
        if (!"xfrm".equals(name) && !"txXfrm".equals(name)) return null;

        DrawingTransformParser parser = new DrawingTransformParser(reader, context);

        var b = new PositionedBox();
        // The end name is captured before stepping into children, so the loop stops at the
        // matching end element.
        String endName = parser.reader.getText();

        // Flip and rotation are attributes of the transform element itself, so they must be read
        // before the reader moves to a child.
        parser.applyFlipAndRotation(b);

        // Parse transform children
        while (parser.reader.containsChild(endName)) {
            int i = TRANSFORM_ATTRS.indexOf(parser.reader.getText());
            switch (i) {
                case 0 -> parser.applyExtent(b);     // ext
                case 1 -> parser.applyOffset(b);     // off
                default -> skipElement(parser.reader);         // skip unknown (including group-only children)
            }
        }

        return b;
    }

    /**
     * Parse a group shape's transform element.
     * Groups have ext, off, chExt, chOff and position/rotation attributes.
     */
    public static Rectangle parseGroupTransform(XmlTokenReader reader, ParseState context) {
        String name = reader.getText();
        if (!"xfrm".equals(name)) return null;

        DrawingTransformParser parser = new DrawingTransformParser(reader, context);

        var rect = new Rectangle();
        parser.applyFlipAndRotation(rect);

        // Only "xfrm" passes the check above, so the literal is the element's own end name.
        while (parser.reader.containsChild("xfrm")) {
            int i = TRANSFORM_ATTRS.indexOf(parser.reader.getText());
            switch (i) {
                case 0 -> parser.applyExtent(rect);     // ext
                case 1 -> parser.applyOffset(rect);     // off
                case 2 -> { // chExt
                    // Like ext, chExt reads raw doubles, whereas chOff converts through
                    // getCoordinate with the parse context.
                    rect.setWidth2(parser.reader.readDoubleOr("cx", 0.0));
                    rect.setHeight2(parser.reader.readDoubleOr("cy", 0.0));
                }
                case 3 -> { // chOff
                    rect.setX2(parser.reader.readDoubleFrom("x", parser.context));
                    rect.setY2(parser.reader.readDoubleFrom("y", parser.context));
                }
                default -> skipElement(parser.reader);
            }
        }

        return rect;
    }

    /**
     * Apply extent (ext) attribute: width and height.
     */
    public void applyExtent(PositionedBox target) {
        // A missing cx or cy gives 0.0.
        target.setWidth(reader.readDoubleOr("cx", 0.0));
        target.setHeight(reader.readDoubleOr("cy", 0.0));
    }

    /**
     * Apply offset (off) attribute: x and y position.
     */
    public void applyOffset(PositionedBox target) {
        target.setX(reader.readDoubleFrom("x", context));
        target.setY(reader.readDoubleFrom("y", context));
    }

    /**
     * Apply flip and rotation attributes.
     */
    public void applyFlipAndRotation(PositionedBox target) {
        boolean flipHorz = reader.readBooleanOr("flipH", false);
        boolean flipVert = reader.readBooleanOr("flipV", false);

        // Orientation is 1 for a horizontal flip, 2 for a vertical flip and 3 for both. The last
        // call wins, so both flags give 3.
        if (flipHorz) target.setOrientation(1);
        if (flipVert) target.setOrientation(2);
        if (flipHorz && flipVert) target.setOrientation(3);

        // A missing rot defaults to 0.0.
        double rot = reader.readDoubleOr("rot", 0.0);
        target.setMatrix(TimeSpan.wrapToDay(rot));
    }
}
