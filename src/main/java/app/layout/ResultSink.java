package app.layout;

import java.util.Map;

import app.core.Listener;

/**
 * Where a render context collects what it produces: an id, the styles by key, the canvas
 * settings and the listener for the font table. StyleContext3 is the one RenderContext6 creates
 * when none is given.
 */
public interface ResultSink {
    int getId();

    Map getStyles();

    ShapeCanvas getSettings();

    Listener getFontTable();
}
