/*
 * Styled element whose type code is 4.
 */
package app.layout;

public final class RunNode2 extends StyledElement2 {
    @Override
    public final int getType() {
        return 4;
    }
}
