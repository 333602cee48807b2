/*
 * A "width" property rule, auto by default. It parses a value list into a PreferredWidth, hands it
 * to text views as tabs, and sets table widths. It accepts auto, or non-negative values that are
 * type 5 or zero/default under widthLimited.
 */
package app.layout;

public final class WidthRule extends SimpleProperty
{
    public boolean widthLimited;
    
    public WidthRule(final boolean widthLimited) {
        super("width", false, DecorationKind.auto);
        this.widthLimited = widthLimited;
    }
    
    @Override
    public final void applyText(final PropertyValueList property, final ParagraphProperties5 view) {
        property.size();
        // An unparsable width (null) leaves the view unchanged.
        final PreferredWidth width = WidthParser.parseWidth(property);
        if (width == null) {
            return;
        }
        view.setTabs(width);
    }
    
    @Override
    public final void applyTable(final PropertyValueList property, final DrawingShape record) {
        property.size();
        final PreferredWidth width = WidthParser.parseWidth(property);
        if (width == null) {
            return;
        }
        switch (width.getType()) {
            // An absolute width of 0 or more is applied directly and clears the stored percent;
            // negative values are ignored.
            case 3: {
                if (width.getValueInUnits() >= 0.0) {
                    record.setWidthNoRefresh(width.getValueInUnits());
                    record.getProperties().getTextFlow().setPercent(0.0);
                    break;
                }
                break;
            }
            // A percentage is stored and turned into a width from the type-2 ancestor's content
            // height. Example: 50 with a content height of 600 gives 300.
            case 2: {
                final DocumentNode d = (DocumentNode)record.getAncestorByType(2);
                if (width.getValueInUnits() >= 0.0) {
                    record.getProperties().getTextFlow().setPercent(width.getValueInUnits());
                    record.setWidthNoRefresh(d.getLayoutContext().getContentHeight() * record.getProperties().getTextFlow().getPercent() / 100.0);
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final boolean matches(final DecorationKind value) {
        // Auto always matches; any other value must be non-negative and either type 5 or
        // zero/default for this widthLimited setting.
        return value.matches(DecorationKind.auto) || ((value.getType() == 5 || value.isZeroOrDefault(this.widthLimited)) && value.getDoubleValue() >= 0.0);
    }
}
