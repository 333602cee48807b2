package app.layout;

/**
 * A graphic-family style (text, paragraph and graphic properties) with position x, y, z, rotation
 * and line format for a shape. The setters accept any value without range checks.
 */
public class ShapeTransform2 extends ListStyleProperties
{

    public ShapeTransform2()
    {
    }

    public final double getPosX()
    {
        return posX;
    }

    public final void setPosX(double value)
    {
        posX = value;
    }

    public final double getPosY()
    {
        return posY;
    }

    public final void setPosY(double value)
    {
        posY = value;
    }

    public final double getPosZ()
    {
        return posZ;
    }

    public final void setPosZ(double value)
    {
        posZ = value;
    }

    public final double getRotation()
    {
        return rotation;
    }

    public final void setRotation(double value)
    {
        rotation = value;
    }

    public final StyleDefaults getLineFormat()
    {
        return lineFormat;
    }

    public final void setLineFormat(StyleDefaults value)
    {
        lineFormat = value;
    }

    public double posX;
    public double posY;
    public double posZ;
    public double rotation;
    public StyleDefaults lineFormat;
}
