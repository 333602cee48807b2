/*
 * Passes every constructor argument to NamedValue4 and adds a name4 field; getName returns that
 * field, which the constructor does not set.
 */
package app.layout;

public class NamedDefinition2 extends NamedValue4 {
    public NamedDefinition2(Document2 builtInDocument, String name, int id, ImageField value, String description,
            String attr5, Object value2) {
        super(builtInDocument, name, id, value, description, attr5, value2);

    }

    public String name4;

    public String getName() {
        return name4;
    }
}
