/*
 * Holds a field element's text, its ShapeInfo parts and a TableStyle target behind plain
 * accessors, reports type code 1 and dispatches visitors to visitFieldCode.
 */
package app.layout;

public final class FieldCode extends Element3 {
    public ShapeInfo[] parts;
    public String text;
    public TableStyle target;

    @Override
    public final int getTypeCode() {
        return 1;
    }

    @Override
    public final void accept(ElementVisitor2 v) {
        // Double dispatch: the visitor chooses its field-code handling without a type check.
        v.visitFieldCode(this);
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final TableStyle getTarget() {
        return this.target;
    }

    public final ShapeInfo[] getParts() {
        return this.parts;
    }

    public final void setTarget(TableStyle target) {
        this.target = target;
    }

    public final void setParts(ShapeInfo[] parts) {
        this.parts = parts;
    }
}
