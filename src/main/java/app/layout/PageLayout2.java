/*
 * Computes page-side margins and gutter placement, reading its inputs either from LayoutFlags2 or
 * from indexed properties plus DocumentSettings2. pageSetup selects a multiple-page mode from 0 to
 * 4. isFacingPage decides whether the primary and secondary margins swap, isSpreadPage decides
 * whether the side widths swap, and getGutterSize picks which side index, 0 to 3, receives
 * gutterWidth. getSideOffset adds that gutter to a side's margin, and getGutterOffset packs a
 * start and end pair into a long. A pageSetup outside 0 to 4 throws IllegalStateException.
 */
package app.layout;

import app.core.LongBits;

public final class PageLayout2 {
    public int leftSpacing;
    public int rightSpacing;
    public int leftWidth;
    public int rightWidth;
    public int gutterWidth;
    public int pageSetup;
    public boolean hasHeader;
    public int pageSide;
    public boolean isFirstPage;
    public boolean isRightPage;
    public boolean isMirrored;

    public PageLayout2(LayoutFlags2 flags2) {
        this.leftSpacing = flags2.getLeftMargin();
        this.rightSpacing = flags2.getTopMargin();
        this.leftWidth = Math.abs(flags2.getRightMargin());
        this.rightWidth = Math.abs(flags2.getBottomMargin());
        this.gutterWidth = flags2.getGutter();
        this.pageSetup = flags2.getHeaderHeight();
        this.hasHeader = flags2.isPrintable();
        this.pageSide = flags2.getColumnCount();
        this.isFirstPage = flags2.isVisible();
        this.isRightPage = flags2.isLandscape();
        this.isMirrored = flags2.isMirrored();
    }

    public PageLayout2(IndexedAccessor indexedAccessor, DocumentSettings2 documentSettings2, int i) {
        this.leftSpacing = ((Integer) indexedAccessor.readObject(2280)).intValue();
        this.rightSpacing = ((Integer) indexedAccessor.readObject(2290)).intValue();
        this.leftWidth = Math.abs(((Integer) indexedAccessor.readObject(2300)).intValue());
        this.rightWidth = Math.abs(((Integer) indexedAccessor.readObject(2310)).intValue());
        this.gutterWidth = ((Integer) indexedAccessor.readObject(2312)).intValue();
        this.pageSetup = documentSettings2.multiplePagesMode;
        this.hasHeader = documentSettings2.evenAndOddHeaders;
        this.pageSide = ((Integer) indexedAccessor.readObject(2210)).intValue();
        // The page counts as first only when the stored page-side value equals the caller's i.
        this.isFirstPage = this.pageSide == i;
        this.isRightPage = documentSettings2.gutterAtTop;
        this.isMirrored = ((Boolean) indexedAccessor.readObject(2410)).booleanValue();
    }

    /**
     * Checks only sides 0 and 2 with z true and i2 set to 1, and is true when either side receives
     * a positive gutterWidth.
     */
    public static boolean hasGutterRoom(PageSetup pageSetup, DocumentSettings2 documentSettings2, int i) {
        PageLayout2 layout = new PageLayout2(pageSetup, documentSettings2, i);
        return layout.getGutterSize(0, true, 1) + layout.getGutterSize(2, true, 1) > 0;
    }

    /**
     * Mode 0 never swaps; mode 1 swaps on the first page when z is false; modes 2 and 3 swap when
     * pageSide is 2 and z is true; mode 4 swaps when pageSide is 2 and z is false.
     */
    public final boolean isFacingPage(boolean z) {
        switch (this.pageSetup) {
            case 0:
                return false;
            case 1:
                return this.isFirstPage && !z;
            case 2:
            case 3:
                if (this.pageSide == 2) {
                    return z;
                }
                return false;
            case 4:
                if (this.pageSide == 2) {
                    return !z;
                }
                return false;
            default:
                throw new IllegalStateException("Unexpected multiple page setup value.");
        }
    }

    public final int getPrimaryMargin(boolean z) {
        if (isFacingPage(z)) {
            return this.leftSpacing;
        }
        return this.rightSpacing;
    }

    public final int getSecondaryMargin(boolean z) {
        if (isFacingPage(z)) {
            return this.rightSpacing;
        }
        return this.leftSpacing;
    }

