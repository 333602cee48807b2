package app.layout;

import app.core.AffineTransform;
import app.core.BitmapImage;
import app.core.BitmapPixels;
import app.core.ByteBuffer2;
import app.core.ByteEncoder;
import app.core.Color2;
import app.core.ColorFilterChain;
import app.core.ColorMatrices;
import app.core.ColorMatrix;
import app.core.DataNode;
import app.core.GraphicsState6;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.StreamUtils2;

/**
 * Static helpers that take encoded image bytes and return new bytes or drawables. Every bitmap,
 * buffer and encoder they create is released in a finally block.
 */
public final class ImageEffects 
{
    public static GraphicsState6 renderGlowTinted(
        ShapeHandle ir,
        byte[] raw,
        int radius,
        Color2 color,
        boolean doubleGlow)
    throws Exception
    {
        // The glow is added first, so the tint covers the whole enlarged image, including the glow
        // border.
        final byte[] _raw = addGlow(raw, radius, doubleGlow);
        return toDrawable(
            ir, 
            tintImage(_raw, color));
    }
    
    /**
     * The colour filters of a picture's effects (PartFactory builds one per effect type it knows,
     * against the theme the colours resolve in), ordered by getOrder; unknown effects are skipped.
     */
    public static java.util.Collection<ColorFilter> resolve(java.util.ArrayList<TypedValue4> effects, TableLookup theme)
    {
        java.util.ArrayList<ColorFilter> filters = new java.util.ArrayList<ColorFilter>();
        for (TypedValue4 effect : effects)
        {
            BaseShapeTransform filter = PartFactory.create(effect, theme);
            if (filter != null)
            {
                filters.add(filter);
            }
        }
        filters.sort(java.util.Comparator.comparingInt(ColorFilter::getOrder));
        return filters;
    }

    public static byte[] invert(byte[] data, int alphaAmt)
    throws Exception
    {
        // alphaAmt is used as the shadow radius, so the output grows by 2 * alphaAmt in each
        // dimension.
        final byte[] glowData = createShadow(data, alphaAmt, true);
        final BitmapImage shadow = new BitmapImage(glowData);
        
        try 
        {
            final BitmapPixels mem = shadow.newRenderer();
            
            for (int i = 0; i < mem.getPixelCount(); i++)
            {
                // Flips alpha per pixel as 255 - a; for example, 64 becomes 191 and 255 becomes
                // fully transparent.
                final byte alpha = (byte)(255 - (mem.getAlpha(i) & 0xFF));
                
                mem.setArgb(i, 
                    alpha,
                    mem.getRed(i),
                    mem.getGreen(i),
                    mem.getBlue(i));
            }
            
            // Pixel edits reach the bitmap only after this copy-back, so it must come before
            // saving.
            mem.copyToBitmap();
            
            final ByteBuffer2 dst = new ByteBuffer2();
            
            try 
            {
                // Saved with the same format code 6 that createShadow uses for its output.
                shadow.saveFormat(dst, 6);
                
                // Bytes are copied out here because dst is released in the finally block.
                return StreamUtils2.toByteArray(dst);
            }
            finally 
            {
                dst.release();
            }
        }
        finally 
        { 
            shadow.close();
        }
    }
    
    /**
     * Renders a shadow for the specified image.  
     * @param ir The image renderer.
     * @param raw The raw bytes of the image.
     * @param radius The shadow radius.
     * @param color The shadow color.
     * @param beforeObject If true, the image is placed before the shadow.
     * 
     * @return The drawable.
     */
    public static GraphicsState6 renderShadowed(
        ShapeHandle ir,
        byte[] raw,
        int radius,
        Color2 color,
        boolean beforeObject)
    throws Exception
    {
        // Here's how this works: basically we draw a shadow and add it.
        return toDrawable(
            ir, 
            shadowTinted(raw, radius, color, beforeObject));
    }
    
