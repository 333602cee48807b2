/*
 * Draws a soft edge around a path by stacking stroke copies of its outline, each narrower than the
 * last, whose alphas add up to the color's alpha. renderPreview rescales the path about its bounds
 * origin and builds the layers with buildFadeLayers. Unless the alpha stays at 255, it then turns
 * them into a bitmap through renderScaled and encodeToBytes.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BitmapImage;
import app.core.BoundsEncoder;
import app.core.ByteEncoder;
import app.core.Color2;
import app.core.ColorMatrices;
import app.core.ContentRenderer;
import app.core.DataNode;
import app.core.FloatBits;
import app.core.GraphicsRenderer;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.MathUtil;
import app.layout.Paint2;
import app.core.ValueHolder4;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StrokeStyle;
import app.core.SymbolCanvas;
import app.core.UnitConverter2;

public final class FadeRenderer {
    /**
     * Shrinks gs by 1/scaleFactor before rasterizing and sizes the image back up by scaleFactor,
     * so with 2 the content is drawn at half resolution; the transform on gs is modified in place.
     */
    public static GraphicsState6 renderScaled(GraphicsState6 gs, int alpha, int scaleFactor, DocumentContext ctx)
            throws Exception {
        float scale = (float) (1.0 / scaleFactor);
        if (gs.getTransform() == null) gs.setTransform(new AffineTransform());
        gs.getTransform().scaleWith(scale, scale, 1);
        float invScale = 1.0f / scale;

        ContentRenderer cm = new ContentRenderer();
        Rect2 bounds = cm.renderContent(gs);

        byte[] imageBytes = encodeToBytes(bounds, gs, alpha, ctx);
        // encodeToBytes gives null for a zero-pixel size, so an empty group results.
        if (imageBytes == null) return new GraphicsState6();

        LayoutRect info = ImageFormats.readInfo(imageBytes);
        long imgWA = FloatBits.packFloats(
                (float) info.getWidthInPoints(), (float) info.getHeightInPoints());
        // Width comes from the low 32 bits of the packed pair, height from the high bits.
        float imgWidth = Float.intBitsToFloat((int) imgWA);
        float imgHeight = FloatBits.unpackHighFloat(imgWA);

        // Centers the image over the rendered bounds, then converts back to unscaled coordinates
        // with invScale.
        float bx = (bounds.getX() - (imgWidth - bounds.getWidth()) / 2.0f)
                * invScale;
        float by = (bounds.getY() - (imgHeight - bounds.getHeight()) / 2.0f)
                * invScale;
        long sizePacked = FloatBits.packFloats(imgWidth * invScale, imgHeight * invScale);

        GraphicsState6 result = new GraphicsState6();
        long drawPos = PointPacker.packFloats(bx, by);
        result.addChild(new DataNode(drawPos, sizePacked, imageBytes));
        return result;
    }

    /**
     * Layer i is pm as a stroke fadeWidth minus i steps wide, so the stroke's middle is covered by
     * every layer and its outer edge only by the first; computeAlpha picks each alpha so that
     * after layer k the composite reaches k/layers of the color's alpha.
     */
    public static GraphicsState6 buildFadeLayers(PathNode pm, double fadeWidth, Color2 color) {
        GraphicsState6 result = new GraphicsState6();
        float step = UnitConverter2.pointsToEmu(1);
        float currentWidth = (float) fadeWidth;
        // One layer per point, as converted by pointsToEmu; a width under one step still gets one
        // layer.
        int layers = (int) (fadeWidth / step);
        if (layers == 0) layers++;
        double frac = 1.0 / layers;
        int diffAlpha = computeAlpha(frac, color.alpha(), 0);
        int cumAlpha = blendAlpha(0, diffAlpha);

        for (int i = 0; i < layers; i++) {
            if (diffAlpha != 0) {
                PathNode pmNew = pm.copyNode(true);
                pmNew.setStyle(null);
                if (pmNew.getShape() == null) {
                    pmNew.setShape(new StrokeStyle(new Color2(diffAlpha, color), currentWidth));
                } else {
                    pmNew.getShape().setBrush(new ValueHolder4(new Color2(diffAlpha, color)));
                    pmNew.getShape().setScale(currentWidth);
                    StrokeStyle la = pmNew.getShape();
                    // Dashes are multiplied by the original width over this layer's width, so they
                    // scale inversely with the layer width.
                    float factor = pm.getShape().getScale() / currentWidth;
                    if (la.getActiveDashes() != null && la.getActiveDashes().length != 0) {
                        float[] dashes = new float[la.getActiveDashes().length];
                        for (int j = 0; j < la.getActiveDashes().length; j++) {
                            dashes[j] = la.getActiveDashes()[j] * factor;
                        }
                        la.setActiveDashes(dashes);
                        la.setDashStyle(5);
                    }
                }
                pmNew.getShape().setPhase(2);
                result.addChild(pmNew);
            }
            currentWidth -= step;
            diffAlpha = computeAlpha((i + 2) * frac, color.alpha(), cumAlpha);
            cumAlpha = blendAlpha(cumAlpha, diffAlpha);
        }
        return result;
    }

    public static GraphicsState6 renderPreview(PathNode pm, double fadeWidth, Color2 color, int scaleFactor,
            boolean inward, DocumentContext doc) throws Exception {
        if (MathUtil.isZero(fadeWidth)) {
            GraphicsState6 gs = new GraphicsState6();
            gs.addChild(pm);
            return gs;
        }

        ContentRenderer cm = new ContentRenderer();
        PathNode pmUnstyled = (PathNode) pm.copy();
        pmUnstyled.setShape(null);
        Rect2 bounds = cm.renderContent(pmUnstyled);

        long originPacked = BoundsEncoder.encodeBounds(bounds);
        float minDim = Math.min(bounds.getWidth(), bounds.getHeight());
        double effectiveWidth;
        if (!MathUtil.isDegenerate(minDim)) {
            // A fade not smaller than the box's smaller side is capped at 90% of that side.
            if (minDim <= fadeWidth) {
                effectiveWidth = minDim * 0.9;
            } else {
                effectiveWidth = fadeWidth;
            }

            float halfFade = (float) effectiveWidth / 2.0f;
            float sign = inward ? 1.0f : -1.0f;
            float signedHalf = sign * halfFade;
            // Scales about the bounds origin by the larger per-axis factor: for a 100 by 50 box
            // and fade 20, inward gives max(10/90+1, 10/40+1) = 1.25 and outward gives max(0.889,
            // 0.75) = 0.889.
            float scaleX = signedHalf / (bounds.getWidth() - halfFade) + 1.0f;
            float scaleY = signedHalf / (bounds.getHeight() - halfFade) + 1.0f;
            float scale = Math.max(scaleX, scaleY);

            AffineTransform matrix = new AffineTransform();
            matrix.translateWith(
                    -Float.intBitsToFloat((int) originPacked), -PointPacker.unpackY(originPacked), 1);
            matrix.scaleWith(scale, scale, 1);
            matrix.translateWith(
                    Float.intBitsToFloat((int) originPacked), PointPacker.unpackY(originPacked), 1);

            // pm is changed here, before buildFadeLayers copies it, so every layer carries the
            // scaling.
            if (pm.getTransform() == null) {
                pm.setMatrix(matrix);
            } else {
                pm.getTransform().concatenate(matrix, 1);
            }
        } else {
            effectiveWidth = fadeWidth;
        }

        int alpha2 = color.alpha();
        // A capped fade lowers the alpha in proportion: side 10 and fade 20 give width 9 and alpha
        // int(255*0.45) = 114.
        if (effectiveWidth < fadeWidth) {
            alpha2 = (int) (alpha2 * (effectiveWidth / fadeWidth));
        } else {
            effectiveWidth = fadeWidth;
        }
        Color2 fadeColor = new Color2(255, color);
        GraphicsState6 gs = buildFadeLayers(pm, effectiveWidth, fadeColor);

        // When pm has a non-empty fill and isLastChildValid holds, an unstroked copy filled with
        // the opaque color goes on top of the layers.
        if (pm.isLastChildValid() && pm.getStyle() != null
                && !pm.getStyle().isEmpty()) {
            PathNode fillPath = pm.copyNode(true);
            fillPath.setShape(null);
            fillPath.setStyle(new ValueHolder4(fadeColor));
            gs.addChild(fillPath);
        }

        // Below full alpha the group is rasterized, with alpha2 passed on as the color-matrix
        // argument in encodeToBytes.
        if (alpha2 == 255) return gs;
        return renderScaled(gs, alpha2, scaleFactor, doc);
    }

    /**
     * Rasterizes gs at the pixel size of bounds after translating it so the bounds' corner is the
     * bitmap origin, which changes its transform in place; the canvas is released before the
     * encoder reads the bitmap, and the bitmap is closed last.
     */
    public static byte[] encodeToBytes(Rect2 bounds, GraphicsState6 gs, int compression, DocumentContext ctx)
            throws Exception {
        int pixW = MathUtil.roundToPixel(
                UnitConverter2.roundUpTo635(bounds.getWidth()));
        int pixH = MathUtil.roundToPixel(
                UnitConverter2.roundUpTo635(bounds.getHeight()));
        if (pixW == 0 || pixH == 0) return null;

        if (gs.getTransform() == null) gs.setTransform(new AffineTransform());
        gs.getTransform().translateWith(-bounds.getX(), -bounds.getY(), 1);

        BitmapImage bitmap = new BitmapImage(pixW, pixH);
        try {
            SymbolCanvas canvas = new SymbolCanvas(bitmap);
            try {
                GraphicsRenderer renderer = new GraphicsRenderer(ctx.getRange().getSettings());
                try {
                    renderer.renderNode(gs, canvas.getCanvas());
                } finally {
                    renderer.finish();
                }
            } finally {
                canvas.releaseCanvas();
            }

            ByteEncoder encoder = new ByteEncoder(bitmap);
            try {
                encoder.colorFilter().concatColorMatrix(
                        ColorMatrices.saturation(compression));
                encoder.flush();
                return encoder.toByteArray();
            } finally {
                encoder.close();
            }
        } finally {
            bitmap.close();
        }
    }

    /**
     * Solves c + d(1-c) = colorAlpha/255*frac for the new layer's alpha d over the cumulative c:
     * with 4 layers at alpha 255 the first layer gets 63 and the second
     * int((0.5-63/255)/(1-63/255)*255) = 85.
     */
    public static int computeAlpha(double frac, int colorAlpha, int cumAlpha) {
        double cumFrac = cumAlpha / 255.0;
        int result = (int) ((colorAlpha / 255.0 * frac - cumFrac)
                / (1.0 - cumFrac) * 255.0);
        if (result < 0 && result > colorAlpha) return colorAlpha;
        return result;
    }

    /**
     * Composites d over c as c + d(1-c), truncated; 85 over 63 gives 127.
     */
    public static int blendAlpha(int cumAlpha, int diffAlpha) {
        double cumFrac = cumAlpha / 255.0;
        return (int) ((cumFrac + diffAlpha / 255.0 * (1.0 - cumFrac))
                * 255.0);
    }
}