    /**
     * True only in modes 2 to 4 with pageSide 1; getSideOffset then exchanges leftWidth and
     * rightWidth when z is true.
     */
    public final boolean isSpreadPage() {
        switch (this.pageSetup) {
            case 0:
            case 1:
                return false;
            case 2:
            case 3:
            case 4:
                return this.pageSide == 1;
            default:
                throw new IllegalStateException("Unexpected multiple page setup value.");
        }
    }

    /**
     * Side 0 takes the secondary margin, side 2 the primary margin, and sides 1 and 3 the widths,
     * each plus that side's gutter with i2 set to 0. For example, mode 0 with leftSpacing 100 and
     * no gutter on side 0 gives 100. Any other side throws.
     */
    public final int getSideOffset(int i, boolean z) {
        int gutterSize;
        if (i == 0) {
            gutterSize = getSecondaryMargin(z);
        } else if (i == 1) {
            gutterSize = (!isSpreadPage() || !z) ? this.leftWidth : this.rightWidth;
        } else if (i != 2) {
            if (i == 3) {
                gutterSize = (!isSpreadPage() || !z) ? this.rightWidth : this.leftWidth;
            } else {
                throw new IllegalStateException("Unexpected page side value.");
            }
        } else {
            gutterSize = getPrimaryMargin(z);
        }
        return gutterSize + getGutterSize(i, z, 0);
    }

    public final int getGutterSize(int i, boolean z, int i2) {
        boolean z2;
        switch (this.pageSetup) {
            case 0:
            case 1:
                // When isFirstPage equals isRightPage the gutter goes to side 1, or to side 3 if
                // the page is neither first nor pageSide 2; otherwise it goes to side 0 or 2,
                // chosen by z and by hasHeader or mode 1, and reversed when isMirrored.
                boolean z3 = !this.isFirstPage ? !this.isRightPage : this.isRightPage;
                z2 = true;
                if (z3) {
                    if (i != (this.isFirstPage || this.pageSide == 2 ? 1 : 3)) {
                        z2 = false;
                    }
                } else {
                    boolean z4 = this.hasHeader || this.pageSetup == 1;
                    boolean z6 = z || !z4;
                    if (i != ((this.isMirrored ? !z6 : z6) ? 0 : 2)) {
                        z2 = false;
                    }
                }
                break;
            case 2:
            case 3:
            case 4:
                if (this.pageSide == 1) {
                    z2 = i == (z ? 1 : 3);
                    break;
                } else {
                    // Mode 4 reverses z. When z5 holds, side 1 always gets the gutter, and side 0
                    // (z true) or side 2 also gets it unless i2 is 1; without z5, only side 0 or 2
                    // gets it.
                    int i3 = this.pageSetup;
                    if (i3 == 4) {
                        z = !z;
                    }
                    int i4 = z ? 0 : 2;
                    boolean z5 = i3 == 2 ? this.isFirstPage && this.isRightPage : !this.isFirstPage;
                    if ((!z5 || i != 1) && ((z5 && i2 == 1) || i != i4)) {
                        z2 = false;
                        break;
                    }
                    z2 = true;
                    break;
                }
            default:
                throw new IllegalStateException("Unexpected multiple page setup value.");
        }
        return z2 ? this.gutterWidth : 0;
    }

    /**
     * Behaviour 0 forces the plain pair, 1 forces the gutter-aware pair, 2 inverts the caller's
     * z2, 3 keeps it, and any other value throws. With secondary 100, primary 80, no gutters and
     * i2 = 1000, the gutter-aware pair is (100, 1000 - 180 + 100 = 920).
     */
    public final long getGutterOffset(int i, int i2, boolean z, boolean z2) {
        if (i == 0) {
            z2 = false;
        } else if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    throw new IllegalStateException("Unknown gutter behavior");
                }
            } else {
                z2 = !z2;
            }
        } else {
            z2 = true;
        }
        if (z2) {
            int secondaryMargin = getSecondaryMargin(z);
            int primaryMargin = getPrimaryMargin(z);
            int gutterSize = getGutterSize(0, z, 1);
            int gutterSize2 = getGutterSize(2, z, 1);
            int gutterSize3 = secondaryMargin + getGutterSize(0, z, 0);
            return LongBits.pack(gutterSize3, (i2 - (secondaryMargin + gutterSize + primaryMargin + gutterSize2)) + gutterSize3);
        }
        // The plain pair is the offset of side 0 and i2 minus the offset of side 2.
        return LongBits.pack(getSideOffset(0, z), i2 - getSideOffset(2, z));
    }
}
