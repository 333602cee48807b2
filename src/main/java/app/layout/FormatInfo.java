/*
 * Mutable holder for a label, an enabled flag, a count, text, a font name and two HyperlinkInfo
 * values stored as left and right border, with plain accessors and a copy that also carries the
 * extensions inherited from ExtendableElement.
 */
package app.layout;

public final class FormatInfo extends ExtendableElement implements Cloneable {

    public String label;

    public boolean enabled;

    public int count;

    public String text;

    public String fontName;

    public HyperlinkInfo leftBorder;
    public HyperlinkInfo rightBorder;

    public FormatInfo(int count, String text) {
        this.count = count;
        this.text = text;
    }

    public FormatInfo() {
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getCount() {
        return count;
    }

    public final String getText() {
        return text;
    }

    public final String getFontName() {
        return fontName;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the string and HyperlinkInfo
     * references; CloneNotSupportedException cannot occur since the class implements Cloneable,
     * and it is wrapped only because it is a checked exception.
     */
    public final Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final void setText(String value) {
        text = value;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final FormatInfo duplicate() {
        FormatInfo result = (FormatInfo) copyObject();
        // The shallow clone would otherwise hold the original's extensions reference; it is
        // replaced with the result of copyExtensions.
        result.setExtensions(copyExtensions());
        return result;
    }

    public final void setRightBorder(HyperlinkInfo rightBorder) {
        this.rightBorder = rightBorder;
    }

    public final HyperlinkInfo getRightBorder() {
        return rightBorder;
    }

    public final void setLeftBorder(HyperlinkInfo leftBorder) {
        this.leftBorder = leftBorder;
    }

    public final HyperlinkInfo getLeftBorder() {
        return leftBorder;
    }

}
