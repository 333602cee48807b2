/*
 * Holds a layout box together with whether its caption is placed anywhere other than the bottom,
 * read once from the style's caption-side property.
 */
package app.layout;

public final class CaptionSideInfo {
    public HtmlElement2 layoutBox;
    public boolean captionAtSide;

    public CaptionSideInfo(HtmlElement2 layoutBox, PropertyList style) {
        this.layoutBox = layoutBox;
        StyledRunKey captionSide = style.findProperty("caption-side");
        // This is true when caption-side is absent or its value is not the single keyword bottom,
        // so only an explicit bottom makes it false.
        this.captionAtSide = captionSide == null || !captionSide.getStyle().isSingle(DecorationKind.bottom);
    }

    public final boolean isCaptionAtSide() {
        return captionAtSide;
    }

    public final HtmlElement2 getLayoutBox() {
        return layoutBox;
    }
}
