package app.layout;

/**
 * Groups of span type codes (the codes of ElementTypes.typeCodes) that the row-split check looks
 * at around the end of a cell.
 */
public final class CharCategories {

    private CharCategories() {
    }

    /**
     * The marks that close the content of a cell: the paragraph marks (Paragraph, ParagraphUnknown)
     * and the cell mark.
     */
    public static boolean isTrailingMark(int typeCode) {
        return typeCode == 21537 || typeCode == 21536 || typeCode == 21577;
    }

    /**
     * Characters that take no room of their own: the zero-width space and no-break space, the
     * zero-width joiner and non-joiner, direction formatting characters and the optional hyphen.
     */
    public static boolean isIgnorable(int typeCode) {
        switch (typeCode) {
            case 10783:
            case 10784:
            case 9752:
            case 9753:
            case 9754:
            case 11799:
                return true;
            default:
                return false;
        }
    }
}
