package app.core;

/**
 * Text run positioned inside a region, drawn with a font at a given size.
 */
public final class TextRun2 extends StyledItem {
    public Layout font;
    public float xOffset;
    public float yOffset;
    public String text;
    public int fontSize;

    /**
     * 创建文本项。
     *
     * @param userData   用户数据。
     * @param parent     区域。
     * @param head       使用的字体。
     * @param left       X轴上的偏移距离。
     * @param center     Y轴上的偏移距离。
     * @param right      文本。
     * @param style      颜色。
     * @param styleFlags 字体尺寸。
     */
    public TextRun2(String userData, Rect2 parent, Layout head, float left, float center, String right, Color2 style, int styleFlags) {
        // The parent region comes before the user data here, the reverse of this constructor's own
        // parameter order.
        super(parent, userData, style, Color2.DEFAULT);
        // Parameters map by position: head is the font, left and center are the X and Y offsets,
        // right is the text, and styleFlags is the font size.
        this.font = head;
        this.xOffset = left;
        this.yOffset = center;
        this.text = right;
        this.fontSize = styleFlags;
    }

    /**
     * 通过文档访问者处理当前页内容对象。
     *
     * @param visitor 要应用的访问者。
     */
    @Override
    public final void accept(DocumentVisitor2 visitor) throws Exception {
        // Double dispatch: the visitor receives this run through its TextRun2-specific method.
        visitor.visitTextRun2(this);
    }

    /**
     * 获取字体尺寸。
     *
     * @return 尺寸。
     */
    public final int getFontSize() {
        return this.fontSize;
    }

    /**
     * 获取文本。
     *
     * @return 文本。
     */
    public final String getText() {
        return this.text;
    }

    /**
     * 获取Y轴上的字体偏移距离。
     *
     * @return Y轴偏移距离。
     */
    public final float getYOffset() {
        return this.yOffset;
    }

    /**
     * 获取X轴上的字体偏移距离。
     *
     * @return X轴偏移距离。
     */
    public final float getXOffset() {
        return this.xOffset;
    }

    /**
     * 获取使用的字体。
     *
     * @return 字体。
     */
    public final Layout getFont() {
        return this.font;
    }
}
