/*
 * Pairs a page selector list with its property list and writes them out as an @page rule.
 */
package app.layout;

import app.core.Text2;

public final class PageRule
{
    public ItemList13 pageSelector;
    public PropertyList pageStyle;
    
    public PageRule(final ItemList13 pageSelector, final PropertyList pageStyle) {
        this.pageSelector = pageSelector;
        this.pageStyle = pageStyle;
    }
    
    public final ItemList13 getPageSelector() {
        return this.pageSelector;
    }
    
    public final PropertyList getPageStyle() {
        return this.pageStyle;
    }
    
    public final String toCssString() {
        // The selector items are joined, and the style is simplified before it is converted to
        // CSS, so the output shows the simplified properties.
        return Text2.format("@page {0} {{ {1} }}", this.pageSelector.joinItems(), this.pageStyle.simplify().toCss());
    }
}
