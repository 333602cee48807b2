package app.layout;

/**
 * Finds the chapter heading a page number field counts its chapter from.
 */
public final class NumberingLookup {
    private NumberingLookup() {
    }

    /**
     * The nearest numbered paragraph at or after the field's paragraph, in the same story, whose
     * style is the heading level the section names as its chapter style (key 2190, heading 1 to
     * 9, the built-in style identifiers 1 to 9). Null when there is none.
     */
    public static DocumentElement findNumberedElement(ContentNode2 field, DocumentNode section) throws Exception {
        int level = (Integer) section.getPropertyStore().readObject(2190);
        Node5 node = field.getStart().getAncestorByType(8);
        while (node != null) {
            if (node instanceof DocumentElement) {
                DocumentElement paragraph = (DocumentElement) node;
                Style2 style = paragraph.getBaseStyle();
                if (style != null && style.getStyleKind() == level && paragraph.hasVisibleFlag()) {
                    return paragraph;
                }
            }
            node = node.getNextSiblingNode();
        }
        return null;
    }
}
