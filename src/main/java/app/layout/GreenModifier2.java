/*
 * Color effect that replaces a color's green channel with its value times 255, keeping alpha, red
 * and blue; for example, a value of 1.0 gives green 255.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

public final class GreenModifier2 extends ColorEffect {
	public GreenModifier2() {
	}

	@Override
	public Color2 resolve(Color2 color) {
		return new Color2(color.alpha(), color.red(), MathUtil.toInt(getValue() * 255.0), color.blue());
	}

	@Override
	public void addPart(String partName, DocumentPartWriter partWriter) {
		writeDoubleAttribute("green", partName, getValue(), partWriter);
	}

	@Override
	public ColorEffect copyInstance() {
		return new GreenModifier2();
	}

	@Override
	public int depth() {
		return 9;
	}

}
