/*
 * Builds a renderer for a drawing element. It picks a Geometry and a root graphic by the element's
 * kind, then attaches the element's document as content, adds an optional fill rectangle and
 * applies the geometry's transform, in that order.
 */
package app.layout;

import java.util.Objects;

public class ChartShape extends ShapeRenderer2
{
    /// <summary>
    /// Creates a new instance of the renderer.
    /// </summary>
    /// <param name="shape">Object shape.</param>
    public ChartShape(DrawingElement shape) throws Exception
    {
        Geometry geometry;
        Objects.requireNonNull(shape, "shape");

        // Kind 0 takes one of two paths by container kind; every other kind builds its own
        // Geometry and lays it out with ShapeLayout3.layoutRoot.
        if (shape.getKind() == 0)
        {
            if (shape.getContainer().getKind() == 11)
            {
                // Inside a container of kind 11, a shape with a parent measures from the parent
                // and is laid out from it; a shape without one gets an empty GraphicsState6.
                boolean hasParent = shape.getParentShape() != null;
                geometry = hasParent ? new Geometry(shape.getParentShape()) : new Geometry(shape);
                setGraphic(hasParent ? ShapeLayout3.layoutRoot(geometry) : new app.core.GraphicsState6());
            }
            else
            {
                geometry = new Geometry(shape);
                app.core.GraphicsState6 renderer = DrawingShapeBuilder.create(geometry);
                setGraphic(renderer);
            }
        }
        else
        {
            DrawingShape root = app.core.ComponentLocator.castTo(shape, DrawingShape.class);
            if (root != null &&
                    root.getTextBody().hasImageData() &&
                    root.getTextModel() != null &&
                    ("opendocument.ChartDocument.1".equals(root.getTextModel().getName())))
            {

                // Only a DrawingShape that has image data in its text body and a text model named
                // opendocument.ChartDocument.1 is passed to the default factory, and this happens
                // before its layout.
                ElementWriter2 factory = DefaultFactory.create();
                factory.write(root);
            }
            geometry = new Geometry(shape);
            setGraphic(ShapeLayout3.layoutRoot(geometry));
        }

        setContent(shape.getDocument());
        app.core.Color2 color = geometry.getShape().getContentHolder().getFillColorValue();
        // The rectangle is added only when the layout kind is 0 and the fill color is not
        // transparent; inserting at index 0 puts it before every existing child of the graphic.
        if (geometry.getShape().getLayoutKind() == 0 && color.isTransparent() != true)
        {
            app.core.PathNode rect = app.core.PathNode.ofRect(geometry.getSource());
            rect.setStyle(new app.core.ValueHolder4(color));
            getGraphic().insertChild(0, rect);
        }
        updateTransform(geometry);
    }
}