    /**
     * Renders a translucency of the original image (kind of like an opacity
     * effect but with a bitmap mask applied).
     * 
     * @param ir The document image.
     * @param raw The original data.
     * @param radius The spread radius.
     * @param color The color to use.
     * @param beforeObject True if inversed.
     * @param lengthBits The offset, x in the low 32 bits and y in the high 32 bits.
     * 
     * @return The graphics state 
     * */
    public static GraphicsState6 renderCropped(
        ShapeHandle ir,
        byte[] raw,
        int radius,
        Color2 color,
        boolean beforeObject,
        long lengthBits)
    throws Exception
    {
        // tinted is used twice: once as the source of the shadow, and again as the base that the
        // mask is applied to.
        final byte[] tinted = tintImage(raw, color);
        final ByteEncoder formatted = new ByteEncoder(tinted);
        
        try 
        {
            // Only the identity is applied, so colors are unchanged.
            formatted.colorFilter().concatColorMatrix(ColorMatrices.identity());
            formatted.flush();
            
            final byte[] shadowData = createShadow(formatted.toByteArray(), radius, beforeObject);
            final BitmapImage shadow = new BitmapImage(shadowData);
            final byte[] mask;
            
            try 
            {
                // Draw clipped
                final BitmapImage clipped = new BitmapImage(shadow.getWidth3(), shadow.getHeight3());
                
                try 
                {
                    // lengthBits holds x in the low 32 bits and y in the high 32 bits. (5L << 32)
                    // | 3 gives x 3, y 5. A negative x must be masked with 0xFFFFFFFFL when
                    // packed, or its sign bits corrupt y.
                    shadow.copyRegion(
                        new Rectangle(0, 0, shadow.getWidth3(), shadow.getHeight3()),
                        clipped,
                        new Rectangle((int)lengthBits, (int)(lengthBits >> 32), shadow.getWidth3(), shadow.getHeight3()));
                    
                    final ByteBuffer2 jpeg = new ByteBuffer2();
                    
                    try 
                    {
                        // JPEG keeps no alpha channel, so any transparency in clipped is lost in
                        // the mask.
                        clipped.saveJpeg(jpeg);
                        
                        // Read before jpeg is released in the finally block.
                        mask = jpeg.contents();
                    }
                    finally 
                    {
                        jpeg.release();
                    }
                }
                finally 
                { 
                    clipped.close();
                }
            }
            finally 
            {
                shadow.close();
            }
            
            return toDrawable(
                ir,
                ImageCompositor.composeAlphaMask(tinted, mask, true));
        }
        finally 
        { 
            formatted.close();
        }
    }
    
    /** Draws successive shadow rings until the radius is covered. */
    public static void applyShadowPasses(
        BitmapImage shadow,
        int radius)
    {
        // Ring i adds i + 1 to passes, so totals run 1, 3, 6, 10. Radius 5 draws rings 0, 1 and 2,
        // reaching 6, and no extra ring. Radius 0 or less draws nothing.
        int passes = 0;
        int i = 0;
        
        for (; passes < radius; i++)
        {   
            final int _i = i;
            
            drawShadowRing(shadow, _i);
            
            passes += (_i + 1);
        }
        
        
        // With radius 2 the loop reaches 3, so the formula would give -1; the forced 1 adds one
        // more ring at scale 1.
        final int passesLeft = radius == 2 ? 1 : radius - passes;
        
        if (passesLeft > 0)
            drawShadowRing(shadow, passesLeft);
    }
    
    /**
     * Creates a modestly realistic shadow in the image.
     * 
     * @param raw The raw data.
     * @param radius The radius.
     * @param color The color to tint it.
     * @param beforeObject The shadow should be drawn prior to the image.
     * */
    public static byte[] shadowTinted(
        byte[] raw,
        int radius,
        Color2 color,
        boolean beforeObject)
    throws Exception
    {  
        // The shadow is built first so that the tint covers the padded border as well.
        final byte[] shadow = createShadow(raw, radius, beforeObject);
        
        // Tint the shadow.
        return tintImage(shadow, color);
    }
    
