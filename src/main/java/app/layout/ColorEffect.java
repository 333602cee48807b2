package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.Text2;

/**
 * Stores transformation attributes associated with a single document color.
 */
public abstract class ColorEffect extends ColorKeyedValue {
	/** The effects value. */
	public double value;

	/** Writes an element holding the value in its val attribute. */
	public static void writeDoubleAttribute(String tag, String nsUri, double value, DocumentPartWriter writer) {
		// Writers in mode 2 format the value in its strict form.
		boolean strict = writer.getMode() == 2;

		// nsUri is used as the element prefix. For example, tag "alpha" with "a" gives "a:alpha".
		writer.writeLabeled(Text2.format("{0}:{1}", nsUri, tag));
		writer.writeAttribute(NamespaceUris.qualify(nsUri, "val"), NumberConverter.formatValue(value, strict));
		writer.endElement();
	}

	/** Creates an identical copy of this instance. */
	@Override
	public final RenderContext4 parent() {
		// copyInstance must return a fresh object. The value is copied here, so subclasses need
		// not copy it.
		ColorEffect effect = copyInstance();
		effect.setValue(value);
		return effect;
	}

	/** Retrieves the value of the effect. */
	public final double getValue() {
		return value;
	}

	/** Returns true if the specified object is identical to this. */
	@Override
	public boolean equals(Object obj) {
		// super.equals must reject other types, because the cast below assumes a ColorEffect.
		if (!super.equals(obj))
			return false;

		ColorEffect fx = (ColorEffect) obj;

		// Values are compared through MathUtil.areEqual rather than with ==.
		return MathUtil.areEqual(fx.value, value);
	}

	/** Allows each inheriting class to create a copy of itself. */
	public abstract ColorEffect copyInstance();

	/** Combines the type hash with the hash of the value. */
	@Override
	public int hashCode() {
		return super.hashCode() ^ DoubleHash.hash(value);
	}

	/** Sets the value of the effect. */
	public final void setValue(double value) {
		this.value = value;
	}
}
