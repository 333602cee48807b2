/*
 * Holds a scale factor that defaults to 1.0 and is reported as the amount; duplicate returns a
 * clone of the object.
 */
package app.layout;

/**
 * Holds a scale value; defaults to 1.0.
 */
public class ScaleFactor extends SpacingProps implements Cloneable {

	public double scale;

	public ScaleFactor() {
		this(1.0);
	}

	public ScaleFactor(double scale) {
		this.scale = scale;
	}

	public final double getScale() {
		return scale;
	}

	@Override
	public final double getAmount() {
		return scale;
	}

	public final Object cloneSelf() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			// The checked exception is rethrown unchecked so duplicate needs no throws clause.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final SpacingProps duplicate() {
		return (ScaleFactor) cloneSelf();
	}
}
