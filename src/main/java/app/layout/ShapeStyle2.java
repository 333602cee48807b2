/*
 * Holds a shape's label, a width and height that stay NaN until set, and a PropertyView over the
 * owning chart's buffer.
 */
package app.layout;

public final class ShapeStyle2 extends ChartPart
{
    public String label;
    
    public double width = Double.NaN, 
                    height = Double.NaN;
    
    public PropertyView bounds;

    
    
    public ShapeStyle2(StyleRegistry registry)
    {
        super(registry);
    }

    
// Public Properties
    
    public final void setLabel(String value)
    {
        label = value;
    }

    
    public final void setHeight(double value)
    {

        height = value;
    }
    
    
    public final void setWidth(double value)
    {
        width = value;
    }
    
    
    /**
     * The view is created on first access from the chart's buffer and reused on later calls.
     */
    public final PropertyView getBounds()
    {
        if (bounds == null)
            bounds = new PropertyView(getChart().getBuffer());
        return bounds;
    }
}
