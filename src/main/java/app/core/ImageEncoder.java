/*
 * Writes one image's pixel data to an output stream under a numeric compression code, and records
 * the values that describe what was written: color type, bits per component, palette, alpha mask,
 * size dictionary, and whether pixels were altered. The factories build a RenderOptions2, and the
 * constructor settles the compression code. writeImage calls decodeImage, which may crop and
 * downsample according to the transforms added by addTransform. For code 6 it then copies or
 * recompresses the encoded image; for other codes it writes decoded samples through
 * writeConvertedImage. createFilter reads dictionary, bitsPerComponent and colorType, so it must
 * run after writeImage.
 */
package app.core;

import java.util.ArrayList;

public final class ImageEncoder {
    public Color2[] palette;
    /**
     * Set by decodeImage; true when the decoded image was returned without cropping or scaling.
     */
    public boolean rawCopy;
    /**
     * Alpha samples kept apart from the color data. Null or stale unless set by writeImage or
     * writeConvertedImage.
     */
    public byte[] alphaData;
    public int bitsPerComponent;
    public ColorType colorType;
    /**
     * Pixels per 72 units of the largest placed width, computed in decodeImage; stays 0 when no
     * transforms are used.
     */
    public double scaleX;
    public double scaleY;
    public ArrayList<AffineTransform> transforms = new ArrayList<AffineTransform>();
    /**
     * Set when colors were drawn onto a fill or scaled by alpha.
     */
    public boolean converted = false;
    public byte[] imageBytes;
    public LayoutRect dictionary;
    public Margins source;
    public RenderOptions2 params;

    /**
     * The compression code lives in params' minimum. When hinted is set, it is forced to 3, with a
     * warning if a different nonzero code had been requested. Otherwise an explicit nonzero code
     * is kept. Code 0 becomes 6 when detectFormat reports 5, and 3 in every other case.
     */
    public ImageEncoder(byte[] imageBytes, Margins source, RenderOptions2 params) throws Exception {
        this.imageBytes = imageBytes;
        this.source = source;
        this.params = params;
        if (this.params.isHinted()) {
            if (this.params.getMinimum() != 0 && this.params.getMinimum() != 3) {
                this.params.getFont().onEvent(2, this.params.getDepth(),
                        "Unsupported codec for Cmyk color space is set. Using Flate instead.");
            }
            this.params.setMinimum(3);
            return;
        }
        if (this.params.getMinimum() != 0) {
            return;
        }
        if (ImageFormats.detectFormat(this.imageBytes) == 5) {
            this.params.setMinimum(6);
            return;
        }
        this.params.setMinimum(3);
    }

    /**
     * Equals alpha*v + (1-alpha)*255. For v = 0 and alpha = 0.5 this is 127.5, which rounds
     * half-even to 128.
     */
    public static byte blendWithWhite(byte b, double alpha) {
        int val = b & 0xFF;
        return (byte) ((int) MathUtils.roundHalfEven(alpha * (val - 255) + 255));
    }

    /**
     * Scales the channel by alpha, so 200 at alpha 0.5 becomes 100.
     */
    public static byte applyAlphaScale(byte b, double alpha) {
        int val = b & 0xFF;
        return (byte) ((int) MathUtils.roundHalfEven(alpha * val));
    }

    /**
     * Leaves the compression code at 0 so that the constructor chooses it from the image format.
     * Quality and the warning callback come from the context settings.
     */
    public static ImageEncoder fromImageSpec(CacheContext ctxt, byte[] imageBytes, Margins source) throws Exception {
        RenderOptions2 params = new RenderOptions2();
        params.setMaximum(ctxt.getSettings().getImageQuality());
        params.setFont(ctxt.getSettings().getWarningCallback());
        params.setDepth(9);
        params.setClipped(false);
        return new ImageEncoder(imageBytes, source, params);
    }

