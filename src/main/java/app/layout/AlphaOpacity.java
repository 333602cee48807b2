/*
 * Holds an opacity value for a color effect and uses it in three ways: it writes the value as a
 * rounded "alpha" attribute, applies it to a base color as a 0–255 alpha component, and flips it
 * to its complement on refresh.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

public final class AlphaOpacity extends ColorEffect implements Refreshable {


    @Override
    public int depth() {
        return (0);
    }


    @Override
    public void refresh() {
        // Replaces the value with its complement, so 0.3 becomes 0.7; calling refresh twice
        // restores the original value.
        this.setValue(1 - this.getValue());
    }


    @Override
    public void addPart(String namespace, DocumentPartWriter writer) {
        ColorEffect.writeDoubleAttribute("alpha", namespace, NumberConverter.roundValue(this.getValue()), writer);
    }


    @Override
    public ColorEffect copyInstance() {
        // Returns a fresh instance; the current value is not passed to it.
        return (new AlphaOpacity());
    }


    @Override
    public Color2 resolve(Color2 baseColor) {
        // Scales the fractional value to the 0–255 range before building the color, e.g. 0.5 * 255
        // = 127.5, which MathUtil.round then rounds.
        return (new Color2(MathUtil.round(this.getValue() * 255), baseColor));
    }


}
