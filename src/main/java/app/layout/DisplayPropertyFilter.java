/*
 * Registers a property named "display" with its superclass and accepts a value only when it is one
 * of a fixed set of display kinds.
 */
package app.layout;

public final class DisplayPropertyFilter extends SimpleProperty
{
    public DisplayPropertyFilter()
    {
        super("display", false, DecorationKind.inline);
    }

    @Override
    public final boolean matches(DecorationKind value)
    {
        // A kind missing from this list fails the match, so a new display kind has to be added
        // here as well.
        return value.matchesAny(DecorationKind.inline, DecorationKind.block, DecorationKind.listItem,
                DecorationKind.runIn, DecorationKind.inlineBlock, DecorationKind.inlineTable,
                DecorationKind.table, DecorationKind.tableRowGroup, DecorationKind.tableHeaderGroup,
                DecorationKind.tableFooterGroup, DecorationKind.tableRow, DecorationKind.tableColumnGroup,
                DecorationKind.tableColumn, DecorationKind.tableCell, DecorationKind.tableCaption,
                DecorationKind.none);
    }
}
