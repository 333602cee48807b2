/*
 * An Element3 with type code 8 that owns one CellMetrics2 and sends itself to a visitor's
 * visitContentElement.
 */
package app.layout;

public final class ContentElement extends Element3 {
    public CellMetrics2 content = new CellMetrics2();

    @Override
    public final int getTypeCode() {
        return 8;
    }

    public final CellMetrics2 getContent() {
        return this.content;
    }

    @Override
    public final void accept(ElementVisitor2 visitor) {
        visitor.visitContentElement(this);
    }
}
