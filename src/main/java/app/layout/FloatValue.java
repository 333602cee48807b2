/*
 * Holds a fixed float and returns it unchanged as the ScaleProvider ratio.
 */
package app.layout;

public final class FloatValue implements ScaleProvider {
	public float value;

	public FloatValue(float val) {
		value = val;
	}

	@Override
	public final float getRatio() {
		return value;
	}

}
