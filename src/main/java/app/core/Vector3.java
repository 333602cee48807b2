package app.core;

/**
 * A direction in 3D space, such as a face normal. Unlike Point3D it is transformed without the
 * translation part of a matrix.
 */
public final class Vector3 {
    public double x;
    public double y;
    public double z;

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The vector from start to end.
     */
    public Vector3(Point3D start, Point3D end) {
        this(end.getX() - start.getX(), end.getY() - start.getY(), end.getZ() - start.getZ());
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final double getZ() {
        return z;
    }

    public final double getLength() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Scales the vector to unit length in place. A zero vector stays zero.
     */
    public final void normalize() {
        double len = getLength();
        if (len == 0.0d) {
            return;
        }
        x /= len;
        y /= len;
        z /= len;
    }

    public final Vector3 subtract(Vector3 other) {
        return new Vector3(x - other.x, y - other.y, z - other.z);
    }

    /**
     * The cosine of the angle between the two vectors; NaN when either is a zero vector.
     */
    public final float cosineTo(Vector3 other) {
        return (float) ((x * other.x + y * other.y + z * other.z) / (getLength() * other.getLength()));
    }

    /**
     * True when the other vector points into the same half-space as this one, so the angle
     * between them is at most 90 degrees.
     */
    public final boolean isSameSide(Vector3 other) {
        return x * other.x + y * other.y + z * other.z >= 0.0d;
    }

    /**
     * The cross product this x other, as a new vector.
     */
    public final Vector3 cross(Vector3 other) {
        return new Vector3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    /**
     * Applies the linear part of the matrix in place; translation does not move a direction.
     */
    public final void transform(Transform3D m) {
        double nx = m.m00 * x + m.m10 * y + m.m20 * z;
        double ny = m.m01 * x + m.m11 * y + m.m21 * z;
        double nz = m.m02 * x + m.m12 * y + m.m22 * z;
        x = nx;
        y = ny;
        z = nz;
    }
}
