/*
 * Abstract shape part that subclasses copy, measure and write.
 */
package app.layout;

import app.core.StrokeStyle;

public abstract class ShapeElement2{

    public abstract ShapeElement2 copy();

    public abstract int getLength();

    public abstract void write(StrokeStyle output);

}
