/*
 * Base for shapes that keep a scale and a LayoutPath; subclasses decide validity and rendering.
 */
package app.layout;

public abstract class ShapeBase3
{
    public float scale;
    public LayoutPath shapeData;

    public ShapeBase3(long offsetField, int arg, int rightBoundary, float scaling)
    {
        // Assigned first because the LayoutPath is built from it; saveCurrent is then called on
        // the new path.
        scale = scaling;
        shapeData = new LayoutPath(offsetField, 1f, arg, rightBoundary, scale);
        shapeData.saveCurrent();
    }

    public abstract boolean isValid();

    public final void setShapeData(LayoutPath value)
    {
        shapeData = value;
    }

    public final float getScale()
    {
        return scale;
    }

    public final LayoutPath getShapeData()
    {
        return shapeData;
    }

    public abstract void render(SpacingMetrics device);
}
