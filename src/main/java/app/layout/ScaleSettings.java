/*
 * Builds scaling and label alignment from a string-keyed property map. loadFromConfig reads the
 * "ar" ratio, picks a scaler, then reads the alignment. Both getters return null until it has run.
 */
package app.layout;

import app.core.IndexedMap;
import app.core.MathUtil;

public final class ScaleSettings {

    // ============================================================
    // Fields
    // ============================================================

    public MergeStep scale;
    public CellAlignment labels;

    // ============================================================
    // Public methods
    // ============================================================

    public final void loadFromConfig(IndexedMap<String> a) {
        float scaleRatio = (float) SettingReader.readDouble(a, "ar",
                0.0,
                -Double.MAX_VALUE,
                Double.MAX_VALUE);
        // A zero ratio selects NullTransitionHandler. Any other value, negative included, builds a
        // RatioScaler with that ratio.
        this.scale = MathUtil.isZero(scaleRatio) ? new NullTransitionHandler() : new RatioScaler(scaleRatio);
        labels = CellAlignment.fromProperties(a);
    }

    public final CellAlignment getLabels() {
        return labels;
    }

    public final MergeStep getScale() {
        return scale;
    }

}
