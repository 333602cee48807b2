/*
 * Lazily builds and caches a PathNode from a ClipRegion that subclasses open. load returns the
 * cached node when there is one. Otherwise it converts the region and renders it to measure its
 * bounds. If any edge lies more than 4,000,000 from zero, it clips the region to source and
 * converts again. invalidate forces a rebuild on the next load. The listener list is walked only
 * by disposeAll.
 */
package app.core;

import java.util.ArrayList;

public abstract class CachedDocument {

    public final ArrayList<app.core.Resource2> getListeners()
    {
        return listeners;
    }

    public final PathNode load() throws Exception {
        if (cached != null) {
            return cached;
        }
        ClipRegion op = openSource();
        // A null region returns null without caching anything, so every later load calls
        // openSource again.
        if (op == null)
            return null;
        try {
            // cached is assigned before rendering. If rendering or the second conversion throws,
            // this first result stays cached and later loads return it.
            cached = app.core.RegionCodec.convertRegion(op);
            Rect2 p1 = new app.core.ContentRenderer().renderContent(cached);
            // For example, a left edge of -5,000,000 triggers the clip. Edges within ±4,000,000,
            // inclusive, keep the first conversion.
            boolean needBounds = Math.abs(p1.getLeft()) > 4000000 || Math.abs(p1.getTop()) > 4000000 || Math.abs(p1.getRight()) > 4000000 ||
                    Math.abs(p1.getBottom()) > 4000000;
            if (needBounds)
            {
                op.intersectRect(source);
                cached = app.core.RegionCodec.convertRegion(op);
            }
            return cached;
        } finally {
            // The region is disposed on every path once it was opened, including when conversion
            // throws.
            op.dispose();
        }
    }

    public final void invalidate() {
        cached = null;
    }

    public final void disposeAll() {
        for (app.core.Resource2 res : listeners) {
            res.clearContent();
        }
    }

    public final PathNode getCached() {
        return cached;
    }

    public final void setCached(PathNode val) {
        cached = val;
    }

    public app.core.Rect2 source;

    public abstract ClipRegion openSource();

    public CachedDocument(Rect2 inner)
    {
        listeners = new ArrayList<>();
        source = inner;
    }

    public PathNode cached;
    public ArrayList<app.core.Resource2> listeners;
}
