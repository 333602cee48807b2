/*
 * A StyledItem that also carries tags, a level, a Layout, a timestamp and a right-to-left flag,
 * all set by the constructor and read through getters; visitors reach it through accept, which
 * calls visitDisplayNode.
 */
package app.core;

import java.util.ArrayList;

public final class DisplayNode extends StyledItem {
    public ArrayList<String> tags;
    public int level;
    public boolean rightToLeft;
    public Layout style;
    /**
     * The zero initial value is always replaced by the constructor's argument.
     */
    public long timestamp = 0L;

    /**
     * rightToLeft is returned by isRightToLeft. tags is kept by reference, so
     * later changes to the list show through getTags.
     */
    public DisplayNode(Rect2 textBounds, String text, ArrayList<String> tags, int level, Color2 fgColor, Color2 bgColor, Layout style, long timestamp, boolean rightToLeft) {
        // Bounds, text and both colors go to StyledItem; the remaining values are stored here.
        super(textBounds, text, fgColor, bgColor);
        this.tags = tags;
        this.level = level;
        this.style = style;
        this.timestamp = timestamp;
        this.rightToLeft = rightToLeft;
    }

    @Override
    public final void accept(DocumentVisitor2 visitor) throws Exception {visitor.visitDisplayNode(this);}
    public final int getLevel() {return this.level;}
    public final boolean isRightToLeft() {return this.rightToLeft;}
    public final ArrayList<String> getTags() {return this.tags;}
    public final Layout getStyle() {return this.style;}
    public final long getTimestamp() {return this.timestamp;}
}
