/*
 * A color effect that multiplies the red channel by its value through MathUtil.scale, leaves
 * alpha, green and blue as they are, and writes the value as a redMod attribute.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

/**
 * Scales the red channel of a color.
 */
public final class RedModTransform extends ColorEffect {
	@Override
	public final void addPart(String prefix, DocumentPartWriter writer) {
		writeDoubleAttribute("redMod", prefix, getValue(), writer);
	}

	@Override
	public final Color2 resolve(Color2 base) {
		return new Color2(base.alpha(), MathUtil.scale(base.red() * getValue()), base.green(), base.blue());
	}

	@Override
	public final int depth() {
		return 21;
	}

	@Override
	public final ColorEffect copyInstance() {
		return new RedModTransform();
	}
}