    /**
     * dashed is the inverse of isPdfA and decides whether transparency may be kept. hinted is set
     * when getThreads() returns 1, which forces code 3 and RGB conversion.
     */
    public static ImageEncoder fromImageObject(FormFieldContext formField, byte[] imageBytes, Margins source) throws Exception {
        RenderOptions2 params = new RenderOptions2();
        params.setMinimum(formField.getOwner().getImageCompression());
        params.setMaximum(formField.getOwner().getQuality());
        params.setDashed(!formField.getOwner().isPdfA());
        params.setEnabled(formField.getOwner().getResources().isEnabled());
        params.setThreshold(formField.getOwner().getResources().getSize());
        params.setOffset(formField.getOwner().getResources().getPadding());
        params.setFont(formField.getOwner().getSource());
        params.setDepth(5);
        params.setClipped(formField.getOwner().getFlatten());
        params.setHinted(formField.getOwner().getThreads() == 1);
        return new ImageEncoder(imageBytes, source, params);
    }

    public final boolean isConverted() {
        return this.converted;
    }

    public final int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    public final ColorType getColorType() {
        return this.colorType;
    }

    public final LayoutRect getDictionary() {
        return this.dictionary;
    }

    public final byte[] getAlphaData() {
        return this.alphaData;
    }

    public final Color2[] getPalette() {
        return this.palette;
    }

    public final void logOpaqueTransparency() {
        this.params.getFont().onEvent(2, this.params.getDepth(), "Transparency does not conform to PDF/A standard. Transparent image has been made opaque.");
    }

    /**
     * Codes 4 and 5 both build LZW parameters from the recorded width, bit depth and component
     * count, and only code 4 sets early change. Any code outside 1 to 8 throws.
     */
    public final StreamFilter createFilter() {
        switch (this.params.getMinimum()) {
            case 1: {
                return null;
            }
            default: {
                throw new IllegalStateException("Unknown image compression filter type.");
            }
            case 2: {
                return new PassThroughFilter();
            }
            case 3:
                return new FlateFilter();
            case 4:
            case 5: {
                LzwParams params = new LzwParams();
                params.setBitsPerComponent(this.bitsPerComponent);
                params.setColumns(this.dictionary.getWidth());
                params.setColors(this.colorType.getComponentCount());
                params.setEarlyChange(this.params.getMinimum() == 4);
                return params;
            }
            case 6:
                return new LzwFilter();
            case 7:
            case 8:
                return new CcittFaxFilter(this.params.getMinimum(), this.dictionary);
        }
    }

