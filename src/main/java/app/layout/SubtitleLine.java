package app.layout;

import app.core.Layout;

/**
 * A rendered item of a laid-out page that stands for one layout part: a run of text, a field
 * mark, a form widget and the like. node is the part itself; text, when set, is the text drawn
 * for it in place of the part's own. Subclasses that compute packed bounds cache them in
 * cachedTime once timeCached is set.
 */
public class SubtitleLine extends LayoutNode3 {
    public Parent node;
    public String text;
    public boolean timeCached;
    public long cachedTime;

    public SubtitleLine(Parent node) {
        this(node, null);
    }

    public SubtitleLine(Parent node, String text) {
        super(node);
        this.node = node;
        this.text = text;
    }

    public final Parent getNode() {
        return this.node;
    }

    /**
     * The text drawn for the item: the text given in place of the part's own, else the span's
     * own text.
     */
    public final String getText() throws Exception {
        return this.text != null ? this.text : this.getItem().getText();
    }

    /**
     * The part as the text span it is for text items.
     */
    public final Span2 getItem() {
        return (Span2) this.node;
    }

    /**
     * The item's character formatting as the renderer reads it: every level SvgStyle.getGlyph
     * builds (basic properties, font families and the border), cached by the item's style.
     */
    public final CharacterFormat2 getCursor() {
        return this.getItem().getFormatRef().getGlyph((byte) 2);
    }

    /**
     * The font the item's text is measured with (Span2.measureText) and drawn in.
     */
    public final Layout getLayoutInfo() {
        return this.getItem().getFormatRef().getLayout();
    }

    /**
     * True for right-to-left text (Span2.hasSpecialMode: the script class CharWidthClass gives
     * to right-to-left characters, or the extension's direction). The renderer reverses its
     * characters when drawing left to right.
     */
    public boolean isTransparent() throws Exception {
        return this.getItem().hasSpecialMode();
    }
}
