package app.core;

/**
 * The header every 'glyf' entry starts with: the contour count (negative for a composite glyph)
 * and the bounding box.
 */
public abstract class GlyphRecord {
    public short numberOfContours;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;

    /** Writes the bounding box, in xMin, yMin, xMax, yMax order. */
    public final void writeBounds(OutputWriter2 writer) throws Exception {
        writer.writeShortRaw(xMin & 0xffff);
        writer.writeShortRaw(yMin & 0xffff);
        writer.writeShortRaw(xMax & 0xffff);
        writer.writeShortRaw(yMax & 0xffff);
    }

    /** Writes the header: the contour count, then the bounding box. */
    public void write(OutputWriter2 writer) throws Exception {
        writer.writeShortRaw(numberOfContours & 0xffff);
        writeBounds(writer);
    }
}
