/*
 * A mutable point with three double coordinates, all starting at zero. The fields are public, and
 * the setters assign them directly with no checks.
 */
package app.layout;

final public class Point3
{
    public double x = 0;
    public double y = 0;
    public double z = 0;

    public final void setY(double value)
    {
        y = value;
    }

    public final void setX(double value)
    {
        x = value;
    }

    public final double getZ()
    {
        return z;
    }

    public final double getX()
    {
        return x;
    }

    public final double getY()
    {
        return y;
    }

    public final void setZ(double value)
    {
        z = value;
    }

    public Point3()
    {
    }
}
