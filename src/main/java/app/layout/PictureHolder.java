/*
 * Wraps one drawing shape as a picture. Picture settings are read and written through the shape's
 * DrawingElement properties, while image bytes, file name, format and conversion go to an
 * ImageDecoder chosen in the constructor. The static helpers convert between a 0–1 percent and the
 * escher contrast and brightness scales, and each pair undoes the other. The deprecated
 * IndexedStore methods reach the same property store. getBounds returns a class-wide map that the
 * static initializer fills once, and the BorderCollection wrapper is built on first use.
 */
package app.layout;

import android.graphics.Bitmap;

import app.core.Color2;
import app.core.ImageFormats;
import app.core.Margins;
import app.core.OutputPosition;
import app.core.SortedArrayMap;
import app.core.ArrayUtils;

import java.util.Objects;
import app.core.BitmapImage;
import app.core.ByteBuffer2;

public class PictureHolder implements IndexedStore
{
    /**
     * The shape whose property store backs every property getter and setter in this class.
     */
    public DrawingElement properties;
    /**
     * Decoder over the shape's picture data; every byte, name, format and conversion call is
     * delegated to it.
     */
    public ImageDecoder encoder;
    public BorderCollection wrapper;
    /**
     * Shared by all instances and handed out as is by getBounds, so a change made through any
     * caller is seen by every picture.
     */
    public static SortedArrayMap<Integer, Integer> wrapTypes;
    
    public PictureHolder(final DrawingElement shape, final Document2 parent) {
        this.properties = shape;
        // A shape of kind 1 supplies its data through PropertyAccessor2, and any other kind
        // through ContentStoreAdapter; both decoders get the parent document and a fresh
        // BytesTransformer.
        this.encoder = ((shape.getKind() == 1) ? new ImageDecoder(parent, new PropertyAccessor2(shape), new BytesTransformer()) : new ImageDecoder(parent, new ContentStoreAdapter(shape), new BytesTransformer()));
    }
    
    public static double percentToScale(final double percent) {
        if (percent < 0.0 || percent > 1.0) {
            throw new IllegalArgumentException("Parameter name: percent");
        }
        // The mapping is piecewise: up to 0.5 it is linear (0.25 gives 0.5, 0.5 gives 1.0), and
        // above that 0.5/(1−p) grows without bound (0.75 gives 2.0, 0.9 gives 5.0).
        if (percent <= 0.5) {
            return percent * 2.0;
        }
        if (percent < 1.0) {
            return 0.5 / (1.0 - percent);
        }
        // Exactly 1.0 would divide by zero in the branch above, so it gets Double.MAX_VALUE.
        return Double.MAX_VALUE;
    }
    
    public static double escherContrastToPercent(final double escherContrast) {
        if (escherContrast < 0.0) {
            throw new IllegalArgumentException("Parameter name: escherContrast");
        }
        // This is the inverse of percentToScale: values up to 1.0 are halved (1.0 gives 0.5), and
        // larger values give (c−0.5)/c, so 2.0 gives 0.75 and 5.0 gives 0.9, which approaches but
        // never reaches 1.0 for finite input.
        if (escherContrast <= 1.0) {
            return escherContrast / 2.0;
        }
        return (escherContrast - 0.5) / escherContrast;
    }
    
    public static double percentToOffset(final double percent) {
        if (percent < 0.0 || percent > 1.0) {
            throw new IllegalArgumentException("Parameter name: percent");
        }
        // Shifts the range [0,1] to [-0.5,0.5]; brightnessToUnit undoes it, so 0.8 gives 0.3, and
        // 0.3 gives 0.8 again.
        return percent - 0.5;
    }
    
    public static double brightnessToUnit(final double escherBrightness) {
        if (escherBrightness < -0.5 || escherBrightness > 0.5) {
            throw new IllegalArgumentException("Parameter name: escherBrightness");
        }
        return escherBrightness + 0.5;
    }
    
    public byte[] getImageBytes() throws Exception {
        // Tries three sources in order: the decoder's stored bytes when ArrayUtils.hasBytes
        // accepts them, then the converted output when it is not null, and last the bytes from
        // ImageFormats.loadNoImage.
        byte[] result = this.encoder.getBytes();
        if (ArrayUtils.hasBytes(result)) {
            return result;
        }
        result = this.encoder.toOutputBytes();
        if (result != null) {
            return result;
        }
        return ImageFormats.loadNoImage();
    }
    
    public final boolean acceptBytes(final byte[] imageBytes) throws Exception {
        return this.encoder.isConvertible(imageBytes);
    }
    
    public final void setProperty(final int opid, final Object value) {
        this.properties.set(opid, value);
    }
    
    public final Object getProperty(final int opid) {
        return this.properties.get(opid);
    }
    
    public final byte[] transformBytes(final byte[] inputBytes, final PlanarPoint resultCode) throws Exception {
        return this.encoder.convert(inputBytes, resultCode);
    }
    
    public final boolean isSupportedBytes(final byte[] imageBytes) throws Exception {
        return this.encoder.tryLoad(imageBytes);
    }
    
    public final int getByteCount() throws Exception {
        return this.encoder.getFormatCode();
    }
    
    public final boolean hasImageData() throws Exception {
        // Each half of the test calls the decoder's getBytes, so the bytes are fetched twice.
        return this.getBytes() != null && this.getBytes().length > 0;
    }
    
    /**
     * True when the stored image carries an alpha channel; false without stored bytes.
     */
    public final boolean hasTransparency() throws Exception {
        final byte[] bytes = this.getBytes();
        return ArrayUtils.hasBytes(bytes) && ImageFormats.isValidBytes(bytes);
    }

