/*
 * A page-level layout node with fixed geometry: its sizes are static values converted through
 * UnitConverter2.toMilli, and its padding and width overrides return those constants. Section data
 * is reached through the owner's DocumentPart comment span.
 */
package app.layout;

import app.core.UnitConverter2;

public final class PageLayoutPart extends LayoutNode6
{
    /**
     * These are static and mutable, so changing one affects every instance; each is converted
     * once, when the class initialises.
     */
    public static int marginLeft = UnitConverter2.toMilli(4.0f);
    public static int marginTop = UnitConverter2.toMilli(1.5f);
    public static int marginRight = UnitConverter2.toMilli(1.2f);
    public static int contentWidth = UnitConverter2.toMilli(229.88f);
    public static int gutter = UnitConverter2.toMilli(7.6f);
    public static int headerHeight = UnitConverter2.toMilli(23.52f);
    public static int footerHeight = UnitConverter2.toMilli(3.44f);
    public static int pageWidth = UnitConverter2.toMilli(256.17f); 

    public Parent sectionInfo;

    public final void setSectionInfo(final Parent n)
       { this.sectionInfo = n; }

    /**
     * Casts the owner's part to DocumentPart, so an owner holding another kind of part fails here.
     */
    public final MarkerSet getSectionModel()
       { return ((DocumentPart)this.getOwner().getPart()).getCommentSpan().getRange(); }

    /**
     * The page count is the master's getIndex2 value.
     */
    public final int getPageCount()
       { return this.getSectionModel().getMaster().getIndex2(); }

    // the start page is kept in the upper 32 bits of the position
    public final int getStartPage() throws Exception
       { return (int)((this.getSectionModel().getEndMarker() == null ? 
           this.getSectionModel().getMaster() : 
           this.getSectionModel().getEndMarker()).getOffsetToPage() >> 32); }

    @Override public final int getPaddingTop()
       { return PageLayoutPart.marginTop; }

    @Override public final int getPaddingLeft()
       { return PageLayoutPart.marginLeft; }

    public final int getMarginBottom()
       { return PageLayoutPart.marginTop; }

    public final int getMarginRight()
       { return PageLayoutPart.marginLeft; }

    public final Parent getSectionInfo()
       { return this.sectionInfo; }

    @Override public final int getPreferredWidth()
       { return PageLayoutPart.contentWidth; }

    @Override public final LayoutNode9
        getParentContainer()
    {
        // Delegates to the same comment span as getSectionModel, so both depend on the owner's
        // DocumentPart.
        return ((DocumentPart)this.getOwner().getPart()).
            getCommentSpan().
            getParentContainer();
    }

    /**
     * Deliberately empty: this node has nothing to recompute.
     */
    @Override public final void refresh()
       {  }

    @Override public final int getPartType()
       { return 4096; }
}
