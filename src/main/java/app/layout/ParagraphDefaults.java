/*
 * Renderer whose settings come from a static table of frames under keys 1, 33 and 41, chosen at
 * construction by the layout context's getOwnerLimit value.
 */
package app.layout;

public final class ParagraphDefaults extends AbstractRenderer {
    public static StyleTable2 defaults;

    static {
        defaults = new StyleTable2();
        defaults.setStyle(1, new Frame(new WeightedGroup(12, Presets.percentToTint(75.0), (byte)0), new SeriesDescriptor(0, 14, null), null));
        defaults.setStyle(33, new Frame(new WeightedGroup(0, Presets.percentToTint(75.0), (byte)0), new SeriesDescriptor(0, 1, null), null));
        defaults.setStyle(41, new Frame(null, new SeriesDescriptor(0, 0, null), null));
    }

    public ParagraphDefaults(LayoutContext4 layoutContext) {
        super(layoutContext);
        setSettings(defaults.getStyle(layoutContext.getOwnerLimit()));
    }
}
