package app.core;

/**
 * Writes paints and images into a PDF content stream: the fill or stroke paint of a shape (a solid
 * colour, or a pattern registered with the page resources), the line settings of a stroke, and
 * images placed as XObjects.
 */
public final class DrawingGridSettings {
    public final FormFieldContext document;
    public final PageResources resources;
    public final PdfStreamObject stream;

    public DrawingGridSettings(FormFieldContext document, PageResources resources, PdfStreamObject stream) {
        this.document = document;
        this.resources = resources;
        this.stream = stream;
    }

    /**
     * Sets the fill (or, with stroke, the stroke) paint. Solid colours go through the document's
     * graphics state, which skips a paint already set; other paints become a pattern over bounds,
     * whose device-space extent is viewPort. A paint the renderer makes no pattern for sets
     * nothing.
     */
    public final void writeFillPattern(GraphicsObject fill, boolean stroke, Rect2 bounds, Rect2 viewPort) throws Exception {
        if (fill instanceof ValueHolder4) {
            Color2 color = ((ValueHolder4) fill).getValue7();
            if (!document.getBuffer().isPaintSet(color, stroke)) {
                document.getBuffer().registerPaint(color, stroke, stream, resources);
            }
            return;
        }
        NamedResource pattern = resources.addPattern(fill, bounds, viewPort);
        if (pattern == null) {
            return;
        }
        stream.writeName(stroke ? "/Pattern CS" : "/Pattern cs");
        stream.writeName("/" + pattern.getValue() + (stroke ? " SCN" : " scn"));
    }

    /**
     * Sets the line width, cap, join, miter limit and dash pattern of the stroke, then its paint.
     */
    public final void writeBorderPattern(StrokeStyle stroke, Rect2 bounds) throws Exception {
        PdfWriter writer = stream.getWriter();
        writer.writeFloatValue(stroke.getScale());
        writer.writeRaw(" w ");
        // Render hints 1 and 17 are square caps, 2 and 18 round ones; the rest are butt caps.
        int cap;
        switch (stroke.getRenderHint()) {
            case 1:
            case 17:
                cap = 2;
                break;
            case 2:
            case 18:
                cap = 1;
                break;
            default:
                cap = 0;
                break;
        }
        writer.writeRaw(cap + " J ");
        // Phase 1 is a bevel join, 2 a round one, anything else a miter.
        int join = stroke.getPhase() == 1 ? 2 : stroke.getPhase() == 2 ? 1 : 0;
        writer.writeRaw(join + " j ");
        writer.writeFloatValue(stroke.getMiterLimit());
        writer.writeRaw(" M ");
        float[] dashes = stroke.getActiveDashes();
        writer.writeRaw("[");
        if (stroke.getDashStyle() != 0 && dashes != null) {
            // Dash lengths are in stroke widths: {3, 1} at width 2 gives [6 2].
            for (int i = 0; i < dashes.length; i++) {
                if (i > 0) {
                    writer.space();
                }
                writer.writeFloatValue(dashes[i] * stroke.getScale());
            }
            writer.writeRaw("] ");
            writer.writeFloatValue(stroke.getWidth() * stroke.getScale());
        } else {
            writer.writeRaw("] 0");
        }
        writer.writeRaw(" d ");
        writeFillPattern(stroke.getBrush(), true, bounds, bounds);
    }

    /**
     * Draws an image over rect, trimmed by crop when given. The page's y axis points down, so the
     * image's unit square is mapped with its y flipped.
     */
    public final void writeTextBlock(byte[] imageData, Rect2 rect, Margins crop) throws Exception {
        AffineTransform placement = new AffineTransform(rect.getWidth(), 0f, 0f, -rect.getHeight(), rect.getX(),
                rect.getY() + rect.getHeight());
        drawImage(imageData, placement, crop, null);
    }

    /**
     * Draws an image with its unit square mapped by placement. The image is told where it ends up
     * (placement, then the enclosing transform when given) so it can pick its resolution.
     */
    public final void drawImage(byte[] imageData, AffineTransform placement, Margins crop, AffineTransform enclosing) throws Exception {
        PdfImage image = resources.addImage(imageData, crop);
        AffineTransform onPage = placement.copy();
        if (enclosing != null) {
            onPage.concatenate(enclosing, 1);
        }
        image.setOptions(onPage);
        stream.writeName("q");
        stream.writeEntry(placement, "cm");
        stream.writeName("/" + image.getValue() + " Do");
        stream.writeName("Q");
    }
}
