/*
 * Wraps a node for rendering: it reports itself as a zone when it has a node, and caches its
 * item's end extent as packed bounds.
 */
package app.layout;

import app.core.LongBits;
import app.core.UnitConverter2;

public final class SpanWrapper extends SubtitleLine {
    public SpanWrapper(Parent p) {
        super(p);
    }

    @Override
    public final long getPackedBounds() {
        if (!this.timeCached) {
            // Converted on the first call only; later calls reuse cachedTime.
            this.cachedTime = UnitConverter2.divideFixedPairMilliY(LongBits.pack(this.getItem().getEndExtent(), 0));
            this.timeCached = true;
        }

        return this.cachedTime;
    }

    public final boolean isRootWrapper() {
        return ((NamedItemNode)this.node).getKind() == 2;
    }

    @Override
    public final void render(final Listener listener) throws Exception {
        if ((NamedItemNode)this.node != null) {
            listener.onZone(this);
        }

    }
}
