package app.core;

/**
 * Sets the pen and the brush of a PCL XL page. Each setter writes its attributes, value before
 * tag, followed by the operator, into the document writer of the context. Caps, joins and dashes
 * follow the PostScript codes of LineStyleUtils, which PCL XL numbers the same way.
 */
public final class PageWriter {
    public PdfContext context;

    public PageWriter(PdfContext context) {
        this.context = context;
    }

    /**
     * A solid RGB source: the pen when stroke is true, else the brush. Alpha is not written.
     */
    public final void setPaintColor(Color2 color, boolean stroke) throws Exception {
        TextBodyProps2 out = context.getDocument();
        out.writeTriple(new byte[] {(byte) color.red(), (byte) color.green(), (byte) color.blue()});
        out.writeAttribute((byte) 0x0B);
        out.writeRawByte(stroke ? (byte) 0x79 : (byte) 0x63);
    }

    /**
     * Writes a null source: the pen when the argument is true, else the brush. Outline text
     * passes false after setting the pen, so its glyph paths are stroked and not filled.
     */
    public final void setAllowStroke(boolean pen) throws Exception {
        TextBodyProps2 out = context.getDocument();
        out.writeByteTagged((byte) 0);
        out.writeAttribute(pen ? (byte) 0x05 : (byte) 0x04);
        out.writeRawByte(pen ? (byte) 0x79 : (byte) 0x63);
    }

    /**
     * The brush for the next paint. A missing or empty fill gives a null brush; a two-colour
     * brush paints its start colour and a texture or gradient black, as PCL XL is written here
     * without patterns.
     */
    public final void applyStyle(GraphicsObject fill) throws Exception {
        applySource(fill, false);
    }

    /**
     * The pen for the next paint: its source from the stroke's brush, then width, cap, join,
     * miter limit and dashes. A missing stroke gives a null pen.
     */
    public final void applyShape(StrokeStyle stroke) throws Exception {
        if (stroke == null) {
            setAllowStroke(true);
            return;
        }
        applySource(stroke.getBrush(), true);
        if (stroke.getBrush() == null || stroke.getBrush().isEmpty()) {
            return;
        }

        TextBodyProps2 out = context.getDocument();
        out.writeFloatTagged(stroke.getScale());
        out.writeAttribute((byte) 0x4B);
        out.writeRawByte((byte) 0x7A);

        int cap = LineStyleUtils.getCapStyle(stroke);
        out.writeByteTagged((byte) cap);
        out.writeAttribute((byte) 0x47);
        out.writeRawByte((byte) 0x71);

        out.writeByteTagged((byte) LineStyleUtils.getJoinStyle(stroke));
        out.writeAttribute((byte) 0x48);
        out.writeRawByte((byte) 0x72);

        out.writeFloatTagged(stroke.getMiterLimit());
        out.writeAttribute((byte) 0x49);
        out.writeRawByte((byte) 0x73);

        float[] dashes = stroke.getDashStyle() != 0 ? LineStyleUtils.getDashArray(stroke, cap != 0) : new float[0];
        if (dashes.length == 0) {
            out.writeByteTagged((byte) 0);
            out.writeAttribute((byte) 0x4E);
        } else {
            short[] lengths = new short[dashes.length];
            for (int i = 0; i < dashes.length; i++) {
                lengths[i] = (short) Math.max(1, Math.round(dashes[i]));
            }
            out.writeShortArray(lengths);
            out.writeAttribute((byte) 0x4A);
        }
        out.writeRawByte((byte) 0x70);
    }

    private void applySource(GraphicsObject paint, boolean pen) throws Exception {
        if (paint == null || paint.isEmpty()) {
            setAllowStroke(pen);
        } else if (paint instanceof ValueHolder4) {
            setPaintColor(((ValueHolder4) paint).getValue7(), pen);
        } else if (paint instanceof GradientStop) {
            setPaintColor(((GradientStop) paint).getStart(), pen);
        } else {
            setPaintColor(Color2.BLACK, pen);
        }
    }
}
