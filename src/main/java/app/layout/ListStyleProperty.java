/*
 * Builds the list-style shorthand from three longhands of a StyleMap: type, image and position.
 */
package app.layout;

public final class ListStyleProperty extends ChainedNodeConverter {
    public StyleMap source = null;
    public SourceWrapper[] cachedSpecs = null;

    public ListStyleProperty(StyleMap style) {
        super("list-style", true);
        this.source = style;
    }

    @Override
    public final PropertyValueList createCombined(PropertyList style) {
        // Each longhand is looked up by name in the given list; a found one contributes the first
        // value of its style and a missing one contributes null, in type, image, position order.
        StyledRunKey typeValue = style
                .findProperty(this.source.getListStyleType().getName());
        StyledRunKey imageValue = style
                .findProperty(this.source.getListStyleImage().getName());
        StyledRunKey positionValue = style
                .findProperty(this.source.getListStylePosition().getName());
        return new CompositeProperty(typeValue != null ? typeValue.getStyle().first() : null,
                imageValue != null ? imageValue.getStyle().first() : null,
                positionValue != null ? positionValue.getStyle().first() : null);
    }

    @Override
    public final SourceWrapper[] getParts() {
        // The parts array is built on the first call and the same array is returned afterward; its
        // order matches the arguments createCombined passes.
        if (this.cachedSpecs != null) {
            return this.cachedSpecs;
        } else {
            this.cachedSpecs = new SourceWrapper[]{
                    new SourceWrapper(this.source.getListStyleType(), false),
                    new SourceWrapper(this.source.getListStyleImage(), false),
                    new SourceWrapper(this.source.getListStylePosition(), false)};
            return this.cachedSpecs;
        }
    }
}
