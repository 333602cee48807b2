/*
 * Duotone effect of type 11 that builds a colour matrix mapping each pixel's luma onto the range
 * between two paint colours. duplicate deep-copies both paints on top of the shallow clone made by
 * copy. equals and hashCode both combine the two paints with the base class's state.
 */
package app.layout;

import app.core.Color2;
import app.core.ColorMatrix;
import app.core.Compression;
import app.core.ObjectUtils;

public final class DuotoneEffect extends TypedValue4 {
    public Paint2 first;
    public Paint2 second;

    @Override
    public final Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final TypedValue4 duplicate() {
        // clone shares the paint references, so each non-null paint is replaced by its own copy
        // before the effect is returned.
        DuotoneEffect effect = (DuotoneEffect) copy();
        if (this.first != null) {
            effect.first = this.first.copy();
        }
        if (this.second != null) {
            effect.second = this.second.copy();
        }
        return effect;
    }

    /**
     * The colour matrix of the duotone: a pixel's luma blends from the first paint's colour (at
     * black) to the second's (at white); alpha is kept. A missing first paint counts as black and
     * a missing second one as white.
     */
    public final ColorMatrix createMatrix(TableLookup owner, RenderContext4 context) {
        Color2 dark = this.first != null ? this.first.resolve(owner, context) : Color2.BLACK;
        Color2 light = this.second != null ? this.second.resolve(owner, context) : Color2.WHITE;
        int[] from = { dark.red(), dark.green(), dark.blue() };
        int[] to = { light.red(), light.green(), light.blue() };
        ColorMatrix m = new ColorMatrix(false);
        for (int channel = 0; channel < 3; channel++) {
            // Each output channel is the dark value plus span times the weighted sum of red, green
            // and blue. Example: dark red 20 and light red 220 give span 200/255 and offset
            // 20/255, so a black pixel gets red 20.
            float span = (to[channel] - from[channel]) / 255f;
            m.set(0, channel, Compression.RED_WEIGHT * span);
            m.set(1, channel, Compression.GREEN_WEIGHT * span);
            m.set(2, channel, Compression.BLUE_WEIGHT * span);
            m.set(4, channel, from[channel] / 255f);
        }
        // Alpha is copied through unchanged, and the alpha input does not feed red, green or blue.
        m.set(3, 3, 1f);
        m.set(4, 4, 1f);
        return m;
    }

    @Override
    public final int getType() {
        return 11;
    }

    public final Paint2 getFirst() {
        return this.first;
    }

    public final void setFirst(Paint2 value) {
        this.first = value;
    }

    public final Paint2 getSecond() {
        return this.second;
    }

    public final void setSecond(Paint2 value) {
        this.second = value;
    }

    @Override
    public final boolean equals(Object obj) {
        // Relies on super.equals to reject other types before the cast; the paints are then
        // compared with null equal to null.
        if (!super.equals(obj)) {
            return false;
        }
        DuotoneEffect other = (DuotoneEffect) obj;
        if (!ObjectUtils.equalsSafe(other.first, this.first)) {
            return false;
        }
        if (ObjectUtils.equalsSafe(other.second, this.second)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes in only non-null paints, which stays consistent with equals treating two null
        // paints as equal.
        int k = super.hashCode();
        if (this.first != null) {
            k ^= this.first.hashCode();
        }
        if (this.second != null) {
            k ^= this.second.hashCode();
        }
        return k;
    }
}
