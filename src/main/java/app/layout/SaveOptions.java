/*
 * Holds the settings for saving in formats 44 and 100 to 105. The constructor seeds the public
 * fields, and the setters check dpi, scale and format. The code getters translate stored codes
 * into output constants and throw IllegalArgumentException for codes they do not map. createWriter
 * copies quality, limit and buffer layout into a ConfigurableFilter, and the remaining overrides
 * pass straight to RangeConfig.
 */
package app.layout;

import app.core.Color2;
import app.core.ConfigurableFilter;
import app.core.FilterStream;

/** Options for saving a document. */
public class SaveOptions extends RangeConfig implements Cloneable {

    /**
     * Assigned only through setSaveFormat, so it always holds one of the accepted format codes.
     */
    public int saveFormat;
    public Color2 unit;
    /**
     * Read by getPageSizeConstant; the default 5 maps to 2498570.
     */
    public int pageSizeCode;
    public float horizontalDpi;
    public float verticalDpi;
    /**
     * Read by getPageLayoutCode, which accepts 0 to 4; the default 2 comes back as 5.
     */
    public int pageLayoutCode;
    public int fontMode;
    public float leftMargin;
    public float topMargin;
    public float scale;
    public int copies;
    public boolean trackChanges;
    public int alignmentCode;
    public byte fillByte;
    public boolean embedFonts;
    /** Bitmap output: smooth edges (ImageSaver enables anti-aliasing on the canvas). Off by default. */
    public boolean antiAliasing;
    /** Bitmap output: smooth image scaling (ImageSaver enables smoothing). Off by default. */
    public boolean highQualityRendering;
    /** Gamma applied with the brightness and contrast (leftMargin, topMargin); 1 leaves the image alone. */
    public float gamma = 1.0F;
    /** The TIFF bit depth code ImageSaver passes on; 0 is the encoder's default. */
    public int compressionLevel;

    public final int getCompressionLevel() {
        return compressionLevel;
    }

    /**
     * Fields are seeded before setSaveFormat runs, so an invalid format throws after the defaults
     * are set. The buffer's vertical alignment is then set to 2. antiAliasing,
     * highQualityRendering and compressionLevel keep the Java defaults false, false and 0.
     */
    public SaveOptions(int format) {
        this.unit = Color2.DEFAULT;
        this.pageSizeCode = 5;
        this.horizontalDpi = 96.0F;
        this.verticalDpi = 96.0F;
        this.pageLayoutCode = 2;
        this.fontMode = 0;
        this.leftMargin = 0.5F;
        this.topMargin = 0.5F;
        this.scale = 1.0F;
        this.copies = 1;
        this.trackChanges = true;
        this.alignmentCode = 0;
        // (byte)128 wraps to -128, which is the value getFillByte returns.
        this.fillByte = (byte)128;
        this.embedFonts = true;

        this.setSaveFormat(format);
        this.getBuffer().setVerticalAlign(2);
    }

    public float getHorizontalDpi() {
        return this.horizontalDpi;
    }

    public float getLeftMargin() {
        return this.leftMargin;
    }

    public final boolean isAntiAliasing() {
        return this.antiAliasing;
    }

    public final boolean isHighQualityRendering() {
        return this.highQualityRendering;
    }

    public final float getGamma() {
        return this.gamma;
    }

    public float getTopMargin() {
        return this.topMargin;
    }

    public int getPageSizeCode() {
        return this.pageSizeCode;
    }

    public float getScale2() {
        return this.scale;
    }

    public byte getFillByte() {
        return this.fillByte;
    }

    public float getVerticalDpi() {
        return this.verticalDpi;
    }

    /**
     * Zero or negative values throw and leave both resolutions unchanged. A valid value sets
     * horizontal and vertical alike.
     */
    public void setDpi(float value) {
        if (value <= 0.0F) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            this.verticalDpi = value;
            this.horizontalDpi = value;
        }
    }

    public void setScale(float value) {
        if (value <= 0.0F) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            this.scale = value;
        }
    }

    public void setEmbedFonts(boolean value) {
        this.embedFonts = value;
    }

    public final void setSaveFormat(int value) {
        // Only 44 and 100 to 105 are accepted. Any other value throws, and saveFormat keeps its
        // previous value.
        switch (value) {
            case 44:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                this.saveFormat = value;
                return;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    public final void setTrackChanges(boolean value) {
        this.trackChanges = value;
    }

    public final ConfigurableFilter createWriter(FilterStream style, ItemVisitor handler)
    {
        // Every setting is applied to the new filter before it is returned. The resources come
        // from the layout buffer built for the same style, with isEnabled3 as the flag.
        ConfigurableFilter buffered = new ConfigurableFilter(style);
        buffered.setStyle(new ErrorForwarder(handler));
        buffered.setQuality(this.getQuality());
        buffered.setAutoFlush(true);
        buffered.setMode(2);
        buffered.setLimit(this.getLimit());
        buffered.setCompressed(false);
        buffered.setResources(this.getBuffer().buildLayoutFrom(style, this.isEnabled3()));
        buffered.setActive(false);
        return buffered;
    }

    public final boolean isTrackChanges() {
        return this.trackChanges;
    }

    public final int getAlignmentCode() {
        // Codes 0 and 1 are returned unchanged and anything else throws, so this getter doubles as
        // a range check.
        switch (this.alignmentCode) {
            case 0:
                return 0;

            case 1:
                return 1;

            default:
                throw new IllegalArgumentException();
        }
    }

    public final int getPageLayoutCode() {
        // Codes map out of order: 0 to 1, 1 to 2 and 2 to 5, while 3 and 4 keep their value.
        switch (this.pageLayoutCode) {
            case 0:
                return 1;

            case 1:
                return 2;

            case 2:
                return 5;

            case 3:
                return 3;

            case 4:
                return 4;

            default:
                throw new IllegalArgumentException();
        }
    }

    public final int getPageSizeConstant() {

        // Codes 4 and 10 share one constant. Negative codes and codes above 10 throw.
        switch (this.pageSizeCode) {
            case 0:
                return 135173;

            case 1:
                return 135174;

            case 2:
                return 397319;

            case 3:
                return 137224;

            case 4:
            case 10:
                return 139273;

            case 5:
                return 2498570;

            case 6:
                return 925707;

            case 7:
                return 1060876;

            case 8:
                return 3424269;

            case 9:
                return 1851406;

            default:
                throw new IllegalArgumentException();
        }
    }

    public final int getFontModeCode() {
        // Like getAlignmentCode, this returns 0 to 2 unchanged and throws for any other code.
        switch (this.fontMode) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            default:
                throw new IllegalArgumentException();
        }
    }

    public final Color2 getUnit() {
        return this.unit;
    }

    public final void resetCopies() {
        this.copies = 1;
    }

    @Override
    public int getFormatId() {
        return this.saveFormat;
    }

    /**
     * From here down the overrides add nothing and return or set the RangeConfig values directly.
     */
    @Override
    public int getQuality() {
        return super.getQuality();
    }

    @Override
    public int getStart() {
        return super.getStart();
    }

    @Override
    public int getLimit() {
        return super.getLimit();
    }

    @Override
    public CellLayoutOptions getBuffer() {
        return super.getBuffer();
    }

    @Override
    public void setQuality(int value) {
        super.setQuality(value);
    }

    @Override
    public void setStart(int value) {
        super.setStart(value);
    }

    @Override
    public void setLimit(int limit) {
        super.setLimit(limit);
    }
}
