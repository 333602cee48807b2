/*
 * A control-word handler that claims groups of types 256, 257 and 258 as its own children. In
 * prepare it logs a level-1 "not supported" warning for whichever of these types is current and
 * does not pass it to the base handler. Other types fall through to the base handler. Its item
 * hooks and finish do nothing, so nested groups of these types stay with this handler without
 * further work.
 */
package app.layout;

public final class ThemeSkipHandler extends ControlWordHandler {
    public ThemeSkipHandler(ParagraphLog handler) {
        super(handler);
    }

    @Override
    public final void beforeItem(ByteTokenScanner dispatcher) {
    }

    @Override
    public final void afterItem(ByteTokenScanner dispatcher) {
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 item) throws Exception {
        switch (item.getType()) {
        case 256:
        case 257:
        case 258:
            return this;
        default:
            return super.resolveChild(item);
        }
    }

    @Override
    public final void prepare(ByteTokenScanner dispatcher) throws Exception {
        switch (this.owner.getCommandHandler().peekContext().getRtfPattern().getType()) {
        case 256:
            this.owner.addWarning(1, "Theme Data is not supported.");
            break;
        case 257:
            this.owner.addWarning(1, "Colors Schema Mapping is not supported.");
            break;
        case 258:
            this.owner.addWarning(1, "Data store is not supported.");
            break;
        default:
            super.prepare(dispatcher);
            break;
        }
    }

    @Override
    public final void finish() {
    }//Skip
}
