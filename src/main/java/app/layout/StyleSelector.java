package app.layout;

/**
 * The chart style part for axis labels, which the axes measure their label text with. Label text
 * takes the chart's text colours by style number, the same levels as the other text parts
 * (DefaultTextStyle's tables: the compact table when borders exist), looked up by the owner limit.
 */
public class StyleSelector extends AbstractRenderer {
    public StyleSelector(LayoutContext4 context) {
        super(context);
        setSettings((hasBorders() ? DefaultTextStyle.compactLevels : DefaultTextStyle.defaultLevels).getStyle(context.getOwnerLimit()));
    }
}
