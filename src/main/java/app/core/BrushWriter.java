package app.core;

/**
 * Writes brushes as XPS markup: a solid colour as SolidColorBrush, a texture as ImageBrush, a
 * linear gradient as LinearGradientBrush and a path gradient as RadialGradientBrush around its
 * centre point.
 */
public final class BrushWriter {
    private BrushWriter() {
    }

    public static void writeBrush(XamlElementWriter writer, DocumentWriterBase context, GraphicsObject brush) throws Exception {
        if (brush instanceof ByteBlob) {
            ByteBlob texture = (ByteBlob) brush;
            LayoutRect info = ImageFormats.readInfo(texture.getData());
            writeImageBrush(writer, context, texture.getData(), info.getWidth(), info.getHeight(), texture.getWrapMode(), texture.getTransform());
        } else if (brush instanceof RectangleElement) {
            writeLinearGradient(writer, (RectangleElement) brush);
        } else if (brush instanceof Graphic) {
            writeRadialGradient(writer, (Graphic) brush);
        } else {
            // A solid brush, or one XPS has no equivalent for, which is painted in its colour or
            // in the default colour.
            Color2 color = brush instanceof ValueHolder4 ? ((ValueHolder4) brush).getValue7() : Color2.DEFAULT_COLOR;
            writer.writeLabeled("SolidColorBrush");
            writer.setColorAttribute("Color", color);
            writer.endElement();
        }
    }

    /**
     * An image tiled from the origin at its pixel size. tileMode is 0 tile, 1 flip x, 2 flip y,
     * 3 flip both, 4 no tiling; transform may be null.
     */
    public static void writeImageBrush(XamlElementWriter writer, DocumentWriterBase context, byte[] data, int width, int height, int tileMode,
            AffineTransform transform) throws Exception {
        Rect2 box = new Rect2(0f, 0f, width, height);
        writer.writeLabeled("ImageBrush");
        writer.writeAttribute("ImageSource", context.imageName(data));
        writer.setBoundsAttribute("Viewbox", box);
        writer.writeAttribute("ViewboxUnits", "Absolute");
        writer.setBoundsAttribute("Viewport", box);
        writer.writeAttribute("ViewportUnits", "Absolute");
        writer.writeAttribute("TileMode", tileModeName(tileMode));
        if (!AffineTransform.isNullOrIdentity(transform)) {
            writer.setMatrixAttribute("Transform", transform);
        }
        writer.endElement();
    }

    public static String tileModeName(int tileMode) {
        switch (tileMode) {
            case 0:
                return "Tile";
            case 1:
                return "FlipX";
            case 2:
                return "FlipY";
            case 3:
                return "FlipXY";
            default:
                return "None";
        }
    }

    /** Tiling wrap modes repeat the gradient, flipping ones reflect it, clamping pads it. */
    public static String spreadMethod(int wrapMode) {
        switch (wrapMode) {
            case 0:
                return "Repeat";
            case 1:
            case 2:
            case 3:
                return "Reflect";
            default:
                return "Pad";
        }
    }

    /** Along the rectangle from its left to its right edge, through the brush transform. */
    public static void writeLinearGradient(XamlElementWriter writer, RectangleElement gradient) throws Exception {
        Rect2 bounds = gradient.getBounds();
        writer.writeLabeled("LinearGradientBrush");
        writer.writeAttribute("MappingMode", "Absolute");
        writer.writeAttribute("SpreadMethod", spreadMethod(gradient.getWrapMode()));
        writer.setPointAttribute("StartPoint", bounds.getLeft(), bounds.getTop());
        writer.setPointAttribute("EndPoint", bounds.getRight(), bounds.getTop());
        if (!AffineTransform.isNullOrIdentity(gradient.getTransform())) {
            writer.setMatrixAttribute("Transform", gradient.getTransform());
        }
        writer.writeLabeled("LinearGradientBrush.GradientStops");
        Stop[] stops = gradient.getChildren();
        if (stops != null && stops.length > 0) {
            for (Stop stop : stops) {
                writeStop(writer, stop.getType(), stop.getWeight());
            }
        } else {
            writeStop(writer, gradient.getFillStyle(), 0f);
            writeStop(writer, gradient.getBorderStyle(), 1f);
        }
        writer.endElement();
        writer.endElement();
    }

    /** From the centre colour at the centre point out to the first surrounding colour at the edge of the path's bounds. */
    public static void writeRadialGradient(XamlElementWriter writer, Graphic gradient) throws Exception {
        Rect2 bounds = new ContentRenderer().renderContent(gradient.getParent());
        long center = gradient.getHandle();
        float cx = Float.intBitsToFloat((int) center);
        float cy = PointPacker.unpackY(center);
        Color2[] surround = gradient.getOperands();
        Color2 edge = surround != null && surround.length > 0 ? surround[0] : gradient.getResult();
        writer.writeLabeled("RadialGradientBrush");
        writer.writeAttribute("MappingMode", "Absolute");
        writer.writeAttribute("SpreadMethod", spreadMethod(gradient.getWrapMode()));
        writer.setPointAttribute("Center", cx, cy);
        writer.setPointAttribute("GradientOrigin", cx, cy);
        writer.setFloatAttribute("RadiusX", Math.max(Math.abs(cx - bounds.getLeft()), Math.abs(bounds.getRight() - cx)));
        writer.setFloatAttribute("RadiusY", Math.max(Math.abs(cy - bounds.getTop()), Math.abs(bounds.getBottom() - cy)));
        if (!AffineTransform.isNullOrIdentity(gradient.getTransform())) {
            writer.setMatrixAttribute("Transform", gradient.getTransform());
        }
        writer.writeLabeled("RadialGradientBrush.GradientStops");
        writeStop(writer, gradient.getResult(), 0f);
        writeStop(writer, edge, 1f);
        writer.endElement();
        writer.endElement();
    }

    public static void writeStop(XamlElementWriter writer, Color2 color, float offset) throws Exception {
        writer.writeLabeled("GradientStop");
        writer.setColorAttribute("Color", color);
        writer.setFloatAttribute("Offset", offset);
        writer.endElement();
    }
}
