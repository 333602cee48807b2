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
    /** The options metafiles in the document are rendered with. */
    public GraphicsState resources;
    /** Images go into the output as data URIs instead of files in the resources folder. */
    public boolean embedImages;
    /** Each page is drawn with a border. */
    public boolean pageBorderVisible;
    /** The image options the saver's image cache is made with. */
    public int cacheSettings;
    /** Named in a comment at the top of the output when set. */
    public String generatorName;

    public BaseFilter(FilterStream fontSource) {
        this.fontSource = fontSource;
        this.resources = new GraphicsState(fontSource);
    }

    public final GraphicsState getResources() {
        return resources;
    }

    public final void setResources(GraphicsState value) {
        this.resources = value;
    }

    public final boolean isEmbedImages() {
        return embedImages;
    }

    public final void setEmbedImages(boolean value) {
        this.embedImages = value;
    }

    public final boolean isPageBorderVisible() {
        return pageBorderVisible;
    }

    public final void setPageBorderVisible(boolean value) {
        this.pageBorderVisible = value;
    }

    public final int getCacheSettings() {
        return cacheSettings;
    }

    public final void setCacheSettings(int value) {
        this.cacheSettings = value;
    }

    public final String getGeneratorName() {
        return generatorName;
    }

    public final void setGeneratorName(String value) {
        this.generatorName = value;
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
