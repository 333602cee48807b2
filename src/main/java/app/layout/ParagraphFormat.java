package app.layout;

import app.core.ConstantState;
import app.core.RenderSettings2;
import app.core.StringEncoder;
import app.core.Text2;

public class ParagraphFormat extends RangeConfig {

    /**
     * Indicates outline mode for the paragraph.
     */
    public int outlineLevel = 0;

    /**
     * Keeps paragraph lines together on the page.
     */
    public boolean keepLines;

    /**
     * Keeps paragraph with next paragraph.
     */
    public boolean keepNext;

    /**
     * Passed on as the smoothing setting.
     */
    public boolean pageBreakBefore;

    /**
     * Enables kerning for the paragraph.
     */
    public boolean adjustRightIndent;

    /**
     * Prevents widow/orphan lines.
     */
    public boolean widowControl;

    /**
     * Paragraph alignment (left/center/right/justify).
     */
    public int alignment;

    /**
     * Line spacing for the paragraph.
     */
    public double lineSpacing;

    /**
     * Enables or disables automatic spacing.
     */
    public boolean autoSpacing;

    /**
     * Font name used for the paragraph.
     */
    public String fontName;

    /**
     * Associated frame definition.
     */
    public RunProcessor frame4;

    /**
     * Whether the element is enabled.
     */
    public boolean visible6;

    /**
     * Suppresses line numbers for this paragraph.
     */
    public boolean suppressLineNumbers;

    /**
     * Paragraph color space.
     */
    public StringEncoder shading;

    /**
     * Hidden state for the run.
     */
    public boolean hidden2;

    /**
     * Style name applied to the paragraph.
     */
    public String styleName;

    /**
     * Base style name for the paragraph.
     */
    public String baseStyle;

    /**
     * Creates paragraph with default settings.
     */
    public ParagraphFormat() {

        // These defaults are what toProperties uses when nothing is set: alignment 1, line spacing
        // 10 and outline level 0.
        this.autoSpacing =  true;
        this.alignment = 1;
        this.lineSpacing =  10d;
        this.adjustRightIndent = true;
        this.fontName = "aw";
        this.visible6 = true;
        this.shading =  new ConstantState(true);
        this.hidden2 = false;
    }


    /**
     * Indicates whether the paragraph lines must be kept together.
     */
    public boolean isLocked5() {
        // Returns widowControl; keepLines is read only by toProperties.
        return (this.widowControl);
    }

    /**
     * Returns associated frame definition.
     */
    public RunProcessor getFrame3() {
        return (this.frame4);
    }


    /**
     * Converts the paragraph into concrete properties.
     */
    public final RenderSettings2 toProperties(Document2 document) {
        RenderSettings2 properties = new RenderSettings2(document.getSettings());
        properties.setCacheSettings(super.getMode());
        // Fields map to differently named settings: keepNext sets italic, keepLines sets
        // antiAlias, pageBreakBefore sets smooth, hidden2 sets bold and suppressLineNumbers sets
        // hinting. Change these pairs together.
        properties.setItalic(this.keepNext);
        properties.setAntiAlias(this.keepLines);

        int quality = 0;
        // Only outline levels 0 and 1 are accepted. Any other level, such as 2, throws and aborts
        // the whole conversion.
        switch (this.outlineLevel) {
            case 0:
                quality = 0;
                break;
            case 1:
                quality = 1;
                break;
            default:
                throw new IllegalArgumentException("Parameter name: value");
        }

        properties.setQuality(quality);
        properties.setSmooth(this.pageBreakBefore);
        properties.setKerning(this.adjustRightIndent);
        properties.setPrecision(this.getQuality());
        properties.setAutoSpacing(this.autoSpacing);

        int align = 0;
        // Alignment values 0 to 2 pass through unchanged; 3 or any other value throws
        // IllegalArgumentException.
        switch (this.alignment) {
            case 0:
                align = 0;
                break;
            case 1:
                align = 1;
                break;
            case 2:
                align = 2;
                break;
            default:
                throw new IllegalArgumentException("Parameter name: value");
        }

        properties.setScale(align);
        properties.setThreshold(this.lineSpacing);
        // The options are resolved with visible6, passed in through isEnabled3.
        properties.setOptions(this.getBuffer().build(document, this.isEnabled3()));
        properties.setStyleName(this.styleName);
        properties.setBaseStyle(this.baseStyle);
        properties
                .setFontName(Text2.stripLeadingChar(this.fontName, '.'));
        // New listener and field-writer wrappers are created on every call, so nothing is shared
        // between results.
        properties.setStyle(new ErrorForwarder(document.getFontSettings()));
        properties.setFieldWriter(new RtfFieldWriter(document, this.getFrame3()));
        properties.setColorSpace(this.shading);
        properties.setBold(this.hidden2);
        properties.setHinting(this.suppressLineNumbers);
        return (properties);
    }


    @Override
    public int getFormatId() {
        return 45;
    }

    /**
     * Indicates whether the element is enabled.
     */
    @Override
    public boolean isEnabled3() {
        return (this.visible6);
    }


}
