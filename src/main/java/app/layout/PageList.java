package app.layout;

import java.util.ArrayList;

/**
 * The main text story (kind 1). Its stories are the document's sections (GridSection), and the
 * regions of the sections, chained through nextPart from the first section's first block, are the
 * pages. It is the only ordered parser: section breaks take their type from the previous section,
 * and line numbers are counted over its boxes.
 */
public final class PageList extends AbstractParser {
    public Part3Iterator1<Region4> regionIterator;

    public PageList(DocumentLayout owner) {
        super(owner);
    }

    /**
     * The first section, or null before any section was built.
     */
    public final GridSection getRootNode() {
        return (GridSection) getFirst();
    }

    /**
     * The first page: the first block of the first section.
     */
    public final Region4 getFirstRegion() {
        GridSection root = getRootNode();
        return root == null ? null : root.getFirstBlock();
    }

    /**
     * The pages in order, as a new list on every call.
     */
    public final ArrayList<Region4> getPages() {
        ArrayList<Region4> pages = new ArrayList<Region4>();
        for (Region4 region = getFirstRegion(); region != null; region = (Region4) region.nextPart) {
            pages.add(region);
        }
        return pages;
    }

    /**
     * One iterator per list, so a moveTo followed by getIndex on a second call reads the same
     * position.
     */
    public final Part3Iterator1<Region4> getRegionIterator() {
        if (regionIterator == null) {
            regionIterator = new Part3Iterator1<Region4>(this::getFirstRegion);
        }
        return regionIterator;
    }

    /**
     * Lets the next runLoop lay the story out again: clears the dirty mark that a walk reaching
     * the end sets, and restarts the loop count.
     */
    public final void reset() {
        setDirty(false);
        resetCounter();
    }

    @Override
    public final boolean isOrdered() {
        return true;
    }

    @Override
    public final int getKind() {
        return 1;
    }
}
