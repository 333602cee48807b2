/*
 * Binds BorderStyleBase to the "border-bottom-style" key and adds no behaviour.
 */
package app.layout;

public final class BorderBottomStyle extends BorderStyleBase
{
    public BorderBottomStyle() {
        super("border-bottom-style");
    }
}
