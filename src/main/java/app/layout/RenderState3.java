package app.layout;

import app.core.OleStorage;
import app.core.StringEncoder;

public class RenderState3 {

    /**
     * Indicates if item is highlighted.
     */
    public boolean highlighted;

    /**
     * Indicates if item is enabled.
     */
    public boolean enabled;

    public StringEncoder fillStyle;
    public OleStorage strokeStyle;
	
	/**
	 * This reads the alpha field declared below. Field initializers run at construction wherever
	 * they appear, so the default is already set.
	 */
	public int getAlpha() {
        return alpha;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets alpha.
     */
    public final void setAlpha(int alpha) {
        // No range check is done, so values outside 0 to 255 are stored as given.
        this.alpha = alpha;
    }

    /**
     * Applied alpha level.
     */
    public int alpha = 0xff;

    public int layer = 0;

    /**
     * Setter for layer.
     */
    public final void setLayer(int value) {
        this.layer = value;
    }

    /**
     * Sets highlighted state.
     */
    public final void setHighlighted(boolean value) {
        this.highlighted = value;
    }

    /**
     * Enables or disables element.
     */
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Setter for fillStyle.
     */
    public final void setFillStyle(StringEncoder value) {
        this.fillStyle = value;
    }

    /**
     * Setter for strokeStyle.
     */
    public final void setStrokeStyle(OleStorage value) {
        this.strokeStyle = value;
    }

    /**
     * Current stroke style.
     */
    public final OleStorage getStrokeStyle() {
        return strokeStyle;
    }

    /**
     * Current fill style.
     */
    public final StringEncoder getFillStyle() {
        return fillStyle;
    }

}
