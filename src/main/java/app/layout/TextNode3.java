/*
 * Carries a text that is reported as an error to the sink passed to visit.
 */
package app.layout;

public final class TextNode3 extends ElementVisitor4 {
    public String text;

    public TextNode3(String text) {
        this.text = text;
    }

    @Override
    public final void visit(MessageSink visitor) {
        visitor.error(text);
    }
}
