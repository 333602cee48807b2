/*
 * Callback that produces a DrawingElement and may throw any exception.
 */
package app.layout;

public interface ResultSupplier
{
    DrawingElement getResult() throws Exception;
}
