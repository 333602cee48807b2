/*
 * Maps one GraphicsState6 to another and may throw any exception.
 */
package app.layout;

import app.core.GraphicsState6;

public interface ShapeTransform
{
    public abstract GraphicsState6 transform(GraphicsState6 state) throws Exception;
}