    /**
     * Creates an image including a shadow.
     * 
     * @param raw The raw bytes.
     * @param radius The shadow radius.
     * @param beforeObject Draw shadow before rendering the image?
     * 
     * @return The new image.
     */
    public static byte[] createShadow(
        byte[] raw,
        int radius,
        boolean beforeObject)
    throws Exception
    {
        // The output is larger by 2 * radius per dimension, with the original at (radius, radius).
        // A 100x50 image with radius 4 becomes 108x58.
        final BitmapImage shadow = new BitmapImage(raw);
        
        try 
        {
            final BitmapImage result = new BitmapImage(
                shadow.getWidth3() + (radius * 2),
                shadow.getHeight3() + (radius * 2));
            
            try 
            {
                // Draw original image
                shadow.copyRegion(
                    new Rectangle(0, 0, shadow.getWidth3(), shadow.getHeight3()),
                    result,
                    new Rectangle(radius, radius, shadow.getWidth3(), shadow.getHeight3()));
                                
                if (beforeObject)
                {
                    // Make every pixel opaque, moving its alpha into the red channel.
                    final BitmapPixels mem = result.newRenderer();
                    
                    for (int i = 0; i < mem.getPixelCount(); i++)
                    {
                        // Green and blue are cleared; only the former alpha carries the shape into
                        // the blur.
                        mem.setArgb(i, 
                            (byte)0xFF, 
                            mem.getAlpha(i), 
                            0x00, 
                            0x00);
                    }
                    
                    mem.copyToBitmap();
                    
                    // Blur. Then rotate by one.
                    applyShadowPasses(result, radius);
                    
                    // Rotate.
                    final BitmapPixels blurred = result.newRenderer();
                    // Saved before the loop, which overwrites the last pixel first. Pixel 0 takes
                    // this value at the end.
                    final byte alphaLast = blurred.getAlpha(blurred.getPixelCount() - 1);
                    
                    // Runs from the end downward, so each read of pixel i - 1 happens before that
                    // pixel is rewritten.
                    for (int i = blurred.getPixelCount() - 1; i > 0; i--)
                    {
                        blurred.setArgb(i, 
                            blurred.getRed(i),
                            blurred.getGreen(i),
                            blurred.getBlue(i),
                            blurred.getAlpha(i - 1));
                    }
                    
                    blurred.setArgb(0,
                        blurred.getRed(0), 
                        blurred.getGreen(0), 
                        blurred.getBlue(0), 
                        alphaLast);
                    
                    blurred.copyToBitmap();
                    
                    final ByteBuffer2 png = new ByteBuffer2();
                    
                    try 
                    {
                        result.saveFormat(png, 6);
                        
                        return StreamUtils2.toByteArray(png);
                    }
                    finally 
                    {
                        png.release();
                    }
                }
                else 
                {
                    // Convert the empty portion to a shadow
                    final ByteEncoder enc = new ByteEncoder(result);
                    
                    try 
                    {
                        // The padding amount is the same radius used to enlarge the canvas.
                        enc.encodeWithPadding(radius);
                        
                        return enc.toByteArray();
                    }
                    finally 
                    {
                        enc.close();
                    }
                }
            }
            finally 
            {
                result.close();
            }
        }
        finally 
        {
            shadow.close();
        }
    }
    
