package app.core;

import java.util.ArrayList;

/**
 * The mapping mode, window and viewport of a ViewportState at one moment, with a copy of its
 * world transform. It stands as the transform source of a saved drawing state, so it keeps a
 * listener list like any other; it never changes, so it never notifies them.
 */
public final class ViewportSnapshot implements ResourceSet {
    public final int mapMode;
    public final long windowX;
    public final long windowY;
    public final long viewportX;
    public final long viewportY;
    public final AffineTransform transform;
    public final ArrayList<Resource2> listeners = new ArrayList<Resource2>();

    public ViewportSnapshot(int mapMode, long windowX, long windowY, long viewportX, long viewportY, AffineTransform transform) {
        this.mapMode = mapMode;
        this.windowX = windowX;
        this.windowY = windowY;
        this.viewportX = viewportX;
        this.viewportY = viewportY;
        this.transform = transform;
    }

    public final int getMapMode() {
        return mapMode;
    }

    public final long getWindowX() {
        return windowX;
    }

    public final long getWindowY() {
        return windowY;
    }

    public final long getViewportX() {
        return viewportX;
    }

    public final long getViewportY() {
        return viewportY;
    }

    @Override
    public final AffineTransform getTransform() {
        return transform;
    }

    @Override
    public final ArrayList<Resource2> getListeners() {
        return listeners;
    }
}
