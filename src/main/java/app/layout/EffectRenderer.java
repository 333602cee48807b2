/*
 * Draws an effect of width shape around an element as a bitmap. transform splits the element,
 * renders the first part as a mask, and builds an effect image whose alpha is clipped to that
 * mask. It returns a new state holding the image followed by the rest of the split.
 * renderEffectMask turns the width into a pixel outline, and composeAlphaMask merges any two
 * encoded images by alpha.
 */
package app.layout;

import app.core.BitmapImage;
import app.core.BitmapPixels;
import app.core.ByteBuffer2;
import app.core.ByteEncoder;
import app.core.Color2;
import app.core.ColorRange;
import app.core.DataNode;
import app.core.GraphicsState6;
import app.core.MathUtil;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.StreamUtils2;

public final class EffectRenderer extends ImageExporter2 {
    /**
     * Effect width: zero makes transform return its input unchanged, and renderEffectMask scales
     * it to pixels.
     */
    public DoubleValue shape;

    public EffectRenderer(DoubleValue shape, ShapeHandle handle) {
        super(handle);
        this.shape = shape;
    }

    // Lowers the alpha of each pixel of data to the mask's alpha (or its inverse) and returns the result as PNG-like bytes
    public static byte[] composeAlphaMask(byte[] data, byte[] mask, boolean invert) throws Exception {
        BitmapImage result = new BitmapImage(data);
        try {
            BitmapImage maskImg = new BitmapImage(result.getWidth3(), result.getHeight3());
            try {
                BitmapImage tmp = new BitmapImage(mask);
                try {
                    // Stretches the whole mask onto a blank image of data's size, so index i in
                    // both renderers below is the same pixel.
                    tmp.copyRegion(new Rectangle(0, 0, tmp.getWidth3(), tmp.getHeight3()), maskImg, new Rectangle(0, 0, maskImg.getWidth3(), maskImg.getHeight3()));
                } finally {
                    tmp.close();
                }
                BitmapPixels t2 = maskImg.newRenderer();
                BitmapPixels t1 = result.newRenderer();
                for (int i = 0; i < t2.getPixelCount(); i += 1) {
                    byte alpha;
                    if (invert) {
                        alpha = (byte) (255 - (t2.getAlpha(i) & 255));
                    } else {
                        alpha = t2.getAlpha(i);
                    }
                    // Alpha only ever goes down. Data alpha 200 with mask 120 gives 120, or 135
                    // when inverted, and data alpha 100 stays. The & 255 compares the bytes as
                    // unsigned.
                    if ((t1.getAlpha(i) & 255) > (alpha & 255)) {
                        t1.setAlpha(i, alpha);
                    }
                }
                // Writes the changed alpha back into both bitmaps before result is encoded.
                t2.copyToBitmap();
                t1.copyToBitmap();
                maskImg.close();
                // Cleared so the outer finally block does not close it a second time.
                maskImg = null;
                ByteBuffer2 dest = new ByteBuffer2();
                try {
                    result.saveFormat(dest, 6);
                    byte[] buf = StreamUtils2.toByteArray(dest);
                    return buf;
                } finally {
                    dest.close();
                }
            } finally {
                if (maskImg != null) {
                    maskImg.close();
                }
            }
        } finally {
            result.close();
        }
    }

    @Override
    public final GraphicsState6 transform(GraphicsState6 g) throws Exception {
        if (MathUtil.isZero(this.shape.getNumber())) {
            return g;
        }
        GraphicsState6[] t = ElementSplitter.splitElement(g, 32768);
        byte[] outlineMask = this.renderWith(t[0], 200.0f, Color2.MASK_FILL);
        // If nothing is rendered for the first part, the element is left as it was.
        if (outlineMask == null) {
            return g;
        }
        GraphicsState6 outlineTmp = t[0];
        byte[] source = null;
        // Picks the effect image. A dirty source gives a tinted shadow of the default render.
        // Otherwise it is an outline render at 96 dpi when the source scale is nonzero and at 48
        // dpi when it is zero.
        if (this.getSource().isDirty()) {
            source = ImageEffects.shadowTinted(this.renderDefault(outlineTmp), this.scaleToPixels(this.shape.getNumber()), Color2.TINT_COLOR, this.hasNoData());
        } else if (this.getSource().getScale() != 0) {
            source = this.renderEffectMask(outlineTmp, 96.0f);
        } else {
            source = this.renderEffectMask(outlineTmp, 48.0f);
        }
        // Each alpha becomes the lower of the two, so the effect survives only where the first
        // part's mask is opaque.
        byte[] outlineImg = EffectRenderer.composeAlphaMask(outlineMask, source, false);

        app.core.ContentRenderer cache = this.getOrCreateCache();
        Rect2 rect = cache.renderContent(t[0]);
        DataNode img = new DataNode(rect.getPositionBits(), rect.getSizeBits(), outlineImg);

        GraphicsState6 ret = new GraphicsState6();
        ret.addChild(img);
        // The second part of the split, when present, follows the image unchanged.
        if (t[1] != null) {
            ret.addChild(t[1]);
        }

        return ret;
    }

    public final byte[] renderEffectMask(GraphicsState6 target, float dpi) throws Exception {
        GraphicsState6 outlineGs = LineStyleBuilder.evaluate(target, (float) this.shape.getNumber());

        int lineWidthPixels = this.scaleToPixels(this.shape.getNumber() * (dpi / 96.0f));
        // At 48 dpi the width is first scaled by 0.5. A result of 2 pixels or less at a reduced
        // dpi falls back to 96 dpi and the unscaled width.
        if (lineWidthPixels <= 2 && !MathUtil.areEqual(dpi, 96.0)) {
            dpi = ((float) 96);
            lineWidthPixels = this.scaleToPixels(this.shape.getNumber());
        }

        byte[] outlineMask = this.renderWith(outlineGs, dpi, Color2.KEY_COLOR);
        BitmapImage outlineImg = new BitmapImage(outlineMask);
        try {
            outlineImg.mapPixels(new ColorRange(Color2.KEY_COLOR, 0));
            ByteEncoder outlineEff = new ByteEncoder(outlineImg);
            outlineEff.setWidth(lineWidthPixels);
            // The width must be set before flush, and flush must run before the bytes are read.
            outlineEff.flush();
            return outlineEff.toByteArray();
        } finally {
            outlineImg.close();
        }
    }

}
