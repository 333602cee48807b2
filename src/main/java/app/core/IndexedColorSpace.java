/*
 * Describes an indexed color space with a single component. It names itself "/Indexed" and
 * supplies empty strings for color text and fill and stroke operators.
 */
package app.core;

/**
 * Represents an indexed color space.
 */
public final class IndexedColorSpace extends ColorType {

    @Override
    public String getColorSpaceName() {
        return "/Indexed";
    }

    @Override
    public String formatColor(Color2 color) {
        return "";
    }

    @Override
    public String getFillOperator() {
        return "";
    }

    @Override
    public String getStrokeOperator() {
        return "";
    }

    @Override
    public int getComponentCount() {
        return 1;
    }
}
