/*
 * Gives access to a document's styles, fonts and resources.
 */
package app.core;

public interface DocumentContext {
    TextCanvas getStyles();

    SegmentSource getFonts();

    FilterStream getResources();
}
