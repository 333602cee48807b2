/*
 * Field node whose result comes entirely from FieldParser2.parseField applied to itself.
 */
package app.layout;

public class SimpleField extends ContentNode2 {

    @Override
    public final RangeHolder createResult() throws Exception {
        return FieldParser2.parseField(this);
    }
}
