package app.layout;

/**
 * Two float coordinates set at construction.
 */
public final class FloatPoint {

	public float x;

	public float y;

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public FloatPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
