package app.core;

public final class Point3D extends ElementHandler implements Cloneable {
	/**
	 * X coord
	 */

	public double x;

	/**
	 * Y coord
	 */

	public double y;

	/**
	 * Z coord
	 */

	public double z;

	/**
	 * Construct object that is set initially to <b>(0,0,0)</b>
	 */

	public Point3D() {
		this.x = 0;
		this.y = 0;
		this.z = 0;
	}

	/**
	 * Constructs object from given coords
	 * 
	 * @param x
	 *            X coord
	 * @param y
	 *            Y coord
	 * @param z
	 *            Z coord
	 */

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Visitor dispatch: this point is reported through onMark.
	 */
	@Override
	public final void process(DefaultVisitor o) throws Exception {
		o.onMark(this);
	}

	/**
	 * Returns a clone of this object.
	 * 
	 * @see java.lang.Object#clone()
	 */

	public final Object copyObject() {
		// The class implements Cloneable, so this exception is not expected; it is wrapped
		// unchecked so callers need no throws clause.
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gets Y coord
	 * 
	 * @return Y coord
	 */

	public final double getY() {
		return this.y;
	}

	/**
	 * Sets Y coord
	 * 
	 * @param y
	 *            Y coord
	 */

	public final void setY(double y) {
		this.y = y;
	}

	/**
	 * Gets X coord
	 * 
	 * @return X coord
	 */

	public final double getX() {
		return this.x;
	}

	/**
	 * Sets X coord
	 * 
	 * @param x
	 *            X coord
	 */

	public final void setX(double x) {
		this.x = x;
	}
	
	/**
	 * The cast holds because clone() returns the same runtime class, Point3D.
	 */
	public final ElementHandler copy() {
		return (ElementHandler) this.copyObject();
	}

	/**
	 * Gets Z coord
	 * 
	 * @return Z coord
	 */

	public final double getZ() {
		return z;
	}

	/**
	 * Sets Z coord
	 * 
	 * @param z
	 *            Z coord
	 */

	public final void setZ(double z) {
		this.z = z;
	}
}
