package app.layout;

public final class DisplayPropertyFilter extends SimpleProperty
{
    public DisplayPropertyFilter()
    {
        super("display", false, CssValue.inline);
    }

    @Override
    public final boolean matches(CssValue value)
    {
        return value.matchesAny(CssValue.inline, CssValue.block, CssValue.listItem,
                CssValue.runIn, CssValue.inlineBlock, CssValue.inlineTable,
                CssValue.table, CssValue.tableRowGroup, CssValue.tableHeaderGroup,
                CssValue.tableFooterGroup, CssValue.tableRow, CssValue.tableColumnGroup,
                CssValue.tableColumn, CssValue.tableCell, CssValue.tableCaption,
                CssValue.none);
    }
}
