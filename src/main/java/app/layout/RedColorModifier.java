/*
 * A colour effect that replaces only the red channel with its scaled value, writes that value as a
 * "red" attribute and reports depth 20.
 */
package app.layout;

import app.core.Color2;
import app.core.MathUtil;

public final class RedColorModifier extends ColorEffect {

	@Override
	public final Color2 resolve(Color2 source) {
		// The value is scaled by 255 and rounded; alpha, green and blue come from the source
		// unchanged. For example, 0.2 gives red 51.
		return new Color2(source.alpha(), MathUtil.round(this.getValue() * 255), source.green(), source.blue());
	}

	@Override
	public final void addPart(String localName, DocumentPartWriter writer) {
		writeDoubleAttribute("red", localName, this.getValue(), writer);
	}

	@Override
	public final ColorEffect copyInstance() {
		// The fresh instance is created without carrying over this effect's value.
		return new RedColorModifier();
	}

	@Override
	public final int depth() {
		return 20;
	}
}
