/*
 * A LabelledItem whose getType always reports the fixed type code 7.
 */
package app.layout;

public final class ConstantTypeNode extends LabelledItem {
    @Override
    public final int getType() {
        return 7;
    }
}
