/*
 * Supplies an ElementVisitor by opening a stream; this may throw.
 */
package app.layout;

public interface StreamSource2 {
   ElementVisitor openStream() throws Exception;
}
