/*
 * Writes style declarations for a source element: display is always a table column.
 */
package app.layout;

public final class DisplayStyleMapper extends ElementAttributes
{
    @Override
    public final void applyStyles(SourceNode el, StyleSink decl)
    {
        decl.put(new StringStyleProperty("display", DecorationKind.tableColumn, (byte)0));

        String hidden = el.translate("hidden");
        // Any hidden attribute, even an empty one, sets visibility to collapse. The width is added
        // only when its attribute parses as a number, and allowsHidden reports false.
        if (hidden != null) {
            decl.put(new StringStyleProperty("visibility", DecorationKind.collapse, (byte)0));
        }

        DecorationKind width = CssValueParser.parseNumber(el.translate("width"));
        if (width != null) {
            decl.put(new StringStyleProperty("width", width, (byte)0));
        }
    }

    @Override public final boolean allowsHidden() { return false; }
}
