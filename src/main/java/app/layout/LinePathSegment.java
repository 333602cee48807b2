/*
 * A styled element that reports the fixed node type code 1.
 */
package app.layout;

public final class LinePathSegment extends StyledElement {
    @Override
    public final int getNodeType() {
        return 1;
    }
}
