/*
 * Holds one floating shape's anchor record: a shape id, four edge coordinates, a packed 16-bit
 * flag word and a textbox count. The reading constructor decodes it from little-endian fields, and
 * the shape constructor derives it from a drawing element's layout. handle writes the same fields
 * back in the same order, so reading and writing must stay in step.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.Text2;
import app.core.UnitConverter2;

public final class FloatingShapeAnchor implements ElementHandler4 {
    public static boolean DEBUG = false;
    public int shapeId;
    public boolean hasHeader;
    public int horizontalAnchor;
    public int verticalAnchor;
    public int wrapType;
    public int wrapKind;
    public boolean useSimpleRca;
    public boolean belowText;
    public boolean anchorLock;
    public int textboxCount;
    /**
     * These are edges, not sizes: right and bottom are the far edges, left + width and top +
     * height.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Field order here is the record layout; handle writes it in the same order, with the textbox
     * count after the flag word.
     */
    public FloatingShapeAnchor(BinaryReader reader) throws Exception {
        this.shapeId = reader.readIntLE();
        this.left = reader.readIntLE();
        this.top = reader.readIntLE();
        this.right = reader.readIntLE();
        this.bottom = reader.readIntLE();

        // Flag word: bit 0 header, bits 1-2 horizontal anchor, bits 3-4 vertical anchor, bits 5-8
        // wrap type, bits 9-12 wrap kind, bit 13 simple RCA, bit 14 below text, bit 15 anchor lock. The & 65535 keeps
        // bit 15 from sign-extending.
        int flags = reader.readShort() & 65535;
        this.hasHeader = (flags & 1) != 0;
        this.horizontalAnchor = (flags & 6) >> 1;
        this.verticalAnchor = (flags & 24) >> 3;
        this.wrapType = (flags & 480) >> 5;
        this.wrapKind = (flags & 7680) >> 9;
        this.useSimpleRca = (flags & 8192) != 0;
        this.belowText = (flags & 16384) != 0;
        this.anchorLock = (flags & 32768) != 0;
        this.textboxCount = reader.readIntLE();
        String lytflags = Text2.format("(fHdr:{0}, bx: {1}, by: {2}, wr: {3}, wrk: {4}, fRcaSimple: {5}, fAnchorLock: {6})", this.hasHeader, this.horizontalAnchor, this.verticalAnchor, this.wrapType, this.wrapKind, this.useSimpleRca, this.anchorLock);
        if (FloatingShapeAnchor.DEBUG) Text2.format("Fspa: spid:{0} x{0:X}, cTxbx:{1}, flags:{2}, L:{3}, T:{4}, R:{5}, B:{6}", this.shapeId, this.textboxCount, lytflags, this.left, this.top, this.right, this.bottom);
    }

    public FloatingShapeAnchor(DrawingElement shape) {
        this.shapeId = shape.getIndentValue();
        this.hasHeader = false;
        this.useSimpleRca = false;
        ShapeBounds bounds = ShapeBounds.fromShape(shape);
        // Layout kind zero takes the fixed branch below; any other kind copies the shape's own
        // settings.
        if (shape.getLayoutKind() != 0) {
            this.horizontalAnchor = shape.getRowIndex();
            // Clamped to 2 so the value fits its 2-bit field and stays at most 2; the vertical
            // anchor is clamped the same way.
            if (this.horizontalAnchor > 2) {
                this.horizontalAnchor = 2;
            }
            this.verticalAnchor = shape.getAnchorMode();
            if (this.verticalAnchor > 2) {
                this.verticalAnchor = 2;
            }
            // wrapType and wrapKind are packed unmasked into 4-bit fields, so each must fit in 4
            // bits.
            this.wrapType = shape.getLayoutKind();
            this.wrapKind = shape.getStyleType2();
            this.belowText = shape.isWrapText();
            this.anchorLock = shape.isFlipped2();
        }
        else {
            // Zeroing left and top keeps the width and height but moves the box to the origin, so
            // a 100 by 50 shape becomes 0,0 to 100,50 before conversion.
            bounds.left = 0.0;
            bounds.top = 0.0;
            this.horizontalAnchor = 2;
            this.verticalAnchor = 2;
            this.wrapType = 3;
            this.wrapKind = 0;
            this.belowText = false;
            this.anchorLock = true;
        }
        // Each edge is converted on its own; for example, left 10 and width 5 give right =
        // toTwentieths(15).
        this.left = UnitConverter2.toTwentieths(bounds.left);
        this.top = UnitConverter2.toTwentieths(bounds.top);
        this.right = UnitConverter2.toTwentieths(bounds.left + bounds.width);
        this.bottom = UnitConverter2.toTwentieths(bounds.top + bounds.height);
        this.textboxCount = 0;
    }

    @Override
    public final void handle(BinaryWriter writer) throws Exception {
        writer.writeIntLE(this.shapeId);
        writer.writeIntLE(this.left);
        writer.writeIntLE(this.top);
        writer.writeIntLE(this.right);
        writer.writeIntLE(this.bottom);
        // Packs the same bit layout the reading constructor decodes, including bit 14 from belowText.
        // The short cast keeps the low 16 bits, so anchorLock becomes the sign bit.
        writer.writeShort((short) (0 | (this.hasHeader ? 1 : 0) | (this.horizontalAnchor << 1) | (this.verticalAnchor << 3) | (this.wrapType << 5) | (this.wrapKind << 9) | (this.useSimpleRca ? 8192 : 0) | (this.belowText ? 16384 : 0) | (this.anchorLock ? 32768 : 0)));
        writer.writeIntLE(this.textboxCount);
    }

}
