/*
 * Applies default list styles: block display, a list-style-type picked by list nesting, and a
 * start padding of 40 in unit 6.
 */
package app.layout;

public final class ListStyleTypeApplier
extends ElementAttributes {
    @Override
    public final void applyStyles(SourceNode context, StyleSink sink) {
        sink.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
        LocaleInfo current = context.getParent();
        int level = 0;
        while (current != null && level < 2) {
            String name;
            if ("ol".equals(name = current.getName()) || "ul".equals(name) || "dir".equals(name) || "menu".equals(name)) {
                ++level;
            }
            current = current.getParent();
        }
        // The walk above counts at most two ol, ul, dir or menu ancestors, starting from the
        // parent. Zero gives disc, one gives circle, and two or more give square. For example, an
        // element whose parent is a ul with no list ancestors counts 1 and gets circle.
        DecorationKind listStyle = level == 0 ? DecorationKind.disc : (level == 1 ? DecorationKind.circle : DecorationKind.square);
        sink.put(new StringStyleProperty("list-style-type", listStyle, (byte) 0));
        sink.put(new StringStyleProperty("-aw-padding-start", new AbsoluteLength(40.0, 6), (byte) 0));
    }
}
