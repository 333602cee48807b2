package app.core;

/**
 * A saved clip state: the primary and secondary clip regions and the cached clip path of a
 * ShapeEditor, taken by snapshot and put back by restore. It shares the region objects rather
 * than copying them; execute releases them once the state is no longer needed.
 */
public final class ColorReplaceEffect implements ThrowingRunnable {
    public ClipRegion primary;
    public ClipRegion secondary;
    public PathNode cached;

    public ColorReplaceEffect(ClipRegion primary, ClipRegion secondary, PathNode cached) {
        this.primary = primary;
        this.secondary = secondary;
        this.cached = cached;
    }

    public final ClipRegion getPrimary() {
        return primary;
    }

    public final ClipRegion getSecondary() {
        return secondary;
    }

    public final PathNode getCached() {
        return cached;
    }

    @Override
    public final void execute() {
        if (primary != null) {
            primary.release();
        }
        if (secondary != null) {
            secondary.release();
        }
        primary = null;
        secondary = null;
    }
}
