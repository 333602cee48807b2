/*
 * Declares an empty final class that holds no fields or behavior.
 */
package app.layout;

public final class ExtraShapeProps {
}