    /**
     * Tints the colors in an image.
     * 
     * @param raw The raw data with a transparent background.
     * @param color The tint color.
     * */
    public static byte[] tintImage(byte[] raw, Color2 color)
    throws Exception
    {
        // Expects a transparent background: only alpha survives from the source, so opaque areas
        // become solid tint.
        final ByteEncoder formatted = new ByteEncoder(raw);
        
        try 
        {
            final ColorFilterChain cs = formatted.colorFilter();
            
            // The RGB rows are zero and the alpha row is kept; the last row adds the tint as a
            // constant. Color (255, 128, 0) sets every pixel's RGB to (1.0, 0.502, 0.0) and keeps
            // its alpha.
            cs.concatColorMatrix(ColorMatrix.multiply(
                new ColorMatrix(new float[][] 
                {
                    new float[] { 0f, 0f, 0f, 0f, 0f },
                    new float[] { 0f, 0f, 0f, 0f, 0f },
                    new float[] { 0f, 0f, 0f, 0f, 0f },
                    new float[] { 0f, 0f, 0f, 1f, 0f },
                    new float[] { color.red()/255f, color.green()/255f, color.blue()/255f, 0, 1f },
                }),
                ColorMatrices.saturation(color.alpha()))    // Alpha
            );
            
            formatted.flush();
            
            return formatted.toByteArray();
        }
        finally 
        { 
            formatted.close();
        }
    }
    
    /**
     * Applies a glow effect (kind of like two shadows...) around the image.
     * @param raw The raw data.
     * @param radius The radius of the glow (same unit as a prototype shadow). 
     * @param beforeObject Whether or not the glow is drawn BEFORE the image.
     * @return The image bytes.
     * */
    public static byte[] addGlow(
        byte[] raw,
        int radius,
        boolean beforeObject)
    throws Exception
    {
        // Like createShadow, this enlarges the canvas by radius on every side before spreading the
        // glow.
        final BitmapImage shadow = new BitmapImage(raw);
        
        try 
        {
            final BitmapImage result = new BitmapImage(
                shadow.getWidth3() + (radius * 2),
                shadow.getHeight3() + (radius * 2));
            
            try 
            {
                // Draw original image
                shadow.copyRegion(
                    new Rectangle(0, 0, shadow.getWidth3(), shadow.getHeight3()),
                    result,
                    new Rectangle(radius, radius, shadow.getWidth3(), shadow.getHeight3()));
                                
                if (beforeObject)
                {
                    // A small radius is doubled to widen the glow: 4 runs 8 passes, while 12 stays
                    // 12.
                    final int r = radius < 10 ? radius * 2 : radius;
                    
                    applyShadowPasses(result, r);
                    
                    final ByteBuffer2 png = new ByteBuffer2();
                    
                    try 
                    {
                        result.saveFormat(png, 6);
                        
                        return StreamUtils2.toByteArray(png);
                    }
                    finally 
                    {
                        png.release();
                    }
                }
                else 
                {
                    // Integer halving: 5 gives 2, and 1 gives 0, which draws no rings.
                    final int r = radius / 2;
                    
                    applyShadowPasses(result, r);
                    
                    // Apply the identity color matrix, then pad the result.
                    final ByteEncoder enc = new ByteEncoder(result);
                    
                    try 
                    {
                        final ColorFilterChain c = enc.colorFilter();
                        
                        c.concatColorMatrix(ColorMatrices.identity());
                        enc.flush();
                        
                        // Padding uses the full radius, not the halved r.
                        enc.encodeWithPadding(radius);
                        return enc.toByteArray();
                    }
                    finally 
                    {
                        enc.close();
                    }
                }
            }
            finally 
            {
                result.close();
            }
        }
        finally 
        {
            shadow.close();
        }
    }
    
