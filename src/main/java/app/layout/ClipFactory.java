package app.layout;

/**
 * A chart style part of the LazyRegistry; the constructor takes its settings from the shared table
 * by the owner limit.
 */
public final class ClipFactory extends AbstractRenderer {
    /**
     * Shared by every instance; only key 1 is registered here.
     */
    public static StyleTable2 styleTable = new StyleTable2();

    static {
        styleTable.setStyle(1, new Frame(null, null, null));
    }

    public ClipFactory(LayoutContext4 ctx) {
        super(ctx);
        setSettings(styleTable.getStyle(ctx.getOwnerLimit()));
    }
}
