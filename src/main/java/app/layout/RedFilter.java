/*
 * Colour effect that shifts the red channel by its value scaled to the 0 to 255 range, and writes
 * that value as a redOff attribute.
 */
package app.layout;

public final class RedFilter extends ColorEffect {
    @Override
    public final app.core.Color2 resolve(app.core.Color2 color) {
        // A value of 0.1 adds roundHalf(25.5) to red; alpha, green and blue pass through
        // unchanged.
        return new app.core.Color2(color.alpha(), color.red() + app.core.MathUtil.roundHalf(getValue() * 255), color.green(), color.blue());
    }

    @Override
    public final void addPart(String name, DocumentPartWriter writer) {
        ColorEffect.writeDoubleAttribute("redOff", name, getValue(), writer);
    }

    @Override
    public final ColorEffect copyInstance() {
        // The copy is a new RedFilter built with the default constructor.
        return new RedFilter();
    }

    @Override
    public final int depth() {
        return 22;
    }
}
