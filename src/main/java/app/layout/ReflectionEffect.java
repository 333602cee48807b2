/*
 * Builds a reflected copy of rendered content for an effect. transform checks the alignment order
 * and renders the visible part of a copy into a bitmap through renderReflectionBitmap. It wraps
 * that bitmap in a new graphics state and mirrors it about the content's centre. It then shifts
 * the state vertically and optionally blurs it. The source shape supplies the scale factor,
 * anchor, shape count and render settings, and receives status messages when a reflection or blur
 * is skipped.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BitmapImage;
import app.core.ByteEncoder;
import app.core.ContentRenderer;
import app.core.DataNode;
import app.core.FloatBits;
import app.core.GraphicsRenderer;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.ScaleTransformVisitor;
import app.core.SymbolCanvas;
import app.core.UnitConverter2;

public final class ReflectionEffect extends ImageExporter2 {
    public GraphicStyle2 params;
    public ReflectionEffect(GraphicStyle2 params, ShapeHandle source) {
        super(source);
        this.params = params;
    }

    @Override
    public final GraphicsState6 transform(GraphicsState6 icon) throws Exception {
        // Only orders 6, 7 and 8 are accepted; any other order logs a message and returns null.
        if (params.getOrder() != 7 && params.getOrder() != 6 && params.getOrder() != 8 ) {
            this.getSource().logStatus("Unexpected alignment of reflection, reflection will not be rendered");
            return null;
        }
        GraphicsState6 result = (GraphicsState6) icon.copy();
        int factor = this.getSource().getScale();
        // This box is measured before any scaling, so the mirror centre and the vertical offset
        // below use unscaled units.
        Rect2 actualBbox = new ContentRenderer().renderContent(result);
        ScaleTransformVisitor mg = new ScaleTransformVisitor();
        // Content is scaled up by the source factor for rendering, and the reflected state is
        // scaled back by the same ratio afterwards.
        if (1 != factor) {
            mg.applyScaleRatio(result, factor, 1);
        }
        Rect2 bbox = this.getOrCreateCache().renderContent(result);
        // getShearY is the kept fraction: with a box height of 100 and a value of 0.3, dY is 70
        // and only the bottom 30 units are rendered.
        float dY = bbox.getHeight() * (float) (1.0 - this.params.getShearY());
        Rect2 visibleBox = new Rect2(bbox.getX(), bbox.getY() + dY, bbox.getWidth(), bbox.getHeight() - dY);
        GraphicsState6 reflectedIcon = new GraphicsState6();
        // A zero or negative visible area leaves the reflected state empty, but the mirror and
        // offset transforms are still applied to it.
        if (visibleBox.getWidth() > 0.0f && visibleBox.getHeight() > 0.0f) {

            byte[] icon_bytes = renderReflectionBitmap(visibleBox, result);
            LayoutRect imgSize = ImageFormats.readInfo(icon_bytes);
            // The image size in points is packed into one long and stored with the bytes and the
            // box origin.
            long flip_long = FloatBits.packFloats((float)imgSize.getWidthInPoints(), (float)imgSize.getHeightInPoints());
            reflectedIcon.addChild(new DataNode(PointPacker.packFloats(bbox.getX(), bbox.getY()), flip_long, icon_bytes));
        }
        if (1 != factor) {
            mg.applyScaleRatio(reflectedIcon, 1, factor);
        }
        if (reflectedIcon.getTransform() == null) {
            reflectedIcon.setTransform(new AffineTransform());
        }
        // The centre's x is read back from the low 32 bits of the packed value and its y through
        // PointPacker.unpackY.
        long center_long = PointPacker.packFloats(actualBbox.getLeft() + actualBbox.getWidth() / 2.0f, actualBbox.getTop() + actualBbox.getHeight() / 2.0f);
        // Mirrors about the centre in three steps: move the centre to the origin, flip y, then
        // move it back.
        reflectedIcon.getTransform().translateWith(-Float.intBitsToFloat((int)center_long), -PointPacker.unpackY(center_long), 1);
        reflectedIcon.getTransform().scaleWith(1.0f, -1.0f, 1);
        reflectedIcon.getTransform().translateWith(Float.intBitsToFloat((int)center_long), PointPacker.unpackY(center_long), 1);
        // The offset adds the sheared height and getOriginY, then subtracts twice the gap between
        // the content's bottom and the anchor's bottom.
        float vOffset = actualBbox.getHeight() * (float) this.params.getShearY() + (float) this.params.getOriginY() - (actualBbox.getBottom() - this.getSource().getAnchor().getBottom()) * 2.0f;
        reflectedIcon.getTransform().translateWith(0.0f, vOffset, 1);
        // Blur uses getOriginX as its width only when the source has exactly two shapes; otherwise
        // a nonzero value is only reported.
        if (this.getSource().getShapeCount() == 2 && !MathUtil.isZero(params.getOriginX())) {
            FillProperties2 blur = new FillProperties2();
            blur.setWidth(scaleToPixels(params.getOriginX()));
            reflectedIcon = new ImageScaler(blur, this.getSource()).transform(reflectedIcon);
        } else  if (!MathUtil.isZero(params.getOriginX())) {
            this.getSource().logStatus("Blur is not applied to reflection in simplified DrawingML effects rendering mode.");
        }
        return reflectedIcon;
    }

    public final byte[] renderReflectionBitmap(Rect2 bbox, GraphicsState6 content) throws Exception {
        // The bitmap size is the box converted from points to pixels.
        int imgWidth = MathUtil.toInt(UnitConverter2.pointsToPixels(bbox.getWidth()));
        int imgHeight = MathUtil.toInt(UnitConverter2.pointsToPixels(bbox.getHeight()));
        if (content.getTransform() == null) {
            content.setTransform(new AffineTransform());
        }
        // Moves the box corner to the bitmap origin; this changes the transform of the content
        // passed in.
        content.getTransform().translateWith(-bbox.getX(), -bbox.getY(), 1);
        BitmapImage image = new BitmapImage(imgWidth, imgHeight);
        // Nested finally blocks finish the renderer before the canvas is released and close the
        // image last, even if encoding throws.
        try {
            SymbolCanvas canvas = new SymbolCanvas(image);
            try {
                SymbolCanvas.warmUp();
                GraphicsRenderer r = new GraphicsRenderer(this.getSource().getFirstPartSettings());
                try {
                    r.renderNode(content, canvas.getCanvas());
                } finally {
                    r.finish();
                }
            } finally {
                canvas.releaseCanvas();
            }
            ByteEncoder encoder = new ByteEncoder(image);
            // Both parameters are fractions scaled to 0–255, for example 0.5 becomes 127.
            encoder.setDimensions((int)(params.getShearX() * 255.0), (int)(255.0 * params.getPivotX()));
            encoder.flush();
            byte[] reflection_image = encoder.toByteArray();
            return reflection_image;
        } finally {
            image.close();
        }
    }


}
