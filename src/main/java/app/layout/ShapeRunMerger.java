/*
 * Collects paragraph blocks with their padding states, and table rows, as a caller passes them in,
 * then decides in finish() how a shared row state and the blocks' borders are combined. render()
 * records blocks only until the first row arrives. renderStyles() keeps the first row and notes
 * whether any later row differs in format. finish() must run after all render and renderStyles
 * calls. A uniform set of rows may copy row borders into the shared state, a single block is
 * forwarded to the next writer, and a run of adjacent blocks with matching list settings and
 * compatible states gets common border distances.
 */
package app.layout;

import app.core.ListUtils;
import app.core.MathUtil;

import java.util.ArrayList;

public final class ShapeRunMerger
extends ContentWriter3 {
    /**
     * Downstream writer; only the single-block case in finish() passes anything on to it.
     */
    public ContentWriter3 next;
    /**
     * Shared state given to the constructor; finish() writes border values into it and, for a
     * merged run, applies it to every block.
     */
    public PaddingSet state;
    /**
     * Blocks in the order of their latest render call, each at most once, matched by reference to
     * their element.
     */
    public ArrayList<StyleBinding> items;
    public Row firstItem;
    public PaddingSet firstState;
    public boolean mixed;

    public ShapeRunMerger(ContentWriter3 next, PaddingSet rowState) {
        rowState.isChanged();
        this.next = next;
        this.state = rowState;
        this.items = new ArrayList<>();
    }

    @Override
    public final void render(DocumentElement shapeBlock2, PaddingSet rowState) {
        // Once a row has arrived, blocks are no longer collected.
        if (this.firstItem != null) {
            return;
        }
        StyleBinding styleBinding = new StyleBinding(shapeBlock2, rowState);
        int n = 0;
        // Matching is by identity. A block rendered twice is removed from its old slot and
        // re-added at the end with its newer state, so the list holds no duplicates.
        while (n < this.items.size() && this.items.get(n).context != styleBinding.context) {
            ++n;
        }
        if (n < this.items.size()) {
            this.items.remove(n);
        }
        ListUtils.addAndGetIndex(this.items, styleBinding);
    }

    @Override
    public final void renderStyles(Row tableRow, PaddingSet rowState) {
        if (this.firstItem == null) {
            this.firstItem = tableRow;
            this.firstState = rowState;
            return;
        }
        // Only the first row and its state are stored as the reference. mixed only goes from false
        // to true, so one row with a different format is enough.
        if (!this.mixed && !tableRow.hasSameFormat(this.firstItem)) {
            this.mixed = true;
        }
    }

    @Override
    public final void finish() throws Exception {
        if (this.firstItem == null && this.items.size() == 0) {
            return;
        }
        // Rows were seen and all share the first row's format, so no blocks are merged. Each row's
        // borders go into the shared state only when that state is set, the first row's shading
        // equals a 100 percent preferred width, the first block (if any) has no first marker, and
        // the first row's own state is unset. With mixed rows, control falls through to the block
        // handling below.
        if (this.firstItem != null && !this.mixed) {
            if (this.state.isSet()) {
                int n = 0;
                if (this.firstItem.getShading().equalsValue(PreferredWidth.fromPercentChecked(100.0)) && (this.items.size() <= 0 || this.shapeAt(0).getFirstMarker() == null) && !this.firstState.isSet()) {
                    n = 0;
                    while (n < this.firstItem.getRows().getCount()) {
                        this.state.applyValues(this.firstItem.getRows().getNodeAt(n).getProperties().getBorders());
                        ++n;
                    }
                }
            }
            return;
        }
        // Single block: if its own state is unset, its paragraph borders fill the shared state
        // side by side before the block is forwarded with that state.
        if (this.items.size() == 1) {
            DocumentElement shapeBlock2 = this.shapeAt(0);
            if (!this.stateAt(0).isSet()) {
                this.state.applyValues(shapeBlock2.getLineBreaker().getBorders());
                PaddingSet state1 = this.state;
                BorderCollection styleHolder = shapeBlock2.getLineBreaker().getBorders();
                state1.bottom.copyFrom(styleHolder.getBottom());
                state1.top.copyFrom(styleHolder.getTop());
                state1.right.copyFrom(styleHolder.getRight());
                state1.left.copyFrom(styleHolder.getLeft());
            }
            ContentWriter3 next1 = this.next;
            if (next1 != null) {
                next1.render(shapeBlock2, this.state);
            }
            return;
        }
        if (!this.state.isSet()) {
            return;
        }
        DocumentElement shapeBlock2 = this.shapeAt(0);
        PaddingSet state2 = this.stateAt(0);
        PaddingSet state3 = this.stateAt(this.items.size() - 1);
        // Worked values: if the first state reports bottom value 2 and right value 10 with the
        // right border set, d is 2 and d3 is 8. A middle block must then have bottom 2 and right 2
        // + 8 = 10, the first block's right value. Without a set right border, d3 is the first
        // right value itself, so middle blocks must again match it.
        boolean borderSet = state2.right.isSet();
        double d = state2.bottom.getValue();
        double d2 = state3.right.getValue();
        double d3 = borderSet ? state2.right.getValue() - d : state2.right.getValue();
        DefaultedDouble firstBorder = borderSet ? state2.right : null;
        // the run is merged only when its blocks follow one another directly
        boolean mergeable = true;
        int n = 0;
        while (n < this.items.size()) {
            if (n != this.items.size() - 1 && this.shapeAt(n).getNextSibling() != this.shapeAt(n + 1)) {
                mergeable = false;
                break;
            }
            ++n;
        }
        if (!mergeable) {
            return;
        }
        // Every block must share the first block's list id and list level.
        int n2 = 1;
        while (n2 < this.items.size()) {
            DocumentElement shapeBlock3 = this.shapeAt(n2);
            if (shapeBlock3.getSpanProcessor().getListId() != shapeBlock2.getSpanProcessor().getListId() || shapeBlock3.getSpanProcessor().getLevel() != shapeBlock2.getSpanProcessor().getLevel()) {
                mergeable = false;
                break;
            }
            ++n2;
        }
        n2 = 0;
        while (n2 < this.items.size()) {
            PaddingSet state4 = this.stateAt(n2);
            // No block, the first included, may have bottom, top or left set; only the right value
            // may vary.
            if (state4.bottom.isSet() || state4.top.isSet() || state4.left.isSet()) {
                mergeable = false;
                break;
            }
            if (n2 == 0) {
                ++n2;
                continue;
            }
            // firstBorder is set with borderSet, so middle blocks must specify a border at the same target
            // level as the first.
            if (n2 != this.items.size() - 1 && borderSet && (!state4.right.isSet() || firstBorder.getTargetLevel() != state4.right.getTargetLevel())) {
                mergeable = false;
                break;
            }
            double d4 = state4.bottom.getValue();
            double d5 = state4.right.getValue();
            // The last block may end the run with its own right value, since d2 was taken from it.
            // With a set right border, its bottom must still match the first block's.
            if (n2 == this.items.size() - 1) {
                if (borderSet && !MathUtil.nearlyEquals(d4, d) || !MathUtil.nearlyEquals(d5, d2)) {
                    mergeable = false;
                    break;
                }
            } else if (!borderSet) {
                if (!MathUtil.nearlyEquals(d5, d3)) {
                    mergeable = false;
                    break;
                }
            } else if (!MathUtil.nearlyEquals(d4, d) || !MathUtil.nearlyEquals(d5, d + d3)) {
                mergeable = false;
                break;
            }
            ++n2;
        }
        if (!mergeable) {
            return;
        }
        n2 = 0;
        // Applies the merge: the shared state goes onto every block's borders and each bottom
        // distance becomes d. setDistance(d2) runs last, so each right border ends with the last
        // block's right value as its distance.
        while (n2 < this.items.size()) {
            ParagraphProperties drawingElement2 = this.shapeAt(n2).getLineBreaker();
            if (borderSet) {
                firstBorder.copyStateTo(drawingElement2.getBorders().getRight());
                drawingElement2.getBorders().getRight().setDistance(d);
            }
            this.state.applyValues(drawingElement2.getBorders());
            drawingElement2.getBorders().getBottom().setDistance(d);
            drawingElement2.getBorders().getRight().setDistance(d2);
            ++n2;
        }
    }

    /**
     * stateAt and shapeAt read the binding at n; callers must keep n within the bounds of items.
     */
    public final PaddingSet stateAt(int n) {
        return this.items.get(n).element;
    }

    public final DocumentElement shapeAt(int n) {
        return this.items.get(n).context;
    }
}
