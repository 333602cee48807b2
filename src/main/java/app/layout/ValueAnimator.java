/*
 * Applies changes in a tracked value to the target's affine transform, creating the transform if
 * there is none. animateTo ignores values approximately equal to the last one. Modes 1, 2 and 4
 * translate along x by half the change; any other mode scales x by the ratio. Going from 100 to
 * 120 translates by 10, or scales by 1.2. lastValue is then updated, so each call applies only the
 * new change.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.GraphicsState6;
import app.core.MathUtil;

public final class ValueAnimator {
	public float lastValue; 
	public float currentValue;
	public GraphicsState6 target;
	public int mode;

	public ValueAnimator(GraphicsState6 target, float initialValue, float currentValue, int mode) {
		this.target = target;
		this.lastValue = initialValue;
		this.currentValue = currentValue;
		this.mode = mode;
	}

	/**
	 * Return current value for inspection
	 */
	public final float getCurrentValue() {
		return currentValue;
	}

	/**
	 * Get last time value or initial
	 */
	public final float getLastValue() {
		return lastValue;
	}

	/**
	 * Animate object to current value
	 */
	public final void animateTo(float value) {
		if (MathUtil.approxEquals(lastValue, value))
			return;

		if (target.getTransform() == null)
			target.setTransform(new AffineTransform());

		switch (mode) {
		case 1:
		case 2:
		case 4:
			target.getTransform().translate((value - lastValue) / 2f, 0f);
			break;
		default:
			target.getTransform().applyScale(value / lastValue, 1f);
			break;
		}

		lastValue = value;
	}

	/**
	 * Return targeted graphics object
	 */
	public final GraphicsState6 getTarget() {
		return target;
	}

}
