/*
 * Supplies text, read plainly or rendered through a converter, with its format and string options.
 */
package app.layout;

import app.core.StringKeyMap;

public interface RtfTextSource {
    String readText() throws Exception;

    String render(StringConverter converter, FieldSwitch placeholder) throws Exception;

    Document2 getFormat();

    StringKeyMap<String> getOptions();
}
