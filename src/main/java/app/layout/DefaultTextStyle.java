/*
 * Gives a renderer its settings from one of two static style tables, looked up by the owner's
 * limit value. The constructor uses the compact table when the renderer has borders and the
 * default table otherwise.
 */
package app.layout;

public final class DefaultTextStyle extends AbstractRenderer {
    public static StyleTable2 defaultLevels;
    public static StyleTable2 compactLevels;

    static {
        DefaultTextStyle.defaultLevels = new StyleTable2();
        DefaultTextStyle.compactLevels = new StyleTable2();
        // The tables hold entries only for keys 1, 33, 35 and 41. They differ only at key 35,
        // where the default table adds a shade made from 25 percent.
        DefaultTextStyle.defaultLevels.setStyle(1, new Frame(new WeightedGroup(12, null)));
        DefaultTextStyle.defaultLevels.setStyle(33, new Frame(new WeightedGroup(0, null)));
        DefaultTextStyle.defaultLevels.setStyle(35, new Frame(new WeightedGroup(0, Presets.percentToShade(25.0))));
        DefaultTextStyle.defaultLevels.setStyle(41, new Frame(new WeightedGroup(1, null)));
        DefaultTextStyle.compactLevels.setStyle(1, new Frame(new WeightedGroup(12, null)));
        DefaultTextStyle.compactLevels.setStyle(33, new Frame(new WeightedGroup(0, null)));
        DefaultTextStyle.compactLevels.setStyle(35, new Frame(new WeightedGroup(0, null)));
        DefaultTextStyle.compactLevels.setStyle(41, new Frame(new WeightedGroup(1, null)));
    }

    public DefaultTextStyle(final LayoutContext4 owner) {
        super(owner);
        this.setSettings((this.hasBorders() ? compactLevels : defaultLevels).getStyle(owner.getOwnerLimit()));
    }
}
