/*
 * Declares a single method, getText, which returns an object's text form.
 */
package app.core;

public interface TextValue {

    public String getText();
}
