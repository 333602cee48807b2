package app.core;

/**
 * Base of the save options of a renderer: the warning listener (from StyleHolder), the source
 * the renderer asks for fonts, and the folder resources are written to (name) with the alias
 * they are referred to by (description).
 */
public abstract class BaseFilter extends StyleHolder implements Described {
    public final FilterStream fontSource;
    public String name;
    public String description;

    public BaseFilter(FilterStream fontSource) {
        this.fontSource = fontSource;
    }

    public final FilterStream getFontSource() {
        return fontSource;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String value) {
        this.name = value;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final void setDescription(String value) {
        this.description = value;
    }
}
