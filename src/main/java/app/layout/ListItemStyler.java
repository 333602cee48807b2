/*
 * Gives list items block display, a list-style-type chosen by how many list containers enclose the
 * item, and a fixed start padding.
 */
package app.layout;

public final class ListItemStyler extends ElementAttributes {
    @Override
    public final void applyStyles(SourceNode node, StyleSink sink) {
        sink.put(new StringStyleProperty("display", DecorationKind.block, (byte)0));
        int depth = 0;
        LocaleInfo parent = node.getParent();
        // Count enclosing list elements, up to two levels.
        while (parent != null && depth < 2) {
            if ("ol".equals(parent.getName()) || "ul".equals(parent.getName()) || "dir".equals(parent.getName()) || "menu".equals(parent.getName())) { depth++; }
            parent = parent.getParent();
        }
        // No enclosing ol, ul, dir or menu gives disc, one gives circle, and two or more give
        // square.
        DecorationKind marker = (depth != 0) ? ((depth != 1) ? DecorationKind.square : DecorationKind.circle) : DecorationKind.disc;
        sink.put(new StringStyleProperty("list-style-type", marker, (byte)0));
        sink.put(new StringStyleProperty("-aw-padding-start", new AbsoluteLength(40.0D, 6), (byte)0));
    }
}
