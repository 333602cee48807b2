/*
 * Renderer taking settings from a shared static table by owner limit; entry 1 holds a Frame with
 * no parts.
 */
package app.layout;

final public class TableRowStyle2 extends AbstractRenderer {
    public static StyleTable2 styleTable = new StyleTable2();

    static {
	styleTable.setStyle(1, new Frame(null, null, null));
    }

    public TableRowStyle2(LayoutContext4 ctx) {
	super(ctx);
	setSettings(styleTable.getStyle(ctx.getOwnerLimit()));
    }

}