    /**
     * A linked picture whose bytes are not kept with the document (OfficeArt pibFlags 4, do not
     * save): the link is set and no bytes are stored.
     */
    public final boolean isDeferred() throws Exception {
        return this.isSupported() && !ArrayUtils.hasBytes(this.encoder.getBytes());
    }

    public final boolean hasGeometry() {
        // Looks only at a value stored directly under key 263. getGeometry reads through get and
        // casts to Color2, so a stored value of another type throws ClassCastException there.
        return this.properties.getRawValue(263) != null;
    }
    
    public final byte[] getConvertedBytes() throws Exception {
        return this.encoder.toOutputBytes();
    }
    
    public final Color2 getGeometry() {
        return (Color2)this.getProperty(263);
    }
    
    public final void writeTo(final OutputPosition output) throws Exception {
        this.encoder.readStream(output);
    }
    
    public final Margins getBounds3() {
        return new Margins(this.getOffsetY(), this.getWidth(), this.getHeight(), this.getOffsetX());
    }
    
    @Deprecated
    @Override
    public Object getValue(final int opid) {
        // getValue resolves through getFallbackValue, while getDirectValue below returns the raw
        // value with no fallback.
        return this.properties.getFallbackValue(opid);
    }
    
    public boolean isVisible() {
        return this.properties.getProperties().isPrinted();
    }
    
    @Deprecated
    @Override
    public void setValue(final int opid, final Object value) {
        this.setProperty(opid, value);
    }
    
    @Deprecated
    @Override
    public Object getDirectValue(final int opid) {
        return this.properties.getRawValue(opid);
    }
    
    @Deprecated
    @Override
    public SortedArrayMap<Integer, Integer> getBounds() {
        return PictureHolder.wrapTypes;
    }
    
    public BorderCollection getWrapper() {
        // Built on the first call around this holder and reused after that.
        if (this.wrapper == null) {
            this.wrapper = new BorderCollection(this);
        }
        return this.wrapper;
    }
    
    /**
     * The picture adjustments are read through the shape's properties by the keys both property
     * sets share: brightness (0x109) getZoom, contrast (0x108) getRotation, bi-level (0x13E)
     * isVisible, grayscale (0x13D) isFlipped. The crops (256 top, 257 bottom, 258 left, 259 right)
     * come back as offsetY = left, width = right, height = top and offsetX = bottom, the order in
     * which getBounds3 and PictureWriter read them.
     */
    public double getZoom() {
        return this.properties.getProperties().getCenterY();
    }
    
    public double getRotation() {
        return this.properties.getProperties().getBottomMargin();
    }
    
    public double getOffsetX() {
        return this.properties.getProperties().getRightMargin();
    }
    
    public double getOffsetY() {
        return this.properties.getProperties().getTopMargin();
    }
    
    public double getWidth() {
        return this.properties.getProperties().getLeftMargin();
    }
    
    public double getHeight() {
        return this.properties.getProperties().getVerticalOffset();
    }
    
    public boolean isFlipped() {
        return this.properties.getProperties().isActive();
    }
    
    public byte[] getBytes() throws Exception {
        return this.encoder.getBytes();
    }
    
    public PageSize getFormat() throws Exception {
        return this.encoder.getDimensions();
    }
    
    public int getSizeInBytes() throws Exception {
        // Passes the decoder's format code through CharsetMapping.getPrq, whereas getByteCount
        // returns the same code unmapped.
        return CharsetMapping.getPrq(this.encoder.getFormatCode());
    }
    
    public String getExtension() throws Exception {
        return this.encoder.getName();
    }
    
    public String getPictureName() {
        return (String)this.getProperty(4103);
    }
    
    public boolean needsConversion() throws Exception {
        // True when the decoder reports isImage or a file extension. isConvertible needs the
        // extension and not isImage, and isSupported needs only the extension.
        return this.encoder.isImage() || this.encoder.hasFileExtension();
    }
    
    public boolean isSupported() throws Exception {
        return this.encoder.hasFileExtension();
    }
    
    public boolean isConvertible() throws Exception {
        return this.encoder.hasFileExtension() && !this.encoder.isImage();
    }
    
    public void setBrightness(final double value) {
        // The range check runs before the write, so a rejected value leaves the stored value
        // unchanged; 0.0 and 1.0 are both accepted.
        if (value < 0.0 || value > 1.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.properties.getProperties().setOpacity(value);
    }
    
    public void setContrast(final double value) {
        if (value < 0.0 || value > 1.0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.properties.getProperties().setRotation(value);
    }
    
    public void setBitmap(final Bitmap image) throws Exception {
        // The null check comes before the stream is created, so a null bitmap allocates nothing;
        // the finally block disposes the stream even when writing or reading throws.
        Objects.requireNonNull(image, "image");
        // The bitmap is encoded into a temporary in-memory stream and read back by the decoder.
        final ByteBuffer2 stream = new ByteBuffer2();
        try {
            BitmapImage.writeBitmap(image, stream);
            this.encoder.readStream(stream);
        } finally {
            stream.dispose();
        }
    }
    
    public void setBytes(final byte[] imageBytes) throws Exception {
        this.encoder.setBytes(imageBytes);
    }
    
    public void setFileName(final String fileName) throws Exception {
        this.encoder.setName(fileName);
    }
    
    static {
        (PictureHolder.wrapTypes = new SortedArrayMap<Integer, Integer>()).addUnique(3, 4106);
        // Keys 0 to 3 each map to their own property key; addUnique adds each key only once.
        PictureHolder.wrapTypes.addUnique(1, 4107);
        PictureHolder.wrapTypes.addUnique(0, 4108);
        PictureHolder.wrapTypes.addUnique(2, 4109);
    }
}
