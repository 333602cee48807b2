/*
 * A two-dimensional point that leaves coordinate storage to its subclasses and builds distance,
 * value equality, hashing and cloning on getX and getY. PointDouble is the serializable subclass
 * that stores the coordinates as double fields.
 */
package app.core;

import java.io.Serializable;

public abstract class Point2D implements Cloneable
{

    public Point2D()
    {
    }

    public abstract double getX();

    public abstract double getY();

    public abstract void setLocation(double x, double y);

    public final double squaredDistanceTo(Point2D other)
    {
        double dx = other.getX() - getX();
        double dy = other.getY() - getY();
        // Skips the square root, so it ranks distances the same way distanceTo does: from (0,0) to
        // (3,4) this gives 25 and distanceTo gives 5.
        return dx * dx + dy * dy;
    }

    public final double distanceTo(Point2D other)
    {
        double dx = other.getX() - getX();
        double dy = other.getY() - getY();
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Point2D)
        {
            Point2D other = (Point2D)obj;
            // Compares only the coordinate values, so two points of different Point2D subclasses
            // match when their values are equal; non-points fall back to identity.
            return getX() == other.getX() && getY() == other.getY();
        } else
        {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode()
    {
        long bits = Double.doubleToLongBits(getX());
        // Mixes the bits of y, multiplied by 31, into the bits of x, then folds the upper 32 bits
        // into the lower 32.
        bits ^= Double.doubleToLongBits(getY()) * 31L;
        return (int)bits ^ (int)(bits >> 32);
    }

    @Override
    public Object clone()
    {
        try
        {
            // The class implements Cloneable, so Object.clone yields a field-by-field copy of the
            // same runtime type and does not throw here.
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new InternalError();
        }
    }

    public static final class PointDouble extends Point2D
        implements Serializable
    {

        @Override
        public final double getX()
        {
            return x;
        }

        @Override
        public final double getY()
        {
            return y;
        }

        @Override
        public final void setLocation(double x, double y)
        {
            this.x = x;
            this.y = y;
        }

        @Override
        public final String toString()
        {
            return "Point2D.Double[" + x + ", " + y + "]";
        }

        public double x;
        public double y;

        public PointDouble()
        {
        }

        public PointDouble(double x, double y)
        {
            this.x = x;
            this.y = y;
        }
    }

}
