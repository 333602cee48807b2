package app.layout;

import app.core.CompositeNode2;
import app.core.EmptyContentVisitor;

/**
 * Tidies the content a shape renders to before it is handed on: top-level children that draw
 * nothing (no path, text, image or other drawn node) are dropped, so the shape's groups carry
 * only what shows.
 */
public final class RenderPostProcessor {

    private RenderPostProcessor() {
    }

    /**
     * Removes the children of the rendered content that are empty; a null result is left alone.
     */
    public static void process(CompositeNode2 result) throws Exception {
        if (result == null) {
            return;
        }
        for (int i = result.childCount() - 1; i >= 0; i--) {
            if (EmptyContentVisitor.isEmpty(result.getChild(i))) {
                result.removeAt(i);
            }
        }
    }
}
