/*
 * Forwards render and renderStyles to a wrapped ContentWriter3 when one is set, and does nothing
 * when the delegate is null. finish is an empty method and is not passed on.
 */
package app.layout;

public final class ChainedHandler extends ContentWriter3
{
    /**
     * Public and mutable, so the target can be replaced after construction; setting it to null
     * turns both forwarding methods into no-ops.
     */
    public ContentWriter3 delegate;
    
    public ChainedHandler(final ContentWriter3 next) {
        this.delegate = next;
    }
    
    @Override
    public final void render(final DocumentElement paragraph, final PaddingSet cell) throws Exception {
        if (this.delegate != null) {
            this.delegate.render(paragraph, cell);
        }
    }
    
    @Override
    public final void renderStyles(final Row table, final PaddingSet grid) throws Exception {
        if (this.delegate != null) {
            this.delegate.renderStyles(table, grid);
        }
    }
    
    @Override
    public final void finish() {
    }
}
