/*
 * Declares four getters: visible, locked and hidden flags plus a fill element.
 */
package app.layout;

public interface LayoutOptions {
    boolean isVisible();

    DrawingElement getFill();

    boolean isLocked();

    boolean isHidden();
}
