/*
 * Records a table row group element together with its computed style and the border set derived
 * from that style when the group is created.
 */
package app.layout;

public final class HeaderFooterGroup
{
    public HtmlElement2 element;
    public BorderSet borderModel;
    public PropertyList style;
    
    public HeaderFooterGroup(final HtmlElement2 element, final PropertyList style) {
        this.element = element;
        this.borderModel = BorderSet.fromStyle(style);
        this.style = style;
    }
    
    public final boolean isHeader() {
        // Only a thead element counts as a header; tbody, tfoot and any other element return
        // false.
        return "thead".equals(this.element.getTagName());
    }
    
    public final BorderSet getBorderModel() {
        return this.borderModel;
    }
    
    public final HtmlElement2 getElement() {
        return this.element;
    }
    
    public final PropertyList getStyle() {
        return this.style;
    }
}
