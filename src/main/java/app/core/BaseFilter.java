package app.core;

/**
 * Base of the save options of a renderer: the warning listener (from StyleHolder) and the source
 * the renderer asks for fonts.
 */
public abstract class BaseFilter extends StyleHolder {
    public final FilterStream fontSource;

    public BaseFilter(FilterStream fontSource) {
        this.fontSource = fontSource;
    }

    public final FilterStream getFontSource() {
        return fontSource;
    }
}
