/*
 * Supplies one Rect2 to callers through getRect.
 */
package app.layout;

import app.core.Rect2;

public interface RectSource {
    Rect2 getRect();
}
