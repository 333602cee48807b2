/*
 * Rendering contract combining text translation, view creation for drawing elements, condition
 * rendering and node output.
 */
package app.layout;

public interface Renderer {
    String translate(String n);

    RangeEntry createView(DrawingElement s);

    void render(Condition f) throws Exception;

    ElementWriter getFormatter();

    String getLabel();

    NodeBuilder getStyle();

    void emit(Node5 w) throws Exception;
}
