/*
 * Alpha-offset colour effect: resolve adds the effect value, scaled from the 0–1 range to 0–255
 * and rounded, to the colour's alpha, and addPart writes the raw value as an alphaOff attribute.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

public final class AlphaOffEffect extends ColorEffect {

    @Override
    public final Color2 resolve(Color2 in) {
        return new Color2(in.alpha() + MathUtil.round(getValue() * 255.0), in);
    }

    @Override
    public final void addPart(String name, DocumentPartWriter writer) {
        writeDoubleAttribute("alphaOff", name, getValue(), writer);
    }

    @Override
    public final ColorEffect copyInstance() {
        return new AlphaOffEffect();
    }

    @Override
    public final int depth() {
        return 2;
    }
}
