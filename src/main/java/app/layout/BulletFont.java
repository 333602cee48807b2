package app.layout;

/**
 * Wraps one style setting as its target. copy clones the object, then gives the clone the target's
 * duplicate().
 */
public final class BulletFont implements Cloneable {

	public StyleSetting target;

	public final Object copyObject() {
		try {
			return this.clone();
		} catch(CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public final StyleSetting getTarget() {
		return this.target;
	}

	/**
	 * A null value is ignored, so this setter can never clear the target, and once set isEmpty
	 * stays false.
	 */
	public final void setTarget(StyleSetting value) {
		if (value == null) {
			return;
		}
		this.target = value;
	}

	public final BulletFont copy() {
		BulletFont copy = (BulletFont)this.copyObject();

		if (this.target != null) {
			copy.target = this.target.duplicate();
		}
		return copy;
	}

	public final boolean isEmpty() {
		return this.target == null;
	}
}
