/*
 * Declares an interface over a document position. It reports position, depth, names, title and
 * text, and sets values by index. It also applies layered attributes, visits shape output and
 * merges with another cursor.
 */
package app.layout;

public interface DocumentCursor {
    void applyTo(LayeredAttributes properties, boolean flag) throws Exception;

    int getPosition();
    
    Document3 getStyle();

    void setValue(int idx, String v) throws Exception;

    boolean isEmpty();

    String getNameAt(int idx);

    int getDepth();

    String getTitle();

    String getText();

    void visit(ShapeStyleNode output) throws Exception;

    AttributeWriter getWriter();

    void merge(DocumentCursor other, TextProperties2 callback) throws Exception;
}
