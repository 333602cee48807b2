package app.layout;

/**
 * Imports the header and footer children of an ODF master page (style:header, style:header-left,
 * style:footer and style:footer-left) as header/footer nodes of the master page's section.
 */
public final class HeaderFooterImporter {
    private HeaderFooterImporter() {
    }

    /**
     * Adds a header/footer node of the tag's type to the section and imports the element's
     * paragraphs into it.
     */
    public static void importHeaderFooter(ImportContext ctx, ElementRef ref, String tag) throws Exception {
        ShapeStyleNode headerFooter = new ShapeStyleNode(ctx.getDocument(), typeOf(tag));
        ref.getStyle().appendChild(headerFooter);
        TextContentImporter.importElements(ctx, tag, headerFooter);
    }

    /**
     * The header/footer type of the tag: 0 even header, 1 primary header, 2 even footer and 3
     * primary footer. The "-left" forms are the even pages.
     */
    public static int typeOf(String tag) {
        switch (tag) {
            case "header-left":
                return 0;
            case "footer":
                return 3;
            case "footer-left":
                return 2;
            default:
                return 1;
        }
    }
}
