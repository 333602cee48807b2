/*
 * Renderer whose settings come from one shared static style table, keyed by the context's owner
 * limit and filled at class load with a single frame under key 1.
 */
package app.layout;

// default style sheet

public final class DefaultStyleSheet extends AbstractRenderer {
    public DefaultStyleSheet(LayoutContext4 ctx) {
        super(ctx);
        setSettings(factory.getStyle(ctx.getOwnerLimit()));
    }

    public static StyleTable2 factory;

    static {
        factory = new StyleTable2();
        factory.setStyle(1, new Frame(null, null, null));
    }

}
