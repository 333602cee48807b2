/*
 * Wraps an Android Bitmap together with its frame dimensions, dpi and an image-format code. It
 * decodes from bytes, streams or a texture-brush blob and writes back out in one of five formats.
 * The constructors other than the no-argument one end in fitToFrame, which pads a bitmap smaller
 * than its frame and stores it with format and frame through assign. The decoding constructors
 * first go through the static decodeImage, then copy its bitmap, dimensions and flagged value.
 * Pixel edits, color filters and transforms replace the held bitmap and set modified, while save
 * dispatches on the stored format code through saveFormat.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BitmapImage extends BitmapHolder {
    /**
     * Copied from the decoder options' isAllowOverflow result by decodeImage and the decoding
     * constructors, returned by isFlagged and passed to saveCompressed as the options' enabled
     * setting.
     */
    public boolean flagged;

    /**
     * Set once the pixels are changed after decoding, so the source bytes no longer match them.
     */
    public boolean modified;

    public BitmapImage() {
    }

    /**
     * Detects the format from the stream itself, so the stream must sit at the image start;
     * decodeImage puts the position back afterwards.
     */
    public static Bitmap decodeBitmap(OutputPosition seekableStream) throws Exception {
        return decodeImage(seekableStream, ImageFormats.detectFormatStream(seekableStream), null, null).getBitmap();
    }

    /**
     * Decodes the whole image only to read hasAlpha, so the cost is that of a full decode.
     */
    public static boolean hasAlphaBytes(byte[] bArr) throws Exception {
        return decodeBitmap(new ByteBuffer2(bArr)).hasAlpha();
    }

    public static Bitmap emptyBitmap() {
        return BitmapOps.createEmpty();
    }

    /**
     * Frames the bitmap at its own pixel size at 96 dpi with format code 7, so no padding happens
     * and save later takes the saveFormatSeven path.
     */
    public BitmapImage(Bitmap bitmap) {
        fitToFrame(bitmap, 7, LayoutRect.ofSizePoints(bitmap.getWidth(), bitmap.getHeight(), 96.0d, 96.0d));
    }

    public BitmapImage(Bitmap bitmap, float xDpi, float yDpi) {
        // As above, but the frame carries the given resolution.
        fitToFrame(bitmap, 7, LayoutRect.ofSizePoints(bitmap.getWidth(), bitmap.getHeight(), xDpi, yDpi));
    }

    /**
     * Defaults to 96 dpi in both directions and, through the next constructor, to ARGB_8888.
     */
    public BitmapImage(int width, int height) {
        this(width, height, 96.0f, 96.0f);
    }

    public BitmapImage(int width, int height, float xDpi, float yDpi) {
        this(width, height, xDpi, yDpi, Bitmap.Config.ARGB_8888);
    }

    public BitmapImage(int width, int height, float xDpi, float yDpi, int pixelFormat) {
        this(width, height, xDpi, yDpi, BitmapConfigs.toBitmapConfig(pixelFormat));
    }

    /**
     * Any Throwable from creating or filling the bitmap is rethrown as BitmapCreationException
     * carrying only the cause's text, so the original stack trace is lost.
     */
    public BitmapImage(int width, int height, int pixelFormat, byte[] pixels) {
        try {
            Bitmap created = Bitmap.createBitmap(width, height, BitmapConfigs.toBitmapConfig(pixelFormat));
            BitmapOps.fillPixels(created, pixels, pixelFormat);
            fitToFrame(created, 7, LayoutRect.ofSizePoints(width, height, 96.0d, 96.0d));
        } catch (Throwable th) {
            throw new BitmapCreationException(th.toString());
        }
    }

    /**
     * Creates a blank bitmap exactly the frame's size, so fitToFrame never pads it.
     */
    public BitmapImage(int width, int height, float xDpi, float yDpi, Bitmap.Config config) {
        fitToFrame(Bitmap.createBitmap(width, height, config), 7, LayoutRect.ofSizePoints(width, height, xDpi, yDpi));
    }

    public BitmapImage(byte[] bArr) throws Exception {
        this(bArr, null);
    }

    public BitmapImage(byte[] bArr, LayoutRect layoutRect) throws Exception {
        this(bArr, layoutRect, (byte) 0);
    }

    /**
     * When the bytes aren't recognised but pass the DIB check, they are read back through
     * readLimited and the format is detected again on the result. Unsupported codes throw
     * IllegalArgumentException naming the code. The passed layoutRect only sizes simple-type
     * decodes inside decodeImage; the frame kept is the one the decoder returns.
     */
    public BitmapImage(byte[] bArr, LayoutRect layoutRect, byte b) throws Exception {
        int detectFormat = ImageFormats.detectFormat(bArr);
        if (detectFormat == 0 && ImageFormats.isDibBytes(bArr)) {
            bArr = ImageFormats.readLimited(new BinaryReader(new ByteBuffer2(bArr)), bArr.length);
            detectFormat = ImageFormats.detectFormat(bArr);
        }
        if (ImageFormats.isSupportedType(detectFormat)) {
            BitmapImage decodeImage = decodeImage(new ByteBuffer2(bArr), detectFormat, layoutRect, null);
            fitToFrame(decodeImage.getBitmap(), detectFormat, decodeImage.getDimensions());
            configureDpi(decodeImage.getDimensions(), detectFormat);
            this.flagged = decodeImage.flagged;
            return;
        }
        throw new IllegalArgumentException("Parameter is not valid. FileFormat=" + detectFormat);
    }

    /**
     * Same flow as the byte constructor without the DIB retry; the filter stream goes to
     * decodeImage as the sink for simple-type decodes, and the stream position is restored there.
     */
    public BitmapImage(OutputPosition seekableStream, FilterStream filterStream) throws Exception {
        int detectFormatStream = ImageFormats.detectFormatStream(seekableStream);
        if (ImageFormats.isSupportedType(detectFormatStream)) {
            BitmapImage decodeImage = decodeImage(seekableStream, detectFormatStream, null, filterStream);
            fitToFrame(decodeImage.getBitmap(), detectFormatStream, decodeImage.getDimensions());
            configureDpi(decodeImage.getDimensions(), detectFormatStream);
            this.flagged = decodeImage.flagged;
            return;
        }
        throw new IllegalArgumentException("Parameter is not valid. FileFormat=" + detectFormatStream);
    }

    /**
     * Builds a bitmap from a blob whose getValue is 2, in this order: decode, crop to the source
     * rectangle, apply the blob's transform, fade by getMinValue, then frame and set dpi.
     */
    public BitmapImage(ByteBlob byteBlob) throws Exception {
        if (byteBlob.getValue() != 2) {
            throw new IllegalArgumentException("Texture brush is expected.");
        }
        byte[] bArr = byteBlob.getData();
        int detectFormat = ImageFormats.detectFormat(bArr);
        if (!ImageFormats.isSupportedType(detectFormat)) {
            throw new IllegalArgumentException("Parameter is not valid. FileFormat=" + detectFormat);
        }
        BitmapImage decodeImage = decodeImage(new ByteBuffer2(bArr), detectFormat, null, null);
        Bitmap bitmap = decodeImage.getBitmap();
        LayoutRect layoutRect = decodeImage.getDimensions();
        Rect2 sourceRect = byteBlob.getMode();
        // Crop the image to the brush's source rectangle when one is set
        if (!Rect2.areEqual(sourceRect, Rect2.EMPTY)) {
            // The cropped copy starts at 0,0 with the source rectangle's size, and the new frame
            // keeps the decoded image's point width and height.
            Rectangle sourceBounds = sourceRect.toIntRect();
            Rectangle targetBounds = new Rectangle(0, 0, sourceBounds.getWidth(), sourceBounds.getHeight());
            Bitmap croppedBitmap = Bitmap.createBitmap(targetBounds.getWidth(), targetBounds.getHeight(), Bitmap.Config.ARGB_8888);
            BitmapOps.copyRect(bitmap, sourceBounds, croppedBitmap, targetBounds);
            layoutRect = LayoutRect.ofBounds(0, 0, targetBounds.getWidth(), targetBounds.getHeight(), decodeImage.getDimensions().getWidthPoints(), decodeImage.getDimensions().getHeightPoints());
            bitmap = croppedBitmap;
        }
        Bitmap brushBitmap = BitmapTransforms.transformBrush(byteBlob.getTransform(), bitmap);
        // Opacity is applied only for values in [0, 1); 1 or more and negatives leave the bitmap
        // as is. Example: 0.5 gives paint alpha (int) 127.5 = 127, and the bitmap is redrawn
        // through that paint into a new ARGB_8888 bitmap.
        float opacity = byteBlob.getMinValue();
        double d = opacity;
        if (d >= 0.0d && d < 1.0d) {
            Bitmap fadedBitmap = Bitmap.createBitmap(brushBitmap.getWidth(), brushBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fadedBitmap);
            Paint paint = new Paint();
            paint.setAlpha((int) (opacity * 255.0f));
            canvas.drawBitmap(brushBitmap, 0.0f, 0.0f, paint);
            brushBitmap = fadedBitmap;
        }
        fitToFrame(brushBitmap, detectFormat, layoutRect);
        configureDpi(layoutRect, detectFormat);
        this.flagged = decodeImage.flagged;
    }

    /**
     * Format 0 is rejected up front. Simple types go through MetafileImageReader with the
     * layoutRect size packed into one long (0 when layoutRect is null) and take their dimensions
     * from the pixel size and the dpi the reader leaves in options. Other types read their
     * dimensions with readByType before decoding. The result is filled through setDimensions and
     * setBitmap rather than fitToFrame, so no padding is applied.
     */
    public static BitmapImage decodeImage(OutputPosition seekableStream, int format, LayoutRect layoutRect, FilterStream filterStream) throws Exception {
        if (format == 0) {
            throw new IllegalArgumentException("The image format is not supported. FileFormat=" + FileFormatNames.getName(format));
        }
        BlockBuilder.Options options = new BlockBuilder.Options().withMaxLines(format);
        // The position read here goes back through writeLong in the finally block whether or not
        // decoding throws; writeLong(0L) runs before either decoder.
        long position = seekableStream.getPosition();
        long defaultSize = 0L;
        Bitmap bitmap;
        LayoutRect dimensions;
        try {
            seekableStream.writeLong(0L);
            if (ImageFormats.isSimpleType(format)) {
                long size = layoutRect != null ? LongPacker.packLongs(layoutRect.getWidth(), layoutRect.getHeight()) : defaultSize;
                options.withMaxLines(format).enableWrap().withScaledSize(size).withMaxWidth().withSink(filterStream);
                bitmap = new MetafileImageReader().decode(seekableStream, options);
                dimensions = LayoutRect.ofSizePoints(bitmap.getWidth(), bitmap.getHeight(), options.getHorizontalDpi(), options.getVerticalDpi());
            } else {
                dimensions = ImageFormats.readByType(seekableStream, format);
                // The library's decoder first, then the platform's.
                bitmap = new BlockBuilder().addSpacer().addLineBreak().buildWithDefault().read(seekableStream, options);
            }
        } finally {
            seekableStream.writeLong(position);
        }
        BitmapImage bitmapImage = new BitmapImage();
        bitmapImage.setDimensions(dimensions);
        bitmapImage.setBitmap(bitmap);
        // flagged mirrors what the decoder left in the options' isAllowOverflow.
        bitmapImage.flagged = options.isAllowOverflow();
        return bitmapImage;
    }

    /**
     * Replaces the bitmap with the filtered result and marks the image modified.
     */
    public final void applyColorEffect(ColorFilterChain colorFilterChain) {
        setBitmap(BitmapTransforms.applyColorFilter(getBitmap(), colorFilterChain));
        this.modified = true;
    }

    /** Adjusts brightness, contrast and gamma; bitmaps over the pixel limit are left alone. */
    public final void applyTransform(ImageAdjustment adjustment) {
        if (adjustment.isIdentity() || ImageFormats.exceedsPixelLimit(getBitmap().getWidth(), getBitmap().getHeight())) {
            return;
        }
        setBitmap(adjustment.apply(getBitmap()));
        this.modified = true;
    }

    /**
     * Bitmaps over the pixel limit are left untouched and not marked modified. For rotation code 2
     * the flip runs before the rotation; for every other code the rotation runs first, so the
     * rotation code decides the order of the two steps.
     */
    public final void applyTransform(ImageTransform imageTransform) {
        if (ImageFormats.exceedsPixelLimit(getBitmap().getWidth(), getBitmap().getHeight())) {
            return;
        }
        if (imageTransform.getRotation() == 2) {
            setBitmap(BitmapTransforms.rotate(BitmapTransforms.flip(getBitmap(), imageTransform.getFlipX(), imageTransform.getFlipY()), imageTransform.getRotation()));
        } else {
            setBitmap(BitmapTransforms.flip(BitmapTransforms.rotate(getBitmap(), imageTransform.getRotation()), imageTransform.getFlipX(), imageTransform.getFlipY()));
        }
        this.modified = true;
    }

    public static void writeBitmap(Bitmap bitmap, OutputPosition seekableStream) throws Exception {
        BitmapImage bitmapImage = new BitmapImage(bitmap);
        bitmapImage.saveJpeg(seekableStream);
        // The wrapper gives up its bitmap reference after writing. saveJpeg may already have
        // swapped in the options' bitmap.
        bitmapImage.setBitmap(null);
    }

    /**
     * Accepts only RGB_565, ARGB_4444 and ARGB_8888 and returns 0 for each of them; any other
     * config, including null, throws IllegalStateException.
     */
    public static int validateConfig(Bitmap.Config config) {
        if (config != Bitmap.Config.RGB_565 && config != Bitmap.Config.ARGB_4444 && config != Bitmap.Config.ARGB_8888) {
            throw new IllegalStateException("Unknown bitmap type.");
        }
        return 0;
    }

    /**
     * Returns null when the bitmap has no alpha or when the encoder reports no change; otherwise
     * the encoded alpha bytes.
     */
    public final byte[] extractAlphaMask() {
        validateConfig(getBitmap().getConfig());
        if (!getBitmap().hasAlpha()) {
            return null;
        }
        ImageData2 b = BitmapOps.encode(getBitmap(), true);
        if (b.isChanged()) {
            return b.getAlpha();
        }
        return null;
    }

    /**
     * ARGB_8888 bitmaps are encoded as they are; others are copied into a new ARGB_8888 bitmap
     * inside a temporary wrapper, which the finally block clears after encoding, even on failure.
     * This image itself is never cleared here.
     */
    public final ImageData2 toArgb8888() {
        BitmapImage bitmapImage = null;
        try {
            if (getBitmap().getConfig() == Bitmap.Config.ARGB_8888) {
                bitmapImage = this;
            } else {
                Bitmap bitmap = getBitmap();
                Rectangle boundsRectangle = boundsRectangle();
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                Bitmap converted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
                BitmapOps.copyRect(bitmap, boundsRectangle, converted, boundsRectangle);
                bitmapImage = new BitmapImage(converted);
            }
            return bitmapImage.toEncoded(false);
        } finally {
            if (bitmapImage != this && bitmapImage != null) {
                bitmapImage.clear();
            }
        }
    }

    /**
     * With z set, the bitmap is binarized into packed bits, skipping the config check and
     * BitmapOps.encode.
     */
    public final ImageData2 toEncoded(boolean z) {
        if (z) {
            return new ImageData2(new BitmapBinarizer().toPackedBits(getBitmap()), null, false, 2, 1);
        }
        validateConfig(getBitmap().getConfig());
        return BitmapOps.encode(getBitmap(), false);
    }

    /**
     * Normalizing is grayscale conversion here, so it also sets modified.
     */
    @Override // app.core.BitmapHolder
    public final void normalize() {
        toGrayscale();
    }

    @Override // app.core.BitmapHolder
    public final boolean isFlagged() {
        return this.flagged;
    }

    public static byte[] identityBytes(byte[] bArr) {
        return bArr;
    }

    @Override // app.core.BitmapHolder
    public final void fitToFrame(Bitmap bitmap, int format, LayoutRect layoutRect) {
        if (bitmap.getWidth() < layoutRect.getWidth() || bitmap.getHeight() < layoutRect.getHeight()) {
            int width = layoutRect.getWidth();
            int height = layoutRect.getHeight();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int left = (width - bitmapWidth) / 2;
            int top = (height - bitmapHeight) / 2;
            int drawLeft = left > 0 ? left - 1 : left;
            Bitmap framed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(framed);
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setFilterBitmap(false);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(bitmap, drawLeft, top, paint);
            bitmap = framed;
        }
        // assign stores bitmap, format code and frame together.
        assign(bitmap, format, layoutRect);
    }

    public final void saveCompressed(OutputPosition seekableStream, int i) throws Exception {
        // Writes through saveJpeg with quality i, the image dpi, flagged as the enabled setting
        // and the full bounds as the callback rectangle; afterwards the bitmap left in options
        // replaces the held one.
        SequenceBuilder.RenderOptions options = new SequenceBuilder.RenderOptions().setQuality(i).setHorizontalDpi(getXDpi()).setVerticalDpi(getYDpi()).setEnabled(this.flagged).setCallback(Rect2.fromIntRect(boundsRectangle()));
        new SequenceBuilder().addItem().firstItem().saveJpeg(getBitmap(), seekableStream, options);
        setBitmap(options.getBitmap());
    }

    public final void saveCompressedQuality(OutputPosition seekableStream, int i, int i2, byte b) throws Exception {
        // Writes through saveTiff with i as height, i2 as bit depth and b as format, per the
        // option setters; the held bitmap is kept.
        SequenceBuilder.RenderOptions options = new SequenceBuilder.RenderOptions().setHeight(i).setBitDepth(i2).setHorizontalDpi(getXDpi()).setVerticalDpi(getYDpi()).setFormat(b);
        new SequenceBuilder().addItem().firstItem().saveTiff(getBitmap(), seekableStream, options);
    }

    /**
     * Writes through savePng with the image dpi and the full bounds, then adopts the bitmap the
     * options hold, as saveCompressed does.
     */
    public final void saveJpeg(OutputPosition seekableStream) throws Exception {
        SequenceBuilder.RenderOptions options = new SequenceBuilder.RenderOptions().setHorizontalDpi(getXDpi()).setVerticalDpi(getYDpi()).setCallback(Rect2.fromIntRect(boundsRectangle()));
        new SequenceBuilder().addItem().firstItem().savePng(getBitmap(), seekableStream, options);
        setBitmap(options.getBitmap());
    }

    /**
     * GIF output takes no options and leaves the held bitmap in place.
     */
    public final void saveGif(OutputPosition seekableStream) throws Exception {
        new SequenceBuilder().addItem().firstItem().saveGif(getBitmap(), seekableStream);
    }

    /**
     * Writes through saveBmp with only the bounds callback, then adopts the options' bitmap;
     * format code 7 reaches here.
     */
    public final void saveFormatSeven(OutputPosition seekableStream) throws Exception {
        SequenceBuilder.RenderOptions options = new SequenceBuilder.RenderOptions().setCallback(Rect2.fromIntRect(boundsRectangle()));
        new SequenceBuilder().addItem().firstItem().saveBmp(getBitmap(), seekableStream, options);
        setBitmap(options.getBitmap());
    }

    @Override // app.core.BitmapHolder
    public final void toGrayscale() {
        setBitmap(GrayscaleConverter.convert(getBitmap()));
        this.modified = true;
    }

    @Override // app.core.BitmapHolder
    public final void mapPixels(ColorRange colorRange) {
        // Pixels inside colorRange become fully transparent and all others become DEFAULT_COLOR
        // (black). The work happens in a new image with the same dpi.
        Color2 transparent = Color2.fromArgb(0, 0, 0, 0);
        Color2 foreground = Color2.DEFAULT_COLOR;
        BitmapHolder bitmapHolder = new BitmapImage(getWidth3(), getHeight3(), getXDpi(), getYDpi(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < getBitmap().getWidth(); x++) {
            for (int y = 0; y < getBitmap().getHeight(); y++) {
                int argb = colorRange.contains(new Color2(getBitmap().getPixel(x, y))) ? transparent.getArgb() : foreground.getArgb();
                bitmapHolder.getBitmap().setPixel(x, y, argb);
            }
        }
        // The new bitmap is adopted and the temporary holder drops its reference, so only this
        // image holds it.
        setBitmap(bitmapHolder.getBitmap());
        bitmapHolder.setBitmap(null);
        this.modified = true;
    }

    @Override // app.core.BitmapHolder
    public final void setPixelColor(int x, int y, Color2 color) {
        // Writes straight into the held bitmap, which must be mutable or Android throws.
        getBitmap().setPixel(x, y, color.getArgb());
        this.modified = true;
    }

    @Override // app.core.BitmapHolder
    public final int getPixel2(int x, int y) {
        return getBitmap().getPixel(x, y);
    }

    @Override // app.core.BitmapHolder
    public final Rectangle boundsRectangle() {
        return new Rectangle(0, 0, getBitmap().getWidth(), getBitmap().getHeight());
    }

    @Override // app.core.BitmapHolder
    public final Bitmap getBitmap2() {
        return getBitmap();
    }

    /**
     * Always 0 when it returns, since validateConfig throws for any other config.
     */
    @Override // app.core.BitmapHolder
    public final int getBytesPerPixel() {
        return validateConfig(getBitmap().getConfig());
    }

    @Override // app.core.BitmapHolder
    public final void saveFormat(OutputPosition seekableStream, int i) throws Exception {
        normalizeDpi();
        if (i == 5) {
            saveCompressed(seekableStream, 80);
        } else if (i == 6) {
            saveJpeg(seekableStream);
        } else if (i == 7) {
            saveFormatSeven(seekableStream);
        } else if (i == 8) {
            saveCompressedQuality(seekableStream, 6, 0, (byte) -128);
        } else if (i == 9) {
            saveGif(seekableStream);
        } else {
            throw new IllegalStateException("Cannot save in this image format.");
        }
    }

    @Override // app.core.BitmapHolder
    public final BitmapImage cropRect(Rectangle rectangle) {
        // A rectangle that reports isEmpty yet matches the bitmap's width and height yields a full
        // mutable ARGB_8888 copy instead of a crop.
        if (rectangle.isEmpty() && MathUtil.areEqual(getBitmap().getWidth(), rectangle.getWidth()) && MathUtil.areEqual(getBitmap().getHeight(), rectangle.getHeight())) {
            return new BitmapImage(getBitmap().copy(Bitmap.Config.ARGB_8888, true));
        }
        // The crop is clamped to the bitmap bounds. DPI and image format carry over to the result.
        Rectangle intersect = Rectangle.intersect(rectangle, boundsRectangle());
        // An intersection with no area makes Bitmap.createBitmap throw, since Android requires
        // width and height above 0.
        Bitmap createBitmap = Bitmap.createBitmap(getBitmap(), intersect.getLeft(), intersect.getTop(), intersect.getWidth(), intersect.getHeight());
        BitmapImage bitmapImage = new BitmapImage(createBitmap, getXDpi(), getYDpi());
        bitmapImage.setImageFormat(getImageFormat());
        return bitmapImage;
    }

    @Override // app.core.BitmapHolder
    public final BitmapImage cropAndScale(Rectangle rectangle, long j, float f, float f2) {
        Rectangle intersect = Rectangle.intersect(boundsRectangle(), rectangle);
        // The packed size holds the width in the low and the height in the high 32 bits
        Bitmap scaled = ImageScaler.scale(Bitmap.createBitmap(getBitmap(), intersect.getLeft(), intersect.getTop(), intersect.getWidth(), intersect.getHeight()), (int) j, (int) (j >>> 32));
        return new BitmapImage(scaled, f, f2);
    }

    @Override // app.core.BitmapHolder
    public final BitmapPixels newRenderer() {
        return new BitmapPixels(getBitmap());
    }

    /**
     * Draws source of this bitmap into destination of target, mirrored across x when mirrorX is set and
     * across y when mirrorY is set.
     */
    @Override // app.core.BitmapHolder
    public final void drawMirrored(Rect2 source, BitmapImage target, Rect2 destination, boolean mirrorX, boolean mirrorY) {
        // Draws straight onto the target's bitmap, so it must be mutable; only the target is
        // marked modified.
        Canvas canvas = new Canvas(target.getBitmap());
        int scaleY = -1;
        int scaleX = mirrorX ? -1 : 1;
        if (!mirrorY) {
            scaleY = 1;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{scaleX, 0.0f, 0.0f, 0.0f, scaleY, 0.0f, 0.0f, 0.0f, 1.0f});
        float x = destination.getX();
        // The scale of -1 reflects coordinates, so the destination is negated first to land back
        // on destination. Example: x 10, width 30 becomes -40 to -10, which is drawn over 10 to 40.
        if (mirrorX) {
            x = (-x) - destination.getWidth();
        }
        float y = destination.getY();
        if (mirrorY) {
            y = (-y) - destination.getHeight();
        }
        // Left, top and right are rounded to whole pixels while bottom keeps its fraction; the
        // source rectangle is rounded edge by edge.
        float left = Math.round(x);
        float top = Math.round(y);
        float right = Math.round(x + destination.getWidth());
        float bottom = y + destination.getHeight();
        Rect rect = new Rect(Math.round(source.getX()), Math.round(source.getY()), Math.round(source.getRight()), Math.round(source.getBottom()));
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(getBitmap(), rect, rectF, GraphicsRenderer.defaultPaint);
        target.modified = true;
    }

    @Override // app.core.BitmapHolder
    public final void copyRegion(Rectangle source, BitmapImage target, Rectangle destination) {
        // Only the target's pixels change, so only the target is marked modified.
        BitmapOps.copyRect(getBitmap(), source, target.getBitmap(), destination);
        target.modified = true;
    }

    public final boolean isModified() {
        return this.modified;
    }

    /**
     * Copies the pixels out for editing; BitmapPixels.copyToBitmap writes them back.
     */
    public final BitmapPixels lockPixels() {
        // modified is set up front because the caller may write pixels back at any time after this
        // returns.
        this.modified = true;
        return new BitmapPixels(getBitmap());
    }

    /**
     * Saves in the image's own format (the code fitToFrame stored; 7 for a bitmap made in memory).
     */
    public final void save(OutputPosition seekableStream) throws Exception {
        // Unknown codes make saveFormat throw after it has normalized the dpi.
        saveFormat(seekableStream, getImageFormat());
    }
}
