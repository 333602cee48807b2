/*
 * Changes a color by adding this effect's value to its HSL lightness while keeping the source
 * alpha, and writes the value as a "lumOff" attribute.
 */
package app.layout;

import app.core.Color2;
import app.core.HslColor;

public final class LumOffEffect extends ColorEffect {
	public LumOffEffect() {
	}

	@Override
	public final int depth() {
		return 19;
	}

	@Override
	public final Color2 resolve(Color2 source) {
		HslColor hsl = new HslColor(source);
		hsl.setLightness(hsl.getLightness() + this.getValue());
		return new Color2(source.alpha(), hsl.toRgb());
	}

	@Override
	public final void addPart(String prefix, DocumentPartWriter parts) {
		writeDoubleAttribute("lumOff", prefix, this.getValue(), parts);
	}

	@Override
	public final ColorEffect copyInstance() {
		// The copy is a new instance; no value is passed to it here.
		return new LumOffEffect();
	}
}
