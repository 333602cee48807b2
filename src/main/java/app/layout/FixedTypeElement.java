/*
 * A LabelledItem whose getType always reports the fixed code 8.
 */
package app.layout;

public final class FixedTypeElement extends LabelledItem {

    @Override
    public int getType() {
        return 8;
    }
}
