/*
 * Bundles empty text, colour and border style lists, each created once in the constructor, on an
 * IntValueHolder built with 4.
 */
package app.layout;

public final class StyleSheetBundle extends IntValueHolder {
    public ElementList6 textStyles;
    public BlockList colorStyles;
    public ParagraphList2 borderStyles;

    public StyleSheetBundle() {
        super(4);
        textStyles = new ElementList6();
        colorStyles = new BlockList();
        borderStyles = new ParagraphList2();
    }

    public final ParagraphList2 getBorderStyles() {
        return borderStyles;
    }

    public final BlockList getColorStyles() {
        return colorStyles;
    }

    public final ElementList6 getTextStyles() {
        return textStyles;
    }
}
