package app.layout;

/**
 * A DrawingML shape with geometry and an optional text body (shape kinds 0 and 8).
 */
public abstract class DmlNode extends CxnShape {
}
