/*
 * On each get call, returns a new TextProperties2 that StyleResolver3.collectProperties fills from
 * the held range's start, with argument 1.
 */
package app.layout;

public final class RangeHolder2 implements ThrowingSupplier {
    public ContentNode2 range;

    public RangeHolder2(ContentNode2 range) {
        this.range = range;
    }

    @Override
    public final TextProperties2 get() {
        TextProperties2 r = new TextProperties2();
        StyleResolver3.collectProperties(this.range.getStart(), r, 1);
        return r;
    }
}
