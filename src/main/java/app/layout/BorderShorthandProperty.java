package app.layout;

/**
 * The CSS "font" shorthand: [style] [variant] [weight] size[/line-height] family. Size and family
 * are required; a longhand the value leaves out gets its initial value, as ChainedNodeConverter
 * gives to every unmatched part. Combining the longhands back writes a FontShorthandValue.
 */
public final class BorderShorthandProperty extends ChainedNodeConverter {
    public StyleMap source;
    public SourceWrapper[] cachedSpecs;

    public BorderShorthandProperty(StyleMap style) {
        super("font", true);
        this.source = style;
    }

    /**
     * The line height stands after the size behind a slash. The parts are matched in any order,
     * so the slash is dropped and the value after it is left to the line-height part; a slash
     * at either end leaves nothing to match and gives null.
     */
    @Override
    public final PropertyList buildResult(ElementList2 objects, boolean ensureColumn) {
        ElementList2 items = new ElementList2(objects);
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).matches(DecorationKind.defaultValue)) {
                if (i == 0 || i == items.getCount() - 1) {
                    return null;
                }
                items.removeAt(i);
                break;
            }
        }
        return super.buildResult(items, ensureColumn);
    }

    @Override
    public final PropertyValueList createCombined(PropertyList style) {
        // Each longhand is looked up by name and only its first value is kept.
        return new FontShorthandValue(
                firstValue(style, this.source.getFontStyle()),
                firstValue(style, this.source.getFontVariant()),
                firstValue(style, this.source.getFontWeight()),
                firstValue(style, this.source.getFontSize()),
                firstValue(style, this.source.getLineHeight()),
                firstValue(style, this.source.getFontFamily()));
    }

    private static DecorationKind firstValue(PropertyList style, CssProperty property) {
        StyledRunKey value = style.findProperty(property.getName());
        return value != null ? value.getStyle().first() : null;
    }

    @Override
    public final SourceWrapper[] getParts() {
        // Built on first call and reused. Size and family must appear; the rest may be left out.
        if (this.cachedSpecs == null) {
            this.cachedSpecs = new SourceWrapper[]{
                    new SourceWrapper(this.source.getFontStyle(), false),
                    new SourceWrapper(this.source.getFontVariant(), false),
                    new SourceWrapper(this.source.getFontWeight(), false),
                    new SourceWrapper(this.source.getFontSize(), true),
                    new SourceWrapper(this.source.getLineHeight(), false),
                    new SourceWrapper(this.source.getFontFamily(), true)};
        }
        return this.cachedSpecs;
    }
}
