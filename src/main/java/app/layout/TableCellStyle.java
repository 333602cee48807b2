/*
 * Renderer whose settings come from a shared static table, looked up by the context's owner limit;
 * the static block registers entry 1.
 */
package app.layout;

final public class TableCellStyle extends AbstractRenderer {
    public static StyleTable2 styleTable = new StyleTable2();

    static {
	styleTable.setStyle(1, new Frame(null, new SeriesDescriptor(0, 14, new AlphaOpacity()), null));
    }

    public TableCellStyle(LayoutContext4 ctx) {
	super(ctx);
	setSettings(styleTable.getStyle(ctx.getOwnerLimit()));
    }
}
