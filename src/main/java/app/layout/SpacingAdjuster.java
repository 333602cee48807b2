/*
 * Spreads free vertical space in a region across its column parts and the floating boxes anchored
 * in them. distribute picks a mode from the getRowSpan values of the columns' grid sections and
 * gathers the float-anchored boxes; distributeAll then either spreads space between cuts of each
 * column (mode 2, through collectSegments and distributeGroup) or shifts all parts by one amount
 * (through adjustWidths). The mode, columns and box list are instance state that distribute sets
 * before distributeAll runs.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.Rectangle;
import java.util.ArrayList;

public final class SpacingAdjuster {
    // True when every part reached through prevPart under the same parent is empty.
    public static boolean isLastInRun(DocumentPart p) {
        DocumentPart y = p;
        boolean last = true;
        // A part with no previous part, or whose previous part has another parent, yields true.
        while ((y = (DocumentPart) y.previousPart) != null) {
            if (y.getParentLink() != p.getParentLink()) break;
            if (!y.isEmpty()) {
                last = false;
                break;
            }
        }
        return last;
    }

    /**
     * A span of 2 on any column gives mode 2, kept with several columns only if no column but the
     * last has a previous part linked to it and the last column is last in its run. Otherwise
     * differing spans fall back to 0, and a uniform span becomes the mode; 0 leaves the region
     * untouched.
     */
    public static void distribute(Region4 pg) throws Exception {
        SpacingAdjuster lh = new SpacingAdjuster(pg);
        if (!lh.container.isEmpty()) {
            Region4 ha = lh.container;

            lh.columns = ha.collectSegmentsBetween((DocumentPart)ha.getHead(), ha.getNextSegment());

            int mode = ((CellStyle2)((GridSection)lh.columns[0].getLayout()).getShading()).getRowSpan();

            boolean twoRowMode = (mode == 2);
            boolean modesDiffer = false;
            if (!twoRowMode)
                for (int i = 1; i < lh.columns.length; ++i) {
                    int a = ((CellStyle2)((GridSection)lh.columns[i].getLayout()).getShading()).getRowSpan();
                    boolean spansTwo = (a == 2);
                    if (spansTwo) {
                        twoRowMode = true; break;
                    }
                    modesDiffer = (modesDiffer || mode != a);
                }
            if (twoRowMode) {
                twoRowMode = true;
                if (lh.columns.length != 1) {
                    for (int i = 0; i < lh.columns.length - 1; ++i) {
                        Parent ac = lh.columns[i];
                        DocumentPart ad = (DocumentPart) ac.previousPart;
                        if (ad != null && ad.getParentLink() == ac) {
                            twoRowMode = false; break;
                        }
                    }
                    if (twoRowMode)
                        twoRowMode = isLastInRun(lh.columns[lh.columns.length - 1]);
                }

                mode = twoRowMode ? 2: 0;
            } else if (modesDiffer) {
                mode = 0;
            }

            lh.mode = mode;
            if (lh.mode != 0) {
                ArrayList<FloatBox> li = new ArrayList<>();
                addAllLines(li, lh.container.ensureExtent(false));
                addAllLines(li, lh.container.ensureBounds(false));
                lh.lines = li;
                lh.distributeAll();
            }
        }
    }

    public DocumentPart[] columns;

    /**
     * 1 shifts parts by half the free height, 2 spreads it per cut, and other non-zero values
     * shift by the full height.
     */
    public int mode;

    public ArrayList<FloatBox> lines;

    public Region4 container;

    /**
     * When true, boxes of kinds 6 and 7 are not moved by adjustWidths.
     */
    public boolean fixedWidth;

    public SpacingAdjuster(Region4 pg) {
        this.container = pg;
        this.fixedWidth = (!pg.isReversed());
    }

    /**
     * Returns fallback when the LayoutBox that ComponentLocator finds for p has a head span whose
     * type has flag 256; with no such box, p is returned.
     */
    public static Parent resolveTarget(Parent p, Parent fallback) throws Exception {
        LayoutBox cs = ComponentLocator.locate(p, LayoutBox.class);
        boolean useFallback = (cs != null && ElementTypes.hasFlag256(((Span2) cs.getHead()).getType()));
        return useFallback ? fallback: p;
    }

    /**
     * Horizontally from the end of the next part under the same parent (0 if none) to the region's
     * end when p is last in its run, else to p's end; vertically from p's preferred height to h,
     * so 10 and 50 give y 10 and height 40.
     */
    public static Rectangle computeBounds(DocumentPart p, int h) throws Exception {
        DocumentPart ach = p.getParentLink();
        int leftX = 0;
        DocumentPart an = (DocumentPart) p.nextPart;
        if (an != null && an.getParentLink() == ach)
            leftX = an.getEndPosition();

        int rightX = isLastInRun(p) ? ((Region4) p.getParentContainer()).getEndPosition(): p.getEndPosition();

        return new Rectangle(leftX, p.getPreferredHeight(), rightX - leftX, h - p.getPreferredHeight());
    }

    public static void addAllLines(ArrayList<FloatBox> list, ElementList4 src) {
        if (src != null)
            for (FloatBox mm : src) {
                if (mm.isFloatAnchored())
                    ListUtils.addAndGetIndex(list, mm);
            }
    }

    /**
     * The lowest point reached is, per non-empty part, the larger of the resolved head's end
     * offset and the overlapping boxes' relative bottom, plus the preferred height. Free extent is
     * the next segment's height plus measured size minus that point: 100 + 50 - 90 leaves 60, and
     * mode 1 moves by 30.
     */
    public final void adjustWidths(ArrayList<DocumentPart> gen) throws Exception {
        int top = 0;
        for (DocumentPart p : gen) {
            int left = 0;
            boolean empty = p.isEmpty();
            if (!empty) {
                Parent h1 = resolveTarget(p.getHead(), p.getHead().getPrevPart());
                if (h1 != null)
                    left = h1.getEndOffset();

                Rectangle d = computeBounds(p, p.getEndOffset());
                int right = maxLineOffset(d) - d.getY();
                left = Math.max(left, right);
            }
            top = Math.max(left + p.getPreferredHeight(), top);
        }
        int extent = this.container.getNextSegment().getPreferredHeight() + this.container.getNextSegment().measureSize() - top;
        if (extent <= 0)
            return;

        int spacing = this.mode == 1 ? extent / 2: extent;
        for (DocumentPart p : gen) {
            p.offsetBy(spacing);
        }
        for (FloatBox mm : this.lines) {
            boolean moves;
            if (mm.getStyleProps().hasKind()) {
                int kind = mm.getStyleProps().getKind();
                int subKind = mm.getStyleProps().getSpacingMode();
                // Boxes of kind 5, kind 1 with spacing mode 3, or kinds 6 and 7 under fixedWidth
                // stay put; boxes without a kind always move.
                moves = !(kind == 5 || (kind == 1 && subKind == 3) || (kind == 7 && this.fixedWidth) || (kind == 6 && this.fixedWidth));
            } else {
                moves = true;
            }
            if (moves)
                mm.setIndent(spacing);
        }
    }

    public final int maxLineOffset(Rectangle bounds) throws Exception {
        int m = 0;
        for (FloatBox mm : this.lines) {
            if (bounds.intersects(mm.getCachedResult().getBounds()))
                m = Math.max(m, mm.getCachedResult().getBottom());
        }
        return m;
    }

    /**
     * In mode 2, when the head part is also the next segment, each part of the head's group gets
     * its own iterator; other modes gather every column's group into one list.
     */
    public final void distributeAll() throws Exception {
        if (this.mode == 2) {
            if ((DocumentPart)this.container.getHead() == this.container.getNextSegment()) {
                for (DocumentPart p : ((DocumentPart)this.container.getHead()).collectGroup())
                    distributeGroup(new ColumnIterator(p));
            } else {
                distributeGroup(new ColumnIterator(this.container));
            }
        } else {
            ArrayList<DocumentPart> gen = new ArrayList<>();
            for (DocumentPart p : this.columns)
                ListUtils.addAllItems(gen, p.collectGroup());
            adjustWidths(gen);
        }
    }

    /**
     * Fewer than two cuts leave nothing to spread. The reserve is the larger of the resolved last
     * part's position and the lowest relative box bottom. Height 200, reserve 80 and 4 cuts give
     * 40, moving cuts by 0, 40, 80, 120; a segment at level 2 moves its box by 80.
     */
    public final void distributeGroup(ColumnIterator uc) throws Exception {
        ArrayList<Segment> segments = new ArrayList<>();
        ArrayList<ArrayList<Parent>> cuts = new ArrayList<>();
        collectSegments(uc, cuts, segments);
        if (cuts.size() <= 1)
            return;

        int h2 = uc.getSpan().getHeight();
        Parent f = resolveTarget(uc.lastVisible(),
                uc.previousPart(uc.lastVisible()));

        int v = f == null ? 0: uc.indexOf(f);
        int d = maxLineOffset(uc.getSpan()) - uc.getSpan().getY();
        int delta = Math.max(v, d);
        // Share the free height evenly between the cuts.
        int spacing = (h2 - delta) / (cuts.size() - 1);
        if (spacing <= 0)
            return;

        for (Segment sm : segments) {
            if (!sm.isUnset())
                sm.getShape().setIndent(sm.getStart() * spacing);
        }
        for (int cutIndex = 0; cutIndex < cuts.size(); ++cutIndex) {
            ArrayList<Parent> cut = cuts.get(cutIndex);
            int stepDelta = cutIndex * spacing;
            for (Parent p : cut)
                ((LayoutNode7) p).setLevel(stepDelta);
        }
    }

    /**
     * Segments hold boxes overlapping the span, measured from its top; maxHeightBound is the
     * lowest relative bottom of boxes straddling the span's left or right edge, or -1 if none.
     */
    public final void collectSegments(ColumnIterator uc, ArrayList<ArrayList<Parent>> cuts, ArrayList<Segment> segments) throws Exception {
        Rectangle bounds = uc.getSpan();
        for (FloatBox mm : this.lines) {
            if (bounds.intersects(mm.getCachedResult().getBounds()))
                ListUtils.addAndGetIndex(segments, new Segment(mm, bounds.getY()));
        }
        Rectangle bounds2 = uc.getSpan();
        int maxHeightBound = -1;
        for (FloatBox mm : this.lines) {
            Rectangle d = mm.getCachedResult().getBounds();
            boolean straddlesLeft = (d.getX() < bounds2.getX() && bounds2.getX() < d.getRight());
            boolean straddlesRight = (d.getX() < bounds2.getRight() && bounds2.getRight() < d.getRight());
            if (straddlesLeft || straddlesRight) {
                int b = mm.getCachedResult().getBottom() - uc.getSpan().getY();
                maxHeightBound = Math.max(b, maxHeightBound);
            }
        }
        // Positioned parts are skipped; each other part joins the current cut, a new one opening
        // when level catches up with the cut count. A part ends a level when it lacks a previous
        // part or changes section, unless the previous part is a LayoutBox with a leading token;
        // in compliant drawing state adjacent LayoutBox5 parts never end one.
        int offset = 0;
        int level = 0;
        ArrayList<Parent> cut = null;
        for (Parent p : uc) {
            Parent wm = p.previousPart;
            boolean positioned = (FloaterHelper.getPositionKind(p) != 0);
            if (!positioned) {
                if (cuts.size() == level) {
                    cut = new ArrayList<>();
                    ListUtils.addAndGetIndex(cuts, cut);
                    offset = p.getPreferredHeight();
                }
                ListUtils.addAndGetIndex(cut, p);
                boolean endsLevel = (wm == null || p.findSection() != wm.findSection() && (!(wm instanceof LayoutBox) || !((LayoutBox) wm).hasLeadingToken()));
                boolean noBreak = (endsLevel && this.container.getContext().getDrawingState().isCompliant() && wm instanceof LayoutBox5 && p instanceof LayoutBox5);
                if (endsLevel && !noBreak) {
                    int c = uc.indexOf(p);
                    // Levels advance only below every edge-straddling box and where no box
                    // strictly spans c. Unset segments beginning before c and ending after the
                    // cut's starting offset join the current level.
                    if (c >= maxHeightBound) {
                        boolean spanned = false;
                        for (Segment sm : segments) {
                            if (sm.begin() < c && c < sm.end())
                                spanned = true;
                            if (sm.isUnset() && sm.begin() < c && offset < sm.end())
                                sm.setStart(level);
                        }
                        if (!spanned)
                            ++level;
                    }
                }
            }
        }
    }

    /**
     * A box overlapping the span, positioned relative to offset; start is its cut level, with
     * Integer.MIN_VALUE meaning unassigned.
     */
    public static final class Segment {
        public FloatBox shape;

        public int offset;

        public int start = Integer.MIN_VALUE;

        public Segment(FloatBox shape, int offset) {
            this.shape = shape;
            this.offset = offset;
        }

        public final int end() throws Exception {
            return this.shape.getCachedResult().getBottom() - this.offset;
        }

        public final int begin() throws Exception {
            return this.shape.getCachedResult().getTop() - this.offset;
        }

        public final boolean isUnset() {
            return (this.start == Integer.MIN_VALUE);
        }

        public final int getStart() {
            return this.start;
        }

        public final FloatBox getShape() {
            return this.shape;
        }

        public final void setStart(int start) {
            this.start = start;
        }
    }
}
