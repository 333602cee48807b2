/*
 * Mutable holder for a DocumentElement base style and a Region4 list style, each with a plain
 * getter and setter that check nothing.
 */
package app.layout;

public final class StyleHolder5 {
    public DocumentElement baseStyle;
    public Region4 listStyle;

    public final void setListStyle(Region4 value) {
        this.listStyle = value;
    }

    public final Region4 getListStyle() {
        return this.listStyle;
    }

    public final DocumentElement getBaseStyle() {
        return baseStyle;
    }

    public final void setBaseStyle(DocumentElement baseStyle) {
        this.baseStyle = baseStyle;
    }
}
