/*
 * Shifts a color's hue by an offset held as a TimeSpan, writes that offset as a hueOff element,
 * and compares and hashes instances by the offset.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Color2;
import app.core.DoubleHash;
import app.core.HslColor;
import app.core.Text2;

public class HueOffset extends ColorKeyedValue {

	public TimeSpan hueOffset;

	@Override
	public final RenderContext4 parent() {
		HueOffset copy = new HueOffset();
		copy.hueOffset = hueOffset;
		return copy;
	}

	@Override
	public final Color2 resolve(Color2 value) {
		HslColor hslColor = new HslColor(value);
		// The offset's minutes divided by 360 are added to the hue, so 90 minutes adds 0.25. The
		// original alpha is kept.
		hslColor.setHue(hslColor.getHue() + (hueOffset.getMinutes() / 360.0));
		return new Color2(value.alpha(), hslColor.toRgb());
	}

	@Override
	public final void addPart(String writerName, DocumentPartWriter writer) {
		// The attribute value is the offset in milliseconds, while resolve reads minutes.
		writer.writeElementIfAttributes(Text2.format("{0}:hueOff", writerName),
				NamespaceUris.qualify(writerName, "val"), hueOffset.getMillis());
	}

	public boolean equals(Object obj) {
		HueOffset value = ComponentLocator.tryCast(obj, HueOffset.class);
		return (value != (HueOffset) null) && (hueOffset == null && value.hueOffset == null
				|| hueOffset != null && hueOffset.sameAs(value.hueOffset)) && (super.equals(obj));
	}

	public final void setHueOffset(TimeSpan value) {
		hueOffset = value;
	}

	public int hashCode() {
		// depth() is the constant 14, and a null offset hashes to that value alone.
		return (hueOffset != null) ? (depth() ^ DoubleHash.hashOf(hueOffset.getMillis())) : depth();
	}

	@Override
	public final int depth() {
		return 14;
	}

	public HueOffset() {
		hueOffset = new TimeSpan();
	}
}
