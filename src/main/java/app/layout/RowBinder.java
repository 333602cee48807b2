/*
 * For each index, copies the line properties of the attributes at that index onto output. Indexes
 * with no attributes or no line properties are skipped.
 */
package app.layout;

public final class RowBinder extends NumberFormatVisitor {
    @Override
    public final void emit(int index) {
        ShapeAttributes ref = context.getAttributesAt(index);
        if (ref != null && ref.getLineProperties() != null) {
            ref.getLineProperties().copyAttributesTo(output);
            ref.getLineProperties().copyAttributesTo(output);
        }
    }
}
