/*
 * Gives parsers an id, a drawing-element-to-content map, canvas settings and a font listener.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.Listener;
import java.util.Map;

public interface ParserContext {
    int getId();

    Map<DrawingElement, CloneableContent> getStyles();

    ShapeCanvas getSettings();

    Listener getFontTable();

}
