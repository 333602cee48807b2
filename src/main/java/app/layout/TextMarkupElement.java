/*
 * A markup element whose text is the first item of its content, with its type codes and style view
 * supplied by TextMarkupSupport.
 */
package app.layout;

public class TextMarkupElement extends MarkupElement implements MarkupNode {
    @Override
    @Deprecated
    public int getTypeCode(String name) {
        return TextMarkupSupport.getTypeCode(name);
    }

    @Override
    public final StyleView getStyleView() {
        return TextMarkupSupport.createStyleView(this);
    }

    public String getText() {
        return getContent().getItem(0);
    }
}
