/*
 * Mutable 3D vector of public doubles with a lazily computed length: getLength caches its result
 * in cachedLength, and transform and normalize reset the cache by making it negative. Writes made
 * straight to x, y or z leave the cache unchanged.
 */
package app.core;

/**
 * Mutable Vector3D.
 */
final public class TypeRef
{
	public TypeRef()
	{
	}

	public TypeRef(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

	/**
	 * Builds the vector pointing from p1 to p2.
	 */
	public TypeRef(Point3D p1, Point3D p2)
    {
        x = p2.getX() - p1.getX();
        y = p2.getY() - p1.getY();
        z = p2.getZ() - p1.getZ();
    }

    public final double getX()
	{
		return x;
	}

    public final double getY()
	{
		return y;
	}

    public final double getZ()
	{
		return z;
	}
	
	/**
	 * Right-handed cross product: (1,0,0) crossed with (0,1,0) gives (0,0,1).
	 */
	public final TypeRef cross(TypeRef vector)
	{
		return new TypeRef(y * vector.z - z * vector.y, z * vector.x
				- x * vector.z, x * vector.y - y * vector.x);
	}

	public final TypeRef subtract(TypeRef vector)
	{
		return new TypeRef(x - vector.x, y - vector.y, z - vector
				.z);
	}
	
	/**
	 *  @return The cosine of the angle between this and vector.
	 */
	public final float cosineTo(TypeRef vector)
	{
		// Dot product divided by both lengths; a zero-length vector yields NaN.
		return (float) ((vector.x * x + vector.y * y + vector.z * z) /
				(vector.getLength() * getLength()));
	}

	public final void transform(Transform3D transform)
	{
		// Transforming the origin and subtracting it removes any translation, so only the linear
		// part of the transform acts on the vector.
		Point3D origin = transform.transformPoint(new Point3D());
		Point3D pt = transform.transformPoint(new Point3D(x, y, z));

		x = pt.getX() - origin.getX();
		y = pt.getY() - origin.getY();
		z = pt.getZ() - origin.getZ();
		cachedLength = -1;
	}

	/**
	 *  Returns true if the dot product of this vector and the given vector
	 *  is positive.
	 */
	public final boolean isSameSide(TypeRef vector2)
	{
		// A zero dot product, as for perpendicular vectors, returns false.
		return ((int) Math.signum(vector2.x * x + vector2.y * y + vector2.z *
				z)) > 0;
	}
    
    /**
     * Scales to unit length: (3,4,0) has length 5 and becomes (0.6,0.8,0); a zero vector stays
     * zero.
     */
    public final void normalize()
    {
        double len = getLength();
        
        if (len == 1.0)
            return;
        
        if (len == 0.0)
		{
			x = 0.0;
			y = 0.0;
			z = 0.0;
		}
        else 
        {
            x /= len;
            y /= len;
            z /= len;
        }

        cachedLength = -1;
    }
    
    public final double getLength()
    {        
        if (cachedLength < 0.0)
            cachedLength = Math.sqrt(x * x + y * y + z * z);
            
        return cachedLength;
    }
    
    public double x, y, z;
    public double cachedLength = -1.0;
}
