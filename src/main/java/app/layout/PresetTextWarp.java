package app.layout;

import java.util.ArrayList;

/**
 * The warp of a text body (a:prstTxWarp): the preset number (0 means no warp) and the geometry the
 * text follows. The geometry's guide set holds the adjust values (avLst in its B list, formulas in
 * its C list), and its paths are the warp's guide paths.
 */
public final class PresetTextWarp {
    public int preset;
    public ShapeDef geometry = new ShapeDef();

    public final int getPreset() {
        return preset;
    }

    public final void setPreset(int value) {
        preset = value;
    }

    public final ShapeDef getGeometry() {
        return geometry;
    }

    public final GuideSet getAdjustments() {
        return geometry.getTransform();
    }

    public final ArrayList<LayoutContext3> getLayoutItems() {
        return geometry.getPaths();
    }

    /**
     * Evaluates the guides for a canvas of w by h, so the paths can be built at that size.
     */
    public final void setCanvasSize(double w, double h) {
        geometry.getTransform().setCanvasSize(w, h);
    }

    /**
     * The copy gets its own geometry, so guide values evaluated on it do not reach this warp.
     */
    public final PresetTextWarp copy() {
        PresetTextWarp copy = new PresetTextWarp();
        copy.preset = preset;
        copy.geometry = geometry.deepCopy();
        return copy;
    }
}
