/*
 * Callback run on each StyleDefinition2 it is handed; implementations may throw.
 */
package app.layout;

public interface Visitor {

    // ============================================================
    // Public methods
    // ============================================================

    void visit(StyleDefinition2 l) throws Exception;
}
