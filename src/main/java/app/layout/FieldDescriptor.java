/*
 * Read-only accessors describing a field entry, including its level and enabled state.
 */
package app.layout;

public interface FieldDescriptor {
    int getLevel();

    String getName();

    String getText();

    String getValue();

    boolean isEnabled();

    String getLabel();
}
