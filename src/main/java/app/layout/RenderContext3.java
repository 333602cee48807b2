/*
 * Reading state for one item: create fills the node reader, parent font table, string table, index
 * and visitor, while layout is assigned separately and starts null. hasActiveLayout stays false
 * until layout is set and reports depth.
 */
package app.layout;

import app.core.BinaryReader;

public final class RenderContext3 {

    public ParseSettings layout;
    public FontTable3 parent;
    public BinaryReader paragraphNode;
    public StringTable textRange;
    public int index;
    public ItemVisitor styleSet;

    public static RenderContext3 create(BinaryReader node, FontTable3 parent, StringTable textRange, int index, ItemVisitor styleSet) {
        RenderContext3 fmt = new RenderContext3();
        fmt.paragraphNode = node;
        fmt.parent = parent;
        fmt.textRange = textRange;
        fmt.index = index;
        fmt.styleSet = styleSet;
        return fmt;
    }

    public final boolean hasActiveLayout() {
        return layout != null && layout.hasDepth();
    }
}