    /**
     * The image from decodeImage is closed in the finally block, whether it is the original or the
     * resampled copy.
     */
    public final void writeImage(OutputPosition dataStream) throws Exception {
        BitmapImage image = this.decodeImage();
        try {
            this.dictionary = LayoutRect.ofSizePoints(image.getWidth3(), image.getHeight3(), image.getXDpi(), image.getYDpi());
            // The code-6 branch below handles only 0 and 2 bytes per pixel, so 1 falls back to
            // Flate (code 3) instead of reaching the throwing default.
            if (image.getBytesPerPixel() == 1 && this.params.getMinimum() == 6) {
                this.params.setMinimum(3);
            }
            switch (this.params.getMinimum()) {
                default: {
                    this.writeConvertedImage(image, false, dataStream);
                    break;
                }
                case 6: {
                    // When transparency is not allowed, the image is flattened onto white and a
                    // warning is logged. When it is allowed, the alpha mask is extracted for
                    // 0-bytes-per-pixel images. With clipped set, the colors are then drawn over
                    // black while alphaData stays set.
                    if (image.getBitmap().hasAlpha()) {
                        if (!this.params.isDashed()) {
                            this.logOpaqueTransparency();
                            this.writeRendered(image, dataStream, Color2.WHITE);
                            return;
                        }
                        this.alphaData = image.getBytesPerPixel() == 0 && image.getBitmap().hasAlpha() ? image.extractAlphaMask() : null;
                        if (this.alphaData != null && this.params.isClipped()) {
                            this.writeRendered(image, dataStream, Color2.BLACK);
                            return;
                        }
                    }
                    // Reuse the original bytes when no re-encoding is needed.
                    if (this.canCopyRaw(image)) {
                        dataStream.write(this.imageBytes, 0, this.imageBytes.length);
                    } else {
                        image.saveCompressed(dataStream, this.params.getMaximum());
                    }
                    // Describes the stream that was just written: 0 gives 8-bit RGB and 2 gives
                    // 8-bit gray.
                    switch (image.getBytesPerPixel()) {
                        default: {
                            throw new IllegalStateException("Unexpected color model.");
                        }
                        case 0: {
                            this.colorType = ColorType.rgb();
                            this.bitsPerComponent = 8;
                            break;
                        }
                        case 2: {
                            this.colorType = ColorType.gray();
                            this.bitsPerComponent = 8;
                            break;
                        }
                    }
                    break;
                }
                // Codes 7 and 8 ask for bit-packed samples.
                case 7: 
                case 8: {
                    this.writeConvertedImage(image, true, dataStream);
                }
            }
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }

    public final void addTransform(AffineTransform transform) {
        ListUtils.addAndGetIndex(this.transforms, transform);
    }

    // Decodes the image, cropping and downsampling it when that pays off.
    public final BitmapImage decodeImage() throws Exception {
        BitmapImage image = new BitmapImage(this.imageBytes);
        BitmapImage data;
        try {
            boolean shouldCrop = this.source != null && this.source.hasAnyPositive();
            LayoutRect info = ImageFormats.readInfo(this.imageBytes);
            Rectangle layout = shouldCrop ? this.source.roundToRect(new Rectangle(0L, info.getArea())) : new Rectangle(0L, info.getArea());
            long columnMask = layout.getSize();
            if (this.transforms.size() != 0 && this.params.isEnabled()) {
                double maxWidth = 0.0;
                double maxHeight = 0.0;
                for (AffineTransform transform : this.transforms) {
                    long[] points = transform.transformCorners(new Rect2(0.0f, 0.0f, 1.0f, 1.0f));
                    double width = BoundsEncoder.distance(points[0], points[1]);
                    double height = BoundsEncoder.distance(points[0], points[3]);
                    if (width > maxWidth) {
                        maxWidth = width;
                    }
                    if (height > maxHeight) {
                        maxHeight = height;
                    }
                }
                int targetWidth = (int) columnMask;
                int targetHeight = (int) (columnMask >>> 32);
                this.scaleX = targetWidth / (maxWidth / 72.0);
                this.scaleY = targetHeight / (maxHeight / 72.0);
                double relWidth = this.params.getThreshold() / this.scaleX;
                double relHeight = this.params.getThreshold() / this.scaleY;
                if (relWidth < 1.0) {
                    targetWidth = MathUtil.roundToInt(targetWidth * relWidth);
                }
                columnMask = LongPacker.packLongs(targetWidth, relHeight < 1.0 ? MathUtil.roundToInt(targetHeight * relHeight) : targetHeight);
            }
            boolean useCompressed = false;
            long originalSize = layout.getSize();
            int threshold = this.params.getOffset();
            // Downsampling is considered only when the offset setting is 0 or both scales exceed
            // it. With no transforms, the scales stay 0.
            if (threshold == 0 || this.scaleX > (double)threshold && this.scaleY > (double)threshold) {
                int channelsBefore;
                int channelsAfter;
                switch (image.getBytesPerPixel()) {
                    default: {
                        throw new IllegalStateException("Unexpected color model.");
                    }
                    case 0: {
                        channelsBefore = 3;
                        channelsAfter = 3;
                        break;
                    }
                    case 1: {
                        channelsBefore = 3;
                        channelsAfter = 1;
                        break;
                    }
                    case 2: {
                        channelsBefore = 1;
                        channelsAfter = 1;
                        break;
                    }
                }
                int scaledSize = (int) columnMask * (int) (columnMask >>> 32);
                int originalPixels = (int) originalSize * (int) (originalSize >>> 32);
                // Resizes only when the saving exceeds 76800 samples. For example, 300x300 RGB
                // from 1000x1000 RGB gives 270000 + 76800 < 3000000, so the compressed sizes are
                // then compared.
                if (scaledSize * channelsBefore + 76800 < originalPixels * channelsAfter) {
                    useCompressed = this.isCompressedSmaller(originalSize, columnMask, image);
                }
            }
            // Without a resize, the target goes back to the full cropped size.
            if (!useCompressed) {
                columnMask = layout.getSize();
            }
            // Returns the original object without closing it, so writeImage owns and closes it.
            if (!shouldCrop && !useCompressed) {
                this.rawCopy = true;
                return image;
            }
            data = image.cropAndScale(layout, columnMask, image.getXDpi(), image.getYDpi());
            this.rawCopy = false;
        } catch (Throwable t) {
            if (!this.rawCopy) {
                image.close();
            }
            throw t;
        }
        image.close();
        return data;
    }

    /**
     * Only for code 6 with a raw-copy-capable image: it resamples, compresses at the configured
     * quality, and accepts the result if it is no larger than the original bytes. In every other
     * case the resize is accepted.
     */
    public final boolean isCompressedSmaller(long before, long after, BitmapImage image) throws Exception {
        if (this.params.getMinimum() == 6 && this.canCopyRaw(image)) {
            BitmapImage resampledImage = image.cropAndScale(new Rectangle(0L, before), after, image.getXDpi(), image.getYDpi());
            try {
                ByteBuffer2 compressMs = new ByteBuffer2();
                try {
                    resampledImage.saveCompressed(compressMs, this.params.getMaximum());
                    boolean bl = compressMs.getLength() <= (long)this.imageBytes.length;
                    return bl;
                } finally {
                    compressMs.close();
                }
            } finally {
                resampledImage.close();
            }
        }
        return true;
    }

    /**
     * The original encoded bytes can be reused only for format 5, not 1 byte per pixel,
     * unmodified, at quality 100.
     */
    public final boolean canCopyRaw(BitmapImage image) {
        return image.getImageFormat() == 5 && image.getBytesPerPixel() != 1 && !image.isModified() && this.params.getMaximum() == 100;
    }

    // Draws the image onto a filled canvas and writes the result as an opaque image.
    public final void writeRendered(BitmapImage source, OutputPosition dataTarget, Color2 fillColor) throws Exception {
        BitmapImage canvas = new BitmapImage(source.getWidth3(), source.getHeight3(), source.getXDpi(), source.getYDpi(), 2498570);
        try {
            SymbolCanvas graphics = new SymbolCanvas(canvas);
            try {
                graphics.fillRect(fillColor, source.getWidth3(), source.getHeight3());
            } finally {
                graphics.releaseCanvas();
            }
            Rectangle mask = new Rectangle(0, 0, source.getWidth3(), source.getHeight3());
            source.copyRegion(mask, canvas, mask);
            canvas.saveCompressed(dataTarget, this.params.getMaximum());
        } finally {
            canvas.close();
        }
        this.colorType = ColorType.rgb();
        this.bitsPerComponent = 8;
        this.converted = true;
    }

    /**
     * The ARGB path is taken only for images with alpha, no bit packing and no transparency
     * allowed; the others use toEncoded.
     */
    public final void writeConvertedImage(BitmapImage source, boolean packBits, OutputPosition dataTarget) throws Exception {
        ImageData2 decoded = source.getBitmap().hasAlpha() && !packBits && !this.params.isDashed() ? source.toArgb8888() : source.toEncoded(packBits);
        // When transparency is not allowed, each non-opaque RGB pixel (three bytes at i*3) is
        // blended toward white by its alpha. The alpha is then emptied and a warning is logged.
        if (!this.params.isDashed() && decoded.isChanged()) {
            int i;
            if (decoded.getColorSpace() == 0) {
                for (i = 0; i < decoded.getAlpha().length; ++i) {
                    byte mask = decoded.getAlpha()[i];
                    if ((mask & 0xFF) == 255) continue;
                    double alpha = ImageEncoder.toUnitFraction(decoded.getAlpha()[i]);
                    decoded.getData()[i * 3] = ImageEncoder.blendWithWhite(decoded.getData()[i * 3], alpha);
                    decoded.getData()[i * 3 + 1] = ImageEncoder.blendWithWhite(decoded.getData()[i * 3 + 1], alpha);
                    decoded.getData()[i * 3 + 2] = ImageEncoder.blendWithWhite(decoded.getData()[i * 3 + 2], alpha);
                }
            }
            decoded.setAlpha(ArrayUtils.EMPTY_BYTES);
            decoded.clearChanged();
            this.logOpaqueTransparency();
        }
        // Reached only when alpha was kept. With clipped set, RGB is multiplied by alpha and
        // converted is set. Gray is left as it is. Palette entries with zero alpha become
        // TRANSPARENT.
        if (decoded.isChanged()) {
            switch (decoded.getColorSpace()) {
                default: {
                    throw new IllegalStateException("Unexpected color model.");
                }
                case 0: {
                    if (this.params.isClipped()) {
                        for (int i = 0; i < decoded.getAlpha().length; ++i) {
                            double alpha;
                            byte mask = decoded.getAlpha()[i];
                            if ((mask & 0xFF) == 255) continue;
                            alpha = ImageEncoder.toUnitFraction(decoded.getAlpha()[i]);
                            decoded.getData()[i * 3] = ImageEncoder.applyAlphaScale(decoded.getData()[i * 3], alpha);
                            decoded.getData()[i * 3 + 1] = ImageEncoder.applyAlphaScale(decoded.getData()[i * 3 + 1], alpha);
                            decoded.getData()[i * 3 + 2] = ImageEncoder.applyAlphaScale(decoded.getData()[i * 3 + 2], alpha);
                        }
                        this.converted = true;
                        break;
                    }
                    // Fully transparent pixels become white.
                    for (int i = 0; i < decoded.getAlpha().length; ++i) {
                        if (decoded.getAlpha()[i] != 0) continue;
                        decoded.getData()[i * 3] = -1;
                        decoded.getData()[i * 3 + 1] = -1;
                        decoded.getData()[i * 3 + 2] = -1;
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 1: {
                    for (int i = 0; i < decoded.getPalette().length; ++i) {
                        if (decoded.getPalette()[i].alpha() != 0) continue;
                        decoded.getPalette()[i] = Color2.TRANSPARENT;
                    }
                }
            }
        }
        // Hinted output converts color spaces 0, 1 and 3 to RGB; the others are kept with a
        // warning.
        if (this.params.isHinted()) {
            int colorModel = decoded.getColorSpace();
            if (colorModel == 0 || colorModel == 1 || colorModel == 3) {
                decoded = decoded.convertToRgb();
            } else {
                this.params.getFont().onEvent(2, this.params.getDepth(),
                        "Unsupported color mode of source image for Cmyk conversion.");
            }
        }
        // The palette is recorded only for color space 1, and alpha only if it still survives.
        this.colorType = ColorType.fromColorModel(decoded.getColorSpace());
        this.bitsPerComponent = decoded.getBitsPerComponent();
        if (decoded.getColorSpace() == 1) {
            this.palette = decoded.getPalette();
        }

        if (decoded.isChanged()) {
            this.alphaData = decoded.getAlpha();
        }
        dataTarget.write(decoded.getData(), 0, decoded.getData().length);
    }

    /**
     * Maps 0..255 to 0..1, so 51 becomes 0.2.
     */
    public static double toUnitFraction(byte b) {
        int val = b & 0xFF;
        return (double)val / 255.0;
    }
}
