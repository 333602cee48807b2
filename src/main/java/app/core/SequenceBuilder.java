package app.core;

import android.graphics.Bitmap;

/** Processes a sequence of nodes. */
public final class SequenceBuilder extends ChainBuilder<ImageWriter>
{
    public final ImageWriter firstItem()
    {
        // A default encoder is added only when the chain is empty, so build never sees an empty
        // list. Repeated calls add nothing more.
        if (nodes.isEmpty())
            nodes.add(new AndroidBitmapEncoder());

        return (ImageWriter) build();
    }
    
    public final SequenceBuilder addItem()
    {
        // Unlike firstItem, this always appends, even when nodes already holds encoders.
        nodes.add(new AndroidBitmapEncoder());
        return this;
    }
    
    /** Indicates the rendering options. */ 
    public static final class RenderOptions
    {
        public byte format;
        /**
         * width, height, quality and bitDepth are boxed so they can be null. Only quality gets a
         * value in the constructor; the rest start null.
         */
        public Integer width;
        public Integer height;
        public Integer quality;
        public Integer bitDepth;
        public double horizontalDpi;
        public double verticalDpi;
        public Rect2 callback;
        public Bitmap bitmap;
    
        /**
         * Defaults to false, so encoding stays off until setEnabled(true) is called.
         */
        public boolean enabled;

        /** Gets an {@link android.graphics.Bitmap} created that is to be displayed.
         * @return A {@code Bitmap} that is to be displayed */
        public final Bitmap getBitmap()
        {
            return bitmap;
        }
        
        /** Gets the height, in pixels, of {@link #getBitmap()}.
         * @return The height of {@code Bitmap}. */
        public final Integer getHeight()
        {
            // May return null when no height was set. Unboxing it straight into an int would
            // throw.
            return height;
        }
       
        /** Gets the width, in pixels, of {@code Bitmap()}.
         * @return The width of {@code Bitmap}. */
        public final Integer getWidth()
        {
            return width;
        }
        
        /** Gets the quality of an encoded image.
         * @return The quality of an encoded image. */
        public final Integer getQuality()
        {
            return quality;
        }
        
        /** Gets the bit depth of an encoded image.
         * @return The bit depth of an encoded image. */
        public final Integer getBitDepth()
        {
            return bitDepth;
        }
        
        /** Gets the image file format of encoded image.
         * @return The image file format of encoded image. */
        public final Byte getFormat()
        {
            // Boxes the primitive field, so the result is never null.
            return format;
        }
        
        /** Gets the vertical DPI of the source image.
         * @return The vertical DPI of the source image. */
        public final double getVerticalDpi()
        {
            return verticalDpi;
        }
        
        /** Gets the horizontal DPI of the source image.
         * @return The horizontal DPI of the source image. */
        public final double getHorizontalDpi()
        {
            return horizontalDpi;
        }
        
        /** Sets the image file format of encoded image.
         * @param value The image file format of encoded image.
         * @return An object which contains rendering options. */
        public final RenderOptions setFormat(byte value)
        {
            // Every setter returns this so that calls can be chained on one RenderOptions.
            format = value;
            return this;
        }
        
        /** Sets an {@link android.graphics.Bitmap} created that is to be displayed.
         * @param value An {@code Bitmap} that is to be displayed.
         * @return An object which contains rendering options. */
        public final RenderOptions setBitmap(Bitmap value)
        {
            bitmap = value;
            return this;
        }
        
        /** Sets the height, in pixels, of {@link #getBitmap()}.
         * @param value The height of {@code Bitmap}.
         * @return An object which contains rendering options. */
        public final RenderOptions setHeight(Integer value)
        {
            height = value;
            return this;
        }
        
        /** Sets the width, in pixels, of {@code Bitmap()}.
         * @param value The width in pixels, of {@code Bitmap}.
         * @return An object which contains rendering options. */
        public final RenderOptions setWidth(Integer value)
        {
            width = value;
            return this;
        }
        
        /** Sets the quality of an encoded image.
         * @param value The quality of an encoded image.
         * @return An object which contains rendering options. */
        public final RenderOptions setQuality(Integer value)
        {
            quality = value;
            return this;
        }
        
        /** Sets the bit depth of an encoded image.
         * @param value The bit depth of an encoded image. 
         * @return An object which contains rendering options. */
        public final RenderOptions setBitDepth(Integer value)
        {
            bitDepth = value;
            return this;
        }
        
        /** Sets the result callback.
         * @param value The result callback.
         * @return An object which contains rendering options. */
        public final RenderOptions setCallback(Rect2 value)
        {
            callback = value;
            return this;
        }
        
        /** Sets the vertical DPI of the source image.
         * @param value The vertical DPI of the source image.
         * @return An object which contains rendering options. */
        public final RenderOptions setVerticalDpi(double value)
        {
            verticalDpi = value;
            return this;
        }
        
        /** Sets the horizontal DPI of the source image.
         * @param value The horizontal DPI of the source image.
         * @return An object which contains rendering options. */
        public final RenderOptions setHorizontalDpi(double value)
        {
            horizontalDpi = value;
            return this;
        }
        
        /** Sets whether encoding is enabled.
         * @param value Whether encoding is enabled.
         * @return An object which contains rendering options. */
        public final RenderOptions setEnabled(boolean value)
        {
            enabled = value;
            return this;
        }
        
        /** Initializes a new instance of the RenderOptions class. */
        public RenderOptions()
        {
            // These are the constructor defaults: format -128, quality 80 and 96 DPI on both axes.
            // Callers that skip the setters get these values.
            format = -128;
            quality = 80;
            // Both axes share one value until setHorizontalDpi or setVerticalDpi changes them
            // separately.
            horizontalDpi = verticalDpi = 96.0;
        }
    }
}
