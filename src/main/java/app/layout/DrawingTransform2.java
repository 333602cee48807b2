/*
 * Holds a drawing's stacking order, rotation value, optional clip borders and scale, with value
 * equality and copying. Defaults are z-order 0, rotation TimeSpan.fromMinutes(180.0), no clip and
 * scale 1.0. equals and hashCode cover all four fields, and copy returns a clone whose rotation
 * and clip are replaced by their own copy() results.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.ArgChecks;

public final class DrawingTransform2 implements Cloneable {
	public int zOrder;
	public TimeSpan rotation = TimeSpan.fromMinutes(180.0);
	public CellBorders3 clip;
	public double scale;

	public DrawingTransform2() {
		this.scale = 1.0;
	}

	public final Object cloneObject() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public final void setZOrder(int value) {
		zOrder = value;
	}

	public final void setRotation(TimeSpan value) {
		rotation = value;
	}

	public final void setClip(CellBorders3 value) {
		clip = value;
	}

	public final void setScale(double value) {
		scale = value;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!ArgChecks.haveSameClassAndHash(this, obj)) {
			return false;
		}

		DrawingTransform2 it = (DrawingTransform2) obj;
		// Scale is compared with MathUtil.nearlyEqual rather than ==; the reference fields go
		// through ObjectUtils.equalsSafe.
		return it.zOrder == zOrder && MathUtil.nearlyEqual(it.scale, scale) && ObjectUtils.equalsSafe(it.rotation, rotation) && ObjectUtils.equalsSafe(it.clip, clip);
	}

	public final CellBorders3 getClip() {
		return clip;
	}

	public final double getScale() {
		return scale;
	}

	public final int getZOrder() {
		return zOrder;
	}

	@Override
	public final int hashCode() {
		// rotation is dereferenced unconditionally, so setting it to null makes hashCode throw;
		// clip is mixed in only when present.
		int result = rotation.hashCode() ^ zOrder ^ DoubleHash.hash(scale);
		if (clip != null) {
			result ^= clip.hashCode();
		}
		return result;
	}

	public final TimeSpan getRotation() {
		return rotation;
	}

	public final DrawingTransform2 copy() {
		// super.clone gives a shallow copy; rotation and clip are then replaced with their copy()
		// results so the new instance does not hold the original's references to them.
		DrawingTransform2 result = (DrawingTransform2) this.cloneObject();
		result.rotation = rotation.copy();
		result.zOrder = zOrder;
		result.scale = scale;
		if (clip != null) {
			result.clip = clip.copy();
		}
		return result;
	}
}
