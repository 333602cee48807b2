/*
 * Callback interface with one visit method that takes a NamedHandle and may throw.
 */
package app.layout;

public interface Visitor2 {
    void visit(NamedHandle handle) throws Exception;
}
