/*
 * Base color filter that leaves colors and encoded output unchanged and acts only on shapes. For a
 * path node it passes a ValueHolder4 brush and a ValueHolder4 style through the overridable
 * transform hook and stores what comes back. The default transform returns its input, so
 * subclasses supply the real change by overriding transform.
 */
package app.layout;

import app.core.ByteEncoder;
import app.core.Color2;
import app.core.PathNode;
import app.core.ValueHolder4;

public abstract class BaseShapeTransform implements ColorFilter
{
    public BaseShapeTransform(final TableLookup tableLookup)
    {
        // Kept as a public field for subclasses; no method in this class reads it.
        this.owner = tableLookup;
    }

    @Override
    public void applyFilter(final ByteEncoder encoder, final int index, final RenderContext4 renderContext4)
    {
    }

    @Override
    public Color2 filterColor(final Color2 color)
    {
        return color;
    }

    @Override
    public void applyToShape(final PathNode pathNode, final RenderContext4 renderContext4)
    {
        if (pathNode.getShape() != null && pathNode.getShape().getBrush() instanceof ValueHolder4)
        {
            final ValueHolder4 holder = (ValueHolder4)pathNode.getShape().getBrush();
            // Brush and style are handled independently, so a node may have either, both or
            // neither replaced by the transform result.
            pathNode.getShape().setBrush(this.transform(holder, renderContext4));
        }

        if (pathNode.getStyle() != null && pathNode.getStyle() instanceof ValueHolder4)
        {
            final ValueHolder4 styleHolder = (ValueHolder4)pathNode.getStyle();
            pathNode.setStyle(this.transform(styleHolder, renderContext4));
        }
    }

    public ValueHolder4 transform(final ValueHolder4 holder, final RenderContext4 renderContext4)
    {
        return holder;
    }

    @Override
    public int getOrder()
    {
        return 0;
    }

    public TableLookup owner;
}
