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
     * The link the item belongs to, as the renderer groups it: fontFamily names the link (the
     * address DocumentRenderer hands to TypedName and compares between neighbours), fontStyle is
     * its value. Both null for an item outside any link.
     */
    public String fontFamily;
    public String fontStyle;

    public final String getFontFamily() {
        return this.fontFamily;
    }

    public final String getFontStyle() {
        return this.fontStyle;
    }

    /**
     * Draw flags the renderer reads: render draws the item's line decorations, beforeStart holds
     * them back for an item that lies before the start of the drawn range, enabled applies the
     * text object's layout.
     */
    public boolean render = true;
    public boolean beforeStart;
    public boolean enabled;

    public final boolean shouldRender() {
        return this.render;
    }

    public final boolean isBeforeStart() {
        return this.beforeStart;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * True when the text is drawn run by run (TextRunBuilder): only when the caller asks for it
     * and the item has text to draw.
     */
    public final boolean hasVisibleText(boolean perRun) throws Exception {
        return perRun && app.core.StringUtils.hasText(this.getText());
    }

    /**
     * The item carries a character border (key 360): GroupMerger joins such neighbours into one
     * bordered segment.
     */
    public final boolean isAnimated() {
        return this.getCursor().getBorder().visible;
    }

    /**
     * The item ends its line (it is the head, the last part, of its line part), so an open
     * border segment is closed with it.
     */
    public final boolean isInProgress() {
        return this.node.getParentContainer() == null || this.node.getParentContainer().getHead() == this.node;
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
