package app.layout;

import app.core.Rect2;

/**
 * Supplies the bounds rectangle a shape is drawn from; the renderer translates by its top-left corner.
 */
public interface SourceProvider
{
    Rect2 getSource();
}
