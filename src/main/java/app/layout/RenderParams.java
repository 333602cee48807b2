package app.layout;

import app.core.Rect2;

/**
 * What one render pass of a chart series hands to its label placements: the layout context, the
 * series and the bounds of the plot area.
 */
public final class RenderParams {
    public LayoutContext4 context;
    public Item2 options;
    public Rect2 bounds;

    public RenderParams(LayoutContext4 context, Item2 options, Rect2 bounds) {
        this.context = context;
        this.options = options;
        this.bounds = bounds;
    }

    public final LayoutContext4 getContext() {
        return this.context;
    }

    public final Item2 getOptions() {
        return this.options;
    }

    public final Rect2 getBounds() {
        return this.bounds;
    }
}
