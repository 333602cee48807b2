/*
 * Writes PostScript operators for strokes, fills and text setup into the writer of the cache
 * context. Strokes and fills are wrapped in gsave and grestore, so their paint, width, cap, join
 * and dash settings do not carry over to later drawing. The pattern writer that turns paints into
 * PostScript is created on first use and reused after that. Text setup writes the node's transform
 * and clip, selects a cached font by name, moves to the text position and flips the y axis.
 */
package app.core;

public final class PostScriptGraphics
{
    public PatternWriter psWriter;
    public CacheContext stream;

    public PostScriptGraphics(CacheContext stream)
    {
        this.stream = stream;
    }

    /**
     * Created on the first request and shared by every later stroke and fill on this instance.
     */
    public final PatternWriter getPsWriter()
    {
        if (psWriter == null)
        {
            psWriter = new PatternWriter(stream);
        }

        return psWriter;
    }

    public final void strokePath(StrokeStyle stroke) throws Exception
    {
        // A missing stroke, a missing brush or an empty brush writes nothing at all, not even an
        // empty gsave and grestore pair.
        if (stroke != null && stroke.getBrush() != null && !stroke.getBrush().isEmpty())
        {
            stream.getContext().writeLine("gsave");

            getPsWriter().writePaint(stroke.getBrush());

            stream.getContext().writeFormattedLine("{0} setlinewidth", CharUtil.formatNumber(stroke.getScale()));

            int cap = LineStyleUtils.getCapStyle(stroke);
            stream.getContext().writeFormattedLine("{0} setlinecap", Integer.toString(cap));
            int join = LineStyleUtils.getJoinStyle(stroke);
            stream.getContext().writeFormattedLine("{0} setlinejoin", Integer.toString(join));

            // Only phase 3 writes a miter limit; any other value keeps the limit already in the
            // graphics state.
            if (stroke.getPhase() == 3)
            {
                stream.getContext().writeFormattedLine("{0} setmiterlimit", CharUtil.formatNumber(stroke.getMiterLimit()));
            }

            if (stroke.getDashStyle() != 0)
            {
                // The dash array depends on whether the cap is something other than 0 (butt), and
                // the stroke width is then written as the offset operand of setdash.
                float[] dashes = LineStyleUtils.getDashArray(stroke, cap != 0);
                stream.getContext().writeFloats(dashes);
                stream.getContext().space();
                stream.getContext().writeKeyword(CharUtil.formatNumber(stroke.getWidth()));
                stream.getContext().writeLine("setdash");
            }

            stream.getContext().writeLine("stroke");
            stream.getContext().writeLine("grestore");
        }
    }

    public final void fillPath(GraphicsObject paint) throws Exception
    {
        if (paint != null && !paint.isEmpty())
        {
            stream.getContext().writeLine("gsave");

            getPsWriter().writePaint(paint);

            stream.getContext().writeLine("fill");

            stream.getContext().writeLine("grestore");
        }
    }

    public final void drawText(TextItem node) throws Exception
    {
        AffineTransform matrix;

        if (node.getTransform() != null)
        {
            matrix = node.getTransform().copy();
        }
        else
        {
            matrix = new AffineTransform();
        }

        // For synthetic bold, the matrix takes the node's created transform through copyFrom.
        if (node.getFont().isSyntheticBold())
        {
            matrix.copyFrom(node.createTransform());
        }

        if (!matrix.isIdentity())
        {
            stream.getContext().writeMatrix(matrix);
        }

        if (FontChecks.hasDataLength(node))
        {
            stream.getContext().writeClip(node.getFill());
        }

        FontCacheEntry fontEntry = stream.getOrCreateEntry(node.getFont().getFont());

        stream.getContext().writeKeyword(Text2.format("/AW{0}", fontEntry.getName()));
        stream.getContext().writeKeyword(CharUtil.formatNumber(node.getFont().getFontSize()));
        stream.getContext().writeLine("selectfont");

        stream.getContext().writeFormattedLine3("{0} {1} moveto", CharUtil.formatCoordinate(Float.intBitsToFloat((int)node.getPosition())), CharUtil
            .formatCoordinate(PointPacker.unpackY(node.getPosition())));

        AffineTransform position = new AffineTransform();

        // A (1, -1) scale is written after the moveto, which mirrors the y axis for the text that
        // follows.
        position.applyScale(1f, -1f);
        stream.getContext().writeMatrix(position);

        stream.getContext().writeFormattedLine("{0} setrgbcolor", PdfWriter.formatColor(node.getColor()));
    }
}
