/*
 * Builds a LocaleInfo from a name and its field node.
 */
package app.layout;

import app.core.LocaleInfo;

public interface FieldFactory {
    LocaleInfo createField(String name, ContentNode2 field);
}
