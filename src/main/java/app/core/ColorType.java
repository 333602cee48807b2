package app.core;

/**
 * A PDF colour space as the content and image writers name it: the space name, the operators that
 * set the fill and stroke colour in it, and how a colour is written as its components.
 */
public abstract class ColorType {

    private static final ColorType RGB = new RgbColorSpace();
    private static final ColorType GRAY = new GrayColorSpace();
    private static final ColorType CMYK = new CmykColorSpace();
    private static final ColorType INDEXED = new IndexedColorSpace();

    public abstract String getColorSpaceName();

    public abstract String getFillOperator();

    public abstract String getStrokeOperator();

    public abstract String formatColor(Color2 color);

    public abstract int getComponentCount();

    public static ColorType rgb() {
        return RGB;
    }

    public static ColorType gray() {
        return GRAY;
    }

    public static ColorType indexed() {
        return INDEXED;
    }

    /**
     * Colours are written as RGB unless a writer chooses otherwise.
     */
    public static ColorType getDefault() {
        return RGB;
    }

    /**
     * A colour whose three channels are equal is written in the gray space, any other in RGB.
     */
    public static ColorType of(Color2 color) {
        return color.isGray() ? GRAY : RGB;
    }

    /**
     * Maps the decoded image colour models: 0 RGB, 1 palette, 2 gray, 3 CMYK.
     */
    public static ColorType fromColorModel(int colorModel) {
        switch (colorModel) {
            case 0:
                return RGB;
            case 1:
                return INDEXED;
            case 2:
                return GRAY;
            case 3:
                return CMYK;
            default:
                throw new IllegalStateException("Unexpected color model.");
        }
    }
}
