/*
 * Shifts a color's saturation by this effect's value. resolve converts to HSL, adds getValue to
 * the saturation and rebuilds the color with the original alpha. addPart writes the value as a
 * satOff attribute.
 */
package app.layout;

import app.core.Color2;
import app.core.HslColor;

public final class SatelliteOffsetNode extends ColorEffect {
    public SatelliteOffsetNode() {
    }

    @Override
    public final ColorEffect copyInstance() {
        return new SatelliteOffsetNode();
    }

    @Override
    public final int depth() {
        return 25;
    }

    @Override
    public final void addPart(String namespaceURI, DocumentPartWriter w) {
        writeDoubleAttribute("satOff", namespaceURI, getValue(), w);
    }

    @Override
    public final Color2 resolve(Color2 color) {
        HslColor hslColor = new HslColor(color);
        double sat = hslColor.getSaturation() + getValue();
        hslColor.setSaturation(sat);
        return new Color2(color.alpha(), hslColor.toRgb());
    }
}
