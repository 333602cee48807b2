/*
 * Holds a Rect2 target on a ParentedObject; setTarget replaces it.
 */
package app.core;

public final class TargetHolder extends ParentedObject {
    public Rect2 target;

    public final void setTarget(Rect2 value) {
        target = value;
    }
}