    /**
     * Wraps the image bytes in a drawable that is scaled and centered on the
     * anchor of the document image.
     * */
    public static GraphicsState6 toDrawable(
        ShapeHandle ir,
        byte[] raw)
    throws Exception
    {
        // The image rect starts at 0,0.
        LayoutRect imgRect = ImageFormats.readInfo(raw);
        
        // Original bitmap size.
        final Rect2 _imgRect = new Rect2(
            (float)0, 
            (float)0, 
            (float)imgRect.getWidth(), 
            (float)imgRect.getHeight());
        
        final AffineTransform tform = new AffineTransform();
        // Converts inverse scale to scale: an inverse scale of 2 gives 0.5. An inverse scale of 0
        // gives an infinite scale rather than an exception.
        final float scaleFactor = 1.0f / ir.getInverseScale();
        tform.scaleWith(scaleFactor, scaleFactor, 0);
        
        // Measured before translating, so only the scaled size is used for centering.
        final Rect2 xformRect = tform.transformBounds(_imgRect);
        
        // Image should be centered.
        tform.translateWith(
            ir.getAnchor().getLeft() - (xformRect.getWidth() - ir.getAnchor().getWidth()) / 2.0f,
            ir.getAnchor().getTop() - (xformRect.getHeight() - ir.getAnchor().getHeight()) / 2.0f, 
            1);
        
        // Recomputed after translation to get the final position. For a 200x100 image at scale 0.5
        // with anchor left 10 and width 80, x = 10 - (100 - 80) / 2 = 0.
        final Rect2 position = tform.transformBounds(_imgRect);
        
        final DataNode img = new DataNode(position.getPositionBits(), position.getSizeBits(), raw);
        
        final GraphicsState6 drawable = new GraphicsState6();
        // Identity transform: all placement is baked into the node's position and size.
        drawable.setTransform(new AffineTransform());
        drawable.addChild(img);
        
        return drawable;
    }
    
    /**
     * Renders a few successive "ring" shadows on the shadow image.
     * @param shadow The shadow image. This is inout.
     * @param scale The scale
     * */
    public static void drawShadowRing(
        BitmapImage shadow,
        int scale)
        {
            // scale must be zero or more; a negative value gives a negative index into offsets. At
            // 0 all nine copies land on the origin.
            final int s = scale;
            
            // Copy the image and apply a color matrix to the copy.
            final BitmapImage shadowSrc = new BitmapImage(shadow.getWidth3(), shadow.getHeight3());
            
            try 
            {
                shadow.copyRegion(
                    new Rectangle(0, 0, shadow.getWidth3(), shadow.getHeight3()),
                    shadowSrc,
                    new Rectangle(0, 0, shadow.getWidth3(), shadow.getHeight3()));
                
                final ColorFilterChain cs = new ColorFilterChain();
                
                // Applied only to the copy, so each ring stamps a reduced-saturation version.
                cs.concatColorMatrix(ColorMatrices.saturation(50));
                shadowSrc.applyColorEffect(cs);

                // Now copy this into the correct location (9 times)
                final Rectangle src = new Rectangle(0, 0, shadow.getWidth3(), shadow.getHeight3());
                final Rectangle[] offsets = new Rectangle [] 
                {
                    new Rectangle(s, s, shadow.getWidth3(), shadow.getHeight3()),
                    new Rectangle(-s, -s, shadow.getWidth3(), shadow.getHeight3()),
                    new Rectangle(s, -s, shadow.getWidth3(), shadow.getHeight3()),
                    new Rectangle(-s, s, shadow.getWidth3(), shadow.getHeight3()),
                    
                    new Rectangle(0, 0, shadow.getWidth3(), shadow.getHeight3()),
                    new Rectangle(0, -s, shadow.getWidth3(), shadow.getHeight3()),
                    new Rectangle(0, s, shadow.getWidth3(), shadow.getHeight3()),
                    
                    new Rectangle(-s, 0, shadow.getWidth3(), shadow.getHeight3()),
                    new Rectangle(s, 0, shadow.getWidth3(), shadow.getHeight3()),
                };
                
                for (int i = 0; i < 9; i++)
                {
                    // Starting at offset s rotates the order in which the nine positions are
                    // stamped; for s of 0 or more, each position is still used exactly once.
                    int offset = i + s;
                    
                    // Keeps the index in 0..8; for example, s 4 and i 7 give 11, which becomes 2.
                    if (offset >= 9) 
                        offset = offset % 9;
                        
                    shadowSrc.copyRegion(src, shadow, offsets[offset]);
                }
            }
            finally 
            {
                shadowSrc.close();
            }
        }
}
