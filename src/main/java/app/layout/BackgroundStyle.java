/*
 * Bundles the five background longhand properties (color, image, repeat, attachment, position) as
 * parts of the combined background property. getParts describes those five in a fixed order and
 * caches the array on first use. createCombined reads the same five from a property list and packs
 * them into one value, passing null for any that is absent.
 */
package app.layout;

public final class BackgroundStyle extends ChainedNodeConverter {
    /**
     * Built lazily by getParts, after which the same array is returned on every call, so all
     * callers share it.
     */
    public SourceWrapper[] propertyCache;
    public StyleMap container;

    public BackgroundStyle(StyleMap container) {
        super("background", false);
        this.container = container;
    }

    @Override
    public final PropertyValueList createCombined(PropertyList style) {
        StyledRunKey property = style.findProperty(this.container.getBackgroundColor().getName());
        StyledRunKey property2 = style.findProperty(this.container.getBackgroundImage().getName());
        StyledRunKey property3 = style.findProperty(this.container.getBackgroundRepeat().getName());
        StyledRunKey property4 = style.findProperty(this.container.getBackgroundAttachment().getName());
        StyledRunKey property5 = style.findProperty(this.container.getBackgroundPosition().getName());
        // Color, image, repeat and attachment each contribute only the first value of their style,
        // while position passes its whole style, cast to EndpointPair.
        return new LinearGradient2(
                property != null ? property.getStyle().first() : null,
                property2 != null ? property2.getStyle().first() : null,
                property3 != null ? property3.getStyle().first() : null,
                property4 != null ? property4.getStyle().first() : null,
                property5 != null ? (EndpointPair) property5.getStyle() : null);
    }

    @Override
    public final SourceWrapper[] getParts() {
        SourceWrapper[] cached = this.propertyCache;
        if (cached != null) {
            return cached;
        }
        // The order here is color, image, repeat, attachment, position, the same order
        // createCombined reads them in.
        SourceWrapper[] wrappers = new SourceWrapper[5];
        StyleMap styleMap = this.container;
        wrappers[0] = new SourceWrapper(styleMap.getBackgroundColor(), false);
        wrappers[1] = new SourceWrapper(styleMap.getBackgroundImage(), false);
        wrappers[2] = new SourceWrapper(styleMap.getBackgroundRepeat(), false);
        wrappers[3] = new SourceWrapper(styleMap.getBackgroundAttachment(), false);
        wrappers[4] = new SourceWrapper(styleMap.getBackgroundPosition(), false);
        this.propertyCache = wrappers;
        return wrappers;
    }
}
