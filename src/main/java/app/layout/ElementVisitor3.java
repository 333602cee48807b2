/*
 * Callback invoked with one HtmlElement2; implementations may throw any exception.
 */
package app.layout;

public interface ElementVisitor3 {
    void visit(HtmlElement2 element) throws Exception;
}
