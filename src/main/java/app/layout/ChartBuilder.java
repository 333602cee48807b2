/*
 * A renderer that, once built, replaces its settings with the style the shared BUILDER table holds
 * for the owner limit; the table's slot 1 holds an all-null Frame.
 */
package app.layout;

public final class ChartBuilder extends AbstractRenderer {
    public static StyleTable2 BUILDER;

    public ChartBuilder(LayoutContext4 settings) {
        super(settings);
        this.setSettings(BUILDER.getStyle(settings.getOwnerLimit()));
    }

    static {
        BUILDER = new StyleTable2();
        BUILDER.setStyle(1, new Frame(null, null, null));
    }
}
