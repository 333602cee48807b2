/*
 * Callback pair in which onStart receives a NamedDefinition2 and onEnd receives an ImageSpan; both
 * may throw.
 */
package app.layout;

public interface Listener2 {
    void onEnd(ImageSpan tp) throws Exception;

    void onStart(NamedDefinition2 mi) throws Exception;

}
