/*
 * Subtracts the box's preferred width from its parent container's measured offset; the result is
 * negative when the width exceeds the offset.
 */
package app.layout;

public final class RemainderCalculator {
    public static int remaining(LayoutBox box) throws Exception {
        return box.getParentContainer().measureOffset() - box.getPreferredWidth();
    }
}
