/*
 * Leaf node holding a text string, which it passes to writeText on the given XhtmlWriter.
 */
package app.layout;

/**
 * Text leaf token.
 */
public final class TextRun5 extends TreeNode2 {

    public String text;

    public TextRun5(String data) {
        super();
        this.text = data;
    }

    public final String getText() {
        return this.text;
    }
    
    @Override
    public final void writeTo(XhtmlWriter tree) {
        tree.writeText(this.text);
    }
    
}
