/*
 * A composite node that carries an integer code and a text. It hands itself to the visitor before
 * its children and signals exit after them.
 */
package app.core;

public class TaggedValue extends CompositeNode {

    public TaggedValue(int code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override

    public final void visit(NodeVisitor visitor) {
        visitor.enterTaggedValue(this);
        super.visit(visitor);
        visitor.exitTaggedValue();
    }

    public final String getText() {
        return text;
    }

    public final int getCode() {
        return code;
    }
    public String text;
    public int code;
}
