/*
 * Contract for a section stream: readSection turns a field into a ColorStop, skipTo moves to a
 * given int, and write records a node with an int.
 */
package app.layout;

public interface StreamHandler {

    // ============================================================
    // Public methods
    // ============================================================

    ColorStop readSection(ContentNode2 field, boolean flag) throws Exception;

    void skipTo(int j) throws Exception;

    void write(LayoutNode2 node, int j);
}
