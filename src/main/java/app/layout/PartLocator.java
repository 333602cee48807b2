package app.layout;

/**
 * Finds the part a table row carries at its head. LayoutState3 reads the same head as the row's
 * floating part (measured by extent when it is a line box of kind 32), and moves it into the
 * copy made when a kept row continues in another region.
 */
public final class PartLocator {
    private PartLocator() {
    }

    /**
     * The first part of the row, or null when the row holds none.
     */
    public static Parent findAnchor(DocumentPart row) {
        return row.getHead();
    }
}
