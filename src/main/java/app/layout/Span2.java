/*
 * Abstract layout node for one run in a story's line, holding a shared SvgStyle, a packed 16-bit
 * flags word and an optional NodeState extension created on demand. Width is derived lazily:
 * getExtent2 caches computeExtent of the measured text, and each change that affects it resets
 * cachedExtent to Integer.MIN_VALUE. Neighbours come from the previousPart/nextPart chain, limited
 * to the same LayoutBox container, unless the extension holds linked neighbours that replace them.
 * replicateTo splices a copy in after this span, unlinkBefore removes the span before it, and
 * canMerge decides whether this span may join the previous one.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.UnitConverter2;
import java.util.Map;

public abstract class Span2 extends Parent implements TreeNode3 {
    /**
     * The span's style. canMerge compares it by reference and then by equals, and applyNewFormat
     * swaps it. Most measuring methods dereference it without a null check, so it must be set
     * before a span is measured; only computeOffset, getLimit and isContinued tolerate null.
     */
    public SvgStyle format;
    /**
     * Integer.MIN_VALUE marks the span as a root (isRoot), and unlink puts it back to that value.
     */
    public int index = Integer.MIN_VALUE;

    /**
     * Integer.MIN_VALUE means "not yet computed". A computed extent can't collide with it, because
     * computeExtent clamps its result to 0 or more and a hidden span returns 0 without caching.
     */
    public int cachedExtent = Integer.MIN_VALUE;
    /**
     * Kept as a short, so setSourceIndex truncates: 40000 is stored as -25536 and getSourceIndex
     * returns that negative value.
     */
    public short sourceIndex;
    /**
     * Packed bits read through unsigned masks: single flags 1, 2, 4, 8, 16, 32 and 64
     * (hasFlag/setFlag), a 3-bit style value in bits 7 to 9 (mask 896) and a 3-bit alignment in
     * bits 13 to 15 (mask 57344), where 7 sends the alignment to the extension.
     */
    public short flags;
    /**
     * Null until ensureExtension; holds the parent span (start), the linked neighbours (end,
     * nextSegment), the marker and indent, alignment above 6, the graphic style, the primary link
     * (previous), the hidden flag, the WidthDistributor and the wrap mode.
     */
    public NodeState extension;
    /**
     * Storage for the TreeNode3 links: getParent/setParent use parentLink, getNext/setNext use
     * childLink, and countChildren/setDepth use depth.
     */
    public TreeNode3 parentLink;
    public TreeNode3 childLink;
    public int depth;
    /** Level of the span: the table nesting depth TreeEditor gives it; ListItemNode keeps its space count here. */
    public int level;

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The spacing SpanBuilder selects for the span's text once it is created (TextLineBuilder's
     * selectSpacing: the default, line or base spacing); 0 until set.
     */
    public int textOffset;

    public void setTextOffset(int value) {
        this.textOffset = value;
    }

    /** The element info of the span; GridSection hands the root span's out. Null until getRenderInfo creates it. */
    public ElementInfo info;

    /**
     * The span's info as the renderer reads it: DocumentRenderer.prepareElement adds the note
     * reference/note name labels only while it is active. Created (inactive) on first use.
     */
    public final ElementInfo getRenderInfo() {
        if (this.info == null) {
            this.info = new ElementInfo();
        }
        return this.info;
    }

    /**
     * Type 25604 nodes (LayoutNode5; NodeRange.partitionRuns calls them "backed") are put before
     * the other nodes of an LTR line and after them, reordered around ":", in an RTL line.
     */
    public final boolean isBacked() throws Exception {
        return this.getType() == 25604;
    }

    public abstract int getType() throws Exception;

    public void finishPrepare() throws Exception {
    }

    public final SvgStyle getFormatRef() {
        return this.format;
    }

    public int getBaseSize() throws Exception {
        // The factor computeExtent passes to IntegerFactors.scaleByFactor: a bounded
        // WidthDistributor's scale percent when one is attached (hasRef), otherwise the format's
        // font weight.
        return this.hasRef() ? this.getCellRef().getScalePercent() : this.format.getFontWeight();
    }

    @Override
    public int getMeasuredSize() throws Exception {
        // A hidden span (style bit 1) takes no height; otherwise the format's glyphs give the
        // total height.
        return this.isHidden() ? 0 : this.format.getGlyphs().getTotalHeight();
    }

    public boolean isSplittable() throws Exception {
        return !this.isBlockLevel();
    }

    public boolean isBreakable() throws Exception {
        return false;
    }

    public Span2 getOtherSpan() {
        return null;
    }

    public StoryTypeCache getBorder() throws Exception {
        return null;
    }

    public boolean isBlockLevel() throws Exception {
        return false;
    }

    public int getCount() {
        return 0;
    }

    public boolean isContainerChild() {
        return false;
    }

    int getWeight() {
        return 0;
    }

    String getText() throws Exception {
        return null;
    }

    /**
     * Walks the getParentSpan chain upward, starting at this span or at its parent. An empty kinds
     * list accepts the first FieldNode met. Otherwise it keeps climbing past fields of other
     * kinds: with kinds {70}, a kind-12 field inside a kind-70 field yields the outer one. Null
     * when nothing matches.
     */
    public final FieldNode findAncestorOfKind(boolean fromParent, int ... kinds) {
        Span2 r = fromParent ? this.getParentSpan() : this;

        while(r != null) {
            if (r instanceof FieldNode) {
                FieldNode f = (FieldNode)r;
                if (kinds.length <= 0 || ArrayUtils2.indexOfInt(kinds, f.getFormulaKind(), kinds.length) >= 0) {
                    return f;
                }
            }

            r = r.getParentSpan();
        }

        return null;
    }

    public boolean needsLayout() throws Exception {
        return false;
    }

    public int getLeadingSpace() throws Exception {
        // Hidden or block-level spans get 0; others get getPaddingExtent (descent plus any
        // vertical shift).
        return this.isHidden() ? 0 : (this.isBlockLevel() ? 0 : this.getPaddingExtent());
    }

    /**
     * A block-level span returns only its inner space. Otherwise the border space is added, and
     * the format's letter spacing is subtracted unless the parent LayoutBox ignores it, clamped at
     * 0: inner 10, border 0 and letter spacing 15 give max(0, -5) = 0. The parent container must
     * be a LayoutBox for the cast.
     */
    public final int getTrailingSpace() throws Exception {
        if (this.isBlockLevel()) {
            return this.getInnerSpace();
        } else {
            return ((LayoutBox)this.getParentContainer()).getProperties().ignoresLetterSpacing() ? this.getInnerSpace() + this.getBorderSpace() : Math.max(0, this.getInnerSpace() + this.getBorderSpace() - this.format.getLetterSpacing());
        }
    }

    /**
     * Mirrors getTrailingSpace but adds the letter spacing: leading 4, border 2 and spacing 3 give
     * 9. Hidden spans return 0 before any container is read.
     */
    public final int getTotalSpace() throws Exception {
        if (this.isHidden()) {
            return 0;
        } else if (this.isBlockLevel()) {
            return this.getLeadingSpace();
        } else {
            return ((LayoutBox)this.getParentContainer()).getProperties().ignoresLetterSpacing() ? this.getLeadingSpace() + this.getBorderSpace() : Math.max(0, this.getLeadingSpace() + this.getBorderSpace() + this.format.getLetterSpacing());
        }
    }

    public final int getMinWidth() throws Exception {
        // Only splittable spans (by default those that are not block-level) have a minimum width:
        // leading extent plus padding extent plus the border space counted on both sides.
        return this.isHidden() ? 0 : (!this.isSplittable() ? 0 : this.getLeadingExtent() + this.getPaddingExtent() + this.getBorderSpace() * 2);
    }

    public final int getEndExtent() {
        // SpanWrapper packs this value for its bounds.
        return this.getPreferredWidth() + this.getLeftBorderWidth();
    }

    @Override
    public int getPreferredHeight() throws Exception {
        // The container's index less its metrics' contentWidth; both come from the same LayoutBox.
        return ((LayoutBox)this.getParentContainer()).getIndex() - ((LayoutBox)this.getParentContainer()).getMetrics().contentWidth;
    }

    public final boolean hasBit32() {
        return this.hasFlag((short)32);
    }

    public final void setBit32(boolean val) {
        this.setFlag((short)32, val);
    }

    public final boolean hasExtension() {
        return this.extension != null;
    }

    public final boolean hasLinkedNeighbors() {
        // True once the extension holds an explicit end or next segment. From then on
        // getLeftSpan/getRightSpan and getNextSpan/getPreviousSpan follow those instead of the
        // part chain.
        return this.hasExtension() && (this.extension.getEnd() != null || this.extension.getNextSegment() != null);
    }

    /**
     * Used when spans are copied: source is the original, remap maps originals to copies. The
     * parent span is looked up in the map; a miss passes null, which setLinkedSpan ignores when no
     * extension exists. The other span is linked in both directions only when it has a copy.
     */
    public void remapSpan(Map<Span2, Span2> remap, Span2 source) {
        if (source.getParentSpan() != null) {
            this.setLinkedSpan(CacheUtil.lookup(remap, source.getParentSpan()));
        }

        if (source.getOtherSpan() != null) {
            Span2 newSpan = CacheUtil.lookup(remap, source.getOtherSpan());
            if (newSpan != null) {
                this.onLinked(newSpan);
                newSpan.onLinked(this);
            }
        }
    }

    /**
     * Removes previousPart from the story's work list and the part chain, handing over its roles:
     * its flag 8, the container tail if it was the first child, and the layout's first span if it
     * began a container. The removed span must have its own previous part, because the new
     * previousPart is dereferenced at the end.
     */
    public final void unlinkBefore() throws Exception {
        this.cachedExtent = Integer.MIN_VALUE;
        NodeList6 spans = this.getStory().getWorkList().copy();
        spans.seekTo((Span2)this.previousPart);
        spans.remove();
        spans.hasPrevious();
        // getRightBorder reads flag 8, so the right-border marker of the removed span carries over
        // to this one.
        this.setFlag((short)8, ((Span2)this.previousPart).hasFlag((short)8));
        if (((Span2)this.previousPart).isFirstChild()) {
            ((LayoutBox)((Span2)this.previousPart).getParentContainer()).setTail(this);
        }

        if (((Span2)this.previousPart).isPrevDifferentContainer()) {
            ((Span2)this.previousPart).findLayout().setFirstSpan(this);
        }

        ((Span2)this.previousPart).setFlag((short)64, true);
        // setOwnerNode(null) falls back to the layout root, so attachTo(null) follows to clear the
        // owner completely.
        this.previousPart.setParent(null);
        this.previousPart.setOwnerNode(null);
        ((Span2)this.previousPart).attachTo((LayoutNode4)null);
        // Splices the chain: A-B-this becomes A-this, with A.nextPart pointing back at this span.
        this.previousPart = this.previousPart.previousPart;
        this.previousPart.nextPart = this;
    }

    public void onLinked(Span2 link) {
    }

    public void setBorderRule(StoryNode borderRule) {
    }

    public StoryNode getBorderRule() {
        return null;
    }

    /**
     * Clearing both slots makes hasLinkedNeighbors false, so the chain neighbours apply again;
     * without an extension nothing is allocated.
     */
    public final void clearLinks() {
        if (this.hasExtension()) {
            this.extension.setEnd((Span2)null);
            this.extension.setNextSegment((Span2)null);
        }
    }

    /**
     * Only subclasses whose usesExtension is true keep an indent. A zero on a span without an
     * extension is dropped, so no NodeState is allocated for it.
     */
    public final void setIndentValue(int indent) {
        if (this.usesExtension()) {
            if (indent != 0 || this.hasExtension()) {
                this.ensureExtension();
                this.extension.setMarker(indent);
                this.cachedExtent = Integer.MIN_VALUE;
            }
        }
    }

    /**
     * The extra width the span gets from spreading a line, kept in the extension (getDecorationExtent
     * reads it back). Like setIndentValue, a zero does not allocate an extension.
     */
    public void setIndexed(int extent) {
        if (this.usesExtension()) {
            if (extent != 0 || this.hasExtension()) {
                this.ensureExtension();
                this.extension.setIndent(extent);
                // The decoration extent enters computeAdjustment, so the cached extent must be
                // recomputed.
                this.cachedExtent = Integer.MIN_VALUE;
            }
        }
    }

    public boolean usesExtension() {
        return false;
    }

    /**
     * Copies the current previousPart and nextPart into the extension's end and next segment,
     * once, before linked neighbours exist; replaceNext/replacePrevious then override one slot
     * while the other keeps the chain neighbour. The extension must already exist, which is why
     * both callers run ensureExtension first.
     */
    public final void detachFromNeighbors() {
        if (!this.hasLinkedNeighbors()) {
            this.extension.setEnd((Span2)this.previousPart);
            this.extension.setNextSegment((Span2)this.nextPart);
        }

    }

    public final void attachNext(Span2 next) {
        this.ensureExtension();
        // Stored in the extension's "previous" slot, which getPrimaryLink returns and copyStyleTo
        // carries over.
        this.extension.setPrevious(next);
    }

    public final void ensureExtension() {
        if (!this.hasExtension()) {
            this.extension = new NodeState(this);
        }

    }

    @Override
    public final Parent getNextPart() {
        this.findLayout();
        this.getParentContainer();
        Parent next = this.nextPart;
        // Returns nextPart only when it sits in the same LayoutBox, so a span at the end of its
        // container has no next part. nextPart must be a Span2 for the cast.
        if (next != null && (LayoutBox)((Span2)next).getParentContainer() == (LayoutBox)this.getParentContainer()) {
            return (Span2)this.nextPart;
        }

        return null;
    }

    @Override
    public final Parent getPrevPart() {
        this.findLayout();
        this.getParentContainer();
        Parent prev = this.previousPart;
        if (prev != null && (LayoutBox)((Span2)prev).getParentContainer() == (LayoutBox)this.getParentContainer()) {
            return (Span2)this.previousPart;
        }

        return null;
    }

    /**
     * Without linked neighbours this is getNextPart. With them, the extension's next segment is
     * used, under the same same-container rule.
     */
    public final Span2 getNextSpan() {
        if (!this.hasLinkedNeighbors()) {
            return (Span2)this.getNextPart();
        } else {
            this.findLayout();
            this.getParentContainer();
            return this.getRightSpan() != null && (LayoutBox)this.getRightSpan().getParentContainer() == (LayoutBox)this.getParentContainer() ? this.getRightSpan() : null;
        }
    }

    public final Span2 getPreviousSpan() {
        if (!this.hasLinkedNeighbors()) {
            return (Span2)this.getPrevPart();
        } else {
            this.findLayout();
            this.getParentContainer();
            return this.getLeftSpan() != null && (LayoutBox)this.getLeftSpan().getParentContainer() == (LayoutBox)this.getParentContainer() ? this.getLeftSpan() : null;
        }
    }

    public final boolean hasParent() {
        return this.getStory() != null;
    }

    public final Span2 getNextSpanCast() {
        return (Span2)this.getNextPart();
    }

    public final Span2 getPreviousSpanCast() {
        return (Span2)this.getPrevPart();
    }

    /**
     * After detachFromNeighbors takes its snapshot, the argument goes into the end slot, which
     * getLeftSpan returns. For chain A-B-C, B.replaceNext(X) leaves getLeftSpan() == X and
     * getRightSpan() == C.
     */
    public final void replaceNext(Span2 next) {
        this.ensureExtension();
        this.detachFromNeighbors();
        this.extension.setEnd(next);
    }

    /**
     * Same as replaceNext, but it writes the next-segment slot, which getRightSpan returns.
     */
    public final void replacePrevious(Span2 prev) {
        this.ensureExtension();
        this.detachFromNeighbors();
        this.extension.setNextSegment(prev);
    }

    public final int getLeftBorderWidth() {
        // Flag 4 enables the left border and flag 8 the right; getBorderValue gives 0 when the
        // flag is clear or the span is hidden.
        return this.getBorderValue(this.hasFlag((short)4));
    }

    public final int getRightBorder() {
        return this.getBorderValue(this.hasFlag((short)8));
    }

    /**
     * Toggles style bit 1, the one isHidden reads, and acts only on a real change: style 6 becomes
     * 7 when hidden and 7 & -2 = 6 when shown. applyAction(3) drops the cached extent and, since
     * bit 2 is set, notifies the container and the story.
     */
    public final void setStandalone(boolean val) throws Exception {
        if (val != this.isHidden()) {
            this.setStyleIndex(val ? this.getStyleBits() | 1 : this.getStyleBits() & -2);
            this.applyAction(3);
        }

    }

    public final boolean hasMarker() throws Exception {
        return this.hasMarkerAfter() || this.hasMarkerBefore();
    }

    public final boolean hasMarkerBefore() throws Exception {
        // Steps backward within the same container via TextCursor.seekPrev. The type test comes
        // before the renderable test, so a 9747 span is found even though isRenderable is false
        // for it; any other non-renderable span ends the search.
        for(Span2 prev = TextCursor.seekPrev((Span2)this.getPrevPart()); prev != null; prev = TextCursor.seekPrev((Span2)prev.getPrevPart())) {
            if (prev.getType() == 9747) {
                return true;
            }

            if (!prev.isRenderable()) {
                break;
            }
        }

        return false;
    }

    public final boolean hasMarkerAfter() throws Exception {
        // The forward twin of hasMarkerBefore, stepping with TextCursor.seekNextRaw.
        for(Span2 next = TextCursor.seekNextRaw((Span2)this.getNextPart()); next != null; next = TextCursor.seekNextRaw((Span2)next.getNextPart())) {
            if (next.getType() == 9747) {
                return true;
            }

            if (!next.isRenderable()) {
                break;
            }
        }

        return false;
    }

    public final boolean hasNeighborMatching(int filter) throws Exception {
        // Only the nearest span on each side (after the cursor skips) is tested, the next one
        // first, using matchesFilter's bits.
        if (matchesFilter(TextCursor.seekNextRaw((Span2)this.getNextPart()), filter)) {
            return true;
        }

        return matchesFilter(TextCursor.seekPrev((Span2)this.getPrevPart()), filter);
    }

    /**
     * Throws when the span has no container. Otherwise it reads the shading of the layout two
     * containers up as TextBoxSettings and is true only when that setting is dirty and its height
     * is 0. The casts require a FlowBlock holding a FormulaNode layout above a wrapper LayoutBox.
     */
    public final boolean isInFitTextCell() {
        if (this.getParentContainer() == null) {
            throw new IllegalStateException("Span.IsInCellMarkedAsFitText, container is null");
        } else if (!((LayoutBox)this.getParentContainer()).isWrapper()) {
            return false;
        } else {
            TextBoxSettings container = (TextBoxSettings)((FormulaNode)((FlowBlock)((LayoutBox)this.getParentContainer()).getParentContainer()).getLayout()).getShading();
            return container != null && container.isDirty() && container.getHeight() == 0;
        }
    }

    public final Span2 getParentSpan() {
        return !this.hasExtension() ? null : this.extension.getStart();
    }

    /**
     * A null link on a span without an extension does nothing; with an extension it clears the
     * stored parent span.
     */
    public final void setLinkedSpan(Span2 linked) {
        if (linked != null) {
            this.ensureExtension();
        }

        if (this.hasExtension()) {
            this.extension.setStart(linked);
        }

    }

    public final Span2 getPrecedingMarker() throws Exception {
        Span2 prev = TextCursor.seekPrev((Span2)this.getPrevPart());
        // Looks only at the nearest previous span the cursor reaches; a type other than 9217 gives
        // null.
        return prev != null && prev.getType() == 9217 ? prev : null;
    }

    /**
     * Mirrors getPrecedingMarker: the next renderable span when it is a text run, else null.
     */
    public final Span2 getFollowingMarker() throws Exception {
        Span2 next = TextCursor.seekNextRaw((Span2)this.getNextPart());
        return next != null && next.getType() == 9217 ? next : null;
    }

    /**
     * The extension is allocated even when the style is unchanged. A new style is normalized
     * before it is stored; the same reference is neither normalized again nor stored.
     */
    public final void setGraphic(ChartElementOptions body) {
        this.ensureExtension();
        if (body != this.extension.getStyle()) {
            body.normalize();
            this.extension.setStyle(body);
            this.getParentContainer();
        }

    }

    public final void setExtensionFlag(boolean val) {
        this.ensureExtension();
        // hasSpecialMode reads this flag once an extension exists.
        this.extension.setHidden(val);
    }

    @Override
    void refresh() throws Exception {
        // The container checks run before the inherited refresh.
        this.updateContainer();
        super.refresh();
    }

    /**
     * Runs TextRunChecker.checkRun first. It then lays out the container's next part when that
     * part is dirty and the container is not locked, and applies the layout's rules when the
     * owning layout's parent node is of type 16.
     */
    public void updateContainer() throws Exception {
        TextRunChecker.checkRun(this);
        if (this.getParentContainer() != null && this.getParentContainer().nextPart != null && this.getParentContainer().nextPart.isDirty() && !this.getParentContainer().isLocked()) {
            this.getParentContainer().nextPart.updateLayout();
        }

        if (this.findLayout() != null && this.findLayout().getParentNode().getNodeType() == 16) {
            this.findLayout().applyLayoutRules();
        }

    }

    public final int getAlignmentValue() {
        int value = this.extractBits(57344, 13);
        // Values above 6 do not fit the flag bits and live in the extension.
        return value > 6 ? this.extension.getExtent() : value;
    }

    /**
     * 0 to 6 fit the three flag bits. Any other value, negative ones included, stores 7 in the
     * bits and the real value in the extension: setAlignment(9) writes 7, and getAlignmentValue
     * then returns 9.
     */
    public final void setAlignment(int i) {
        if (i >= 0 && i <= 6) {
            this.setBits(57344, 13, i);
        } else {
            this.setBits(57344, 13, 7);
            this.ensureExtension();
            this.extension.setExtent(i);
        }

    }

    public SeriesNodeView createWrapper(boolean link) {
        throw new IllegalStateException();
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * isRoot and unlink share the Integer.MIN_VALUE sentinel with the index field.
     */
    @Override
    public final boolean isRoot() {
        return this.index == Integer.MIN_VALUE;
    }

    @Override
    public final void unlink() {
        this.index = Integer.MIN_VALUE;
    }

    @Override
    public final int countChildren() {
        return this.depth;
    }

    @Override
    public final void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public final TreeNode3 getParent() {
        return this.parentLink;
    }

    @Override
    public final void setParent(TreeNode3 parentLink) {
        this.parentLink = parentLink;
    }

    @Override
    public final TreeNode3 getNext() {
        return this.childLink;
    }

    @Override
    public final void setNext(TreeNode3 childLink) {
        this.childLink = childLink;
    }

    public final ContainerNode4 getLayout() {
        return this.findLayout();
    }

    /**
     * Allocates an extension even when none exists before resetting its wrap mode.
     */
    public final void clearExtension() {
        this.ensureExtension();
        this.extension.resetWrapMode();
    }

    public int getEffectiveType() throws Exception {
        // A nonzero wrap mode in the extension overrides the type; otherwise the type with its
        // format bits masked is used. canMerge compares this value.
        return this.hasExtension() && this.extension.getWrapMode() != 0 ? this.extension.getWrapMode() : ElementTypes.maskFormatBits(this.getType());
    }

    /**
     * Each filter bit enables one test, and any passing test gives true: 1 is type 10754, 2 is
     * variant 2, 4 is type 25604, 8 is ParagraphSpan and 16 is non-empty content. Filter 5 accepts
     * type 10754 or 25604. A null span never matches.
     */
    public static boolean matchesFilter(Span2 span, int filter) throws Exception {
        if (span == null) {
            return false;
        } else {
            return (filter & 1) > 0 && span.getType() == 10754 || (filter & 2) > 0 && span.isVariantTwo() || (filter & 4) > 0 && span.getType() == 25604 || (filter & 8) > 0 && span instanceof ParagraphSpan || (filter & 16) > 0 && span.hasNonEmptyContent();
        }
    }

    public final void setBit1(boolean val) {
        this.setFlag((short)1, val);
    }

    /**
     * Reads style bit 2 (flags bit 8, value 256), not flags bit 2, which hasBit2 and setBit2 use.
     */
    public final boolean isBit2Set() {
        return (this.getStyleBits() & 2) != 0;
    }

    public final boolean hasBit2() {
        return this.hasFlag((short)2);
    }

    public final void setBit2() {
        this.setFlag((short)2, true);
    }

    public final void setBit2Flag(boolean val) {
        // -3 clears only bit value 2 of the style: 7 becomes 5, and with val true 5 becomes 7.
        this.setStyleIndex(val ? this.getStyleBits() | 2 : this.getStyleBits() & -3);
    }

    /**
     * The document layout that owns this span's story.
     */
    public final DocumentLayout getDocument() {
        // Requires the span to belong to a story.
        return this.getStory().getOwner();
    }

    public final boolean hasBit4() {
        return this.hasFlag((short)4);
    }

    public final void setBit4(boolean val) {
        this.setFlag((short)4, val);
    }

    public boolean isHidden() {
        // Style bit 1 is flags bit 7: flags 0x0080 give style 1, so the span is hidden.
        return (this.getStyleBits() & 1) != 0;
    }

    /**
     * Hidden spans are left untouched.
     */
    public final void setStyleBit4() {
        if (!this.isHidden()) {
            this.setStyleIndex(this.getStyleBits() | 4);
            if (this.getParentContainer() != null) {
                this.getParentContainer();
            }
        }
    }

    public final boolean hasStyleBit4() {
        return (this.getStyleBits() & 4) != 0;
    }

    public final boolean hasBit8() {
        return this.hasFlag((short)8);
    }

    public final void setBit8(boolean val) {
        this.setFlag((short)8, val);
    }

    public final boolean hasCellFit() {
        // True when the LayoutBox container is detached, or when flag 16 is set, which needs no
        // container.
        return this.getParentContainer() != null && ((LayoutBox)this.getParentContainer()).isDetached() || this.hasFlag((short)16);
    }

    public final void setBit16(boolean val) {
        this.setFlag((short)16, val);
    }

    public final boolean hasBit64() {
        return this.hasFlag((short)64);
    }

    /**
     * Spans keep no dirty state or offsets: these setters ignore their input, and isDirty reports
     * true.
     */
    @Override
    public final void setDirty(boolean justRefresh) {
    }

    @Override
    public final void setOffsetX(int value) {
    }

    @Override
    public final void setOffsetY(int value) {
    }

    @Override
    public final int getPartType() {
        return 64;
    }

    @Override
    public final boolean isDirty() {
        return true;
    }

    public final int getSourceIndex() {
        return this.sourceIndex;
    }

    public final void setSourceIndex(int index) {
        this.sourceIndex = (short)index;
    }

    /**
     * Types 10754, 10782, 10783, 10768 and 10770 render; 10769 renders unless its nearest
     * enclosing field is of kind 70; every other type does not.
     */
    public final boolean isRenderable() throws Exception {
        int type = this.getType();
        if (type != 10754 && type != 10782 && type != 10783) {
            switch(type) {
                case 10768:
                case 10770:
                    break;
                case 10769: {
                    // Not rendered when the nearest enclosing field is of kind 70.
                    boolean insideKind70 = false;
                    // The loop stops at the first FieldNode, so only the nearest field counts;
                    // findAncestorOfKind(true, 70) would instead climb past fields of other kinds.
                    for (Span2 parent = this.getParentSpan(); parent != null; parent = parent.getParentSpan()) {
                        FieldNode field = ComponentLocator.tryCast(parent, FieldNode.class);
                        if (field != null) {
                            insideKind70 = field.getFormulaKind() == 70;
                            break;
                        }
                    }

                    return !insideKind70;
                }
                default:
                    return false;
            }
        }

        return true;
    }

    public int getInnerSpace() throws Exception {
        // The leading extent, or 0 for a hidden span; subclasses may override it.
        return this.isHidden() ? 0 : this.getLeadingExtent();
    }

    public final int getLeadingExtent() throws Exception {
        // Line span (unless the layout options suppress leading) plus ascent, plus total height
        // times the cached layout's horizontal shift, truncated to int: line span 2, ascent 10,
        // height 14 and shift 0.5 give 19. Without a story the options come from the container.
        int extent = (this.getStory() == null ? ((LayoutBox)this.getParentContainer()).getProperties() : this.getProperties()).suppressesLeading() ? 0 : this.format.getGlyphs().getLineSpan();
        extent += this.format.getGlyphs().getAscentPx();
        TextRenderer2 cachedLayout = this.getCachedLayout();
        if (cachedLayout != null) {
            extent += (int)(this.format.getGlyphs().getTotalHeight() * cachedLayout.getHorizontalShift());
        }

        return extent;
    }

    public final int getPaddingExtent() throws Exception {
        // Descent plus total height times the vertical shift, truncated, when a cached layout
        // exists.
        int extent = this.format.getGlyphs().getDescentPx();
        TextRenderer2 cachedLayout = this.getCachedLayout();
        if (cachedLayout != null) {
            extent += (int)(this.format.getGlyphs().getTotalHeight() * cachedLayout.getVerticalShift());
        }

        return extent;
    }

    public final int getBorderSpace() throws Exception {
        // Only break-code types get the format's font-style width; all others get 0.
        return ElementTypes.isBreakCode(this.getType()) ? this.format.getFontStyleValue().computeWidth() : 0;
    }

    /**
     * Applies only to formats with flag 4096 and throws without a container. The grid is the
     * shading of the part of type 2 found from the container; spacing is returned only when its
     * word spacing is 1, as toHalfMilli of flowOrder divided by 4096 (flowOrder 8192 passes 2.0).
     * Otherwise 0.
     */
    public final int getGridSpacing() {
        if (!this.format.hasFlag4096()) {
            return 0;
        } else if (this.getParentContainer() == null) {
            throw new IllegalStateException("Span.DocGridSpacing, container is null");
        } else {
            LayoutBox cell = (LayoutBox)this.getParentContainer();
            CellStyle2 grid = null;
            if (cell != null) {
                DocumentPart body = (DocumentPart)((LayoutBox)this.getParentContainer()).findPartOfType(2);
                if (body != null) {
                    grid = (CellStyle2)((GridSection)body.getLayout()).getShading();
                }
            }

            return grid != null && grid.getWordSpacing() == 1 ? UnitConverter2.toHalfMilli(grid.getFlowOrder() / 4096.0) : 0;
        }
    }

    public void setSpacing(int value) {
    }

    public final int getBorderValue(boolean position) {
        return !position || this.isHidden() ? 0 : this.format.getFontStyleValue().computeWidth();
    }

    /**
     * Reads the document's tab list shading. Shadow without grid allows format flags 4 or 16,
     * shadow with grid allows flags 8 or 32, and color index 2 without shadow allows flag 4. The
     * shadow setting makes the three cases exclusive.
     */
    public final boolean hasDecorations() {
        ShadingTheme spacing = this.getDocument().getDrawingState().getTabList();
        boolean hasGridShadow = spacing.isShadowEnabled() && spacing.isGridEnabled();
        boolean hasShadow = spacing.isShadowEnabled() && !spacing.isGridEnabled();
        boolean hasHorizontalLine = spacing.getColorIndex() == 2 && !spacing.isShadowEnabled() && this.format.hasFlag4();
        return (this.format.hasFlag4() || this.format.hasFlag16()) && hasShadow || (this.format.hasFlag8() || this.format.hasFlag32()) && hasGridShadow || hasHorizontalLine;
    }

    /**
     * Hidden spans return 0 without touching the cache. Otherwise the first call measures and
     * stores the result; getText must return non-null by then, since its length is taken.
     */
    public int getExtent2() throws Exception {
        if (this.isHidden()) {
            return 0;
        } else {
            if (Integer.MIN_VALUE == this.cachedExtent) {
                this.cachedExtent = this.computeExtent(this.measureText(), this.getText().length());
            }

            return this.cachedExtent;
        }
    }

    public final void setCachedExtent(int cachedExtent) throws Exception {
        this.cachedExtent = cachedExtent;
    }

    /**
     * A measured width of 0 yields 0 whatever the adjustments. Otherwise the scaled width plus the
     * adjustment per character is clamped at 0: an adjustment of 20 over 5 characters adds 100,
     * and -300 over 5 subtracts 1500 but cannot go below 0.
     */
    public final int computeExtent(int measuredW, int charCount) throws Exception {
        int basicW = this.getBaseSize();
        int decoratedSum = this.computeAdjustment();
        return measuredW == 0 ? 0 : Math.max(0, IntegerFactors.scaleByFactor(measuredW, basicW) + decoratedSum * charCount);
    }

    public int measureText() throws Exception {
        return this.format.getLayout().getStringWidthPx(this.getText());
    }

    @Override
    int measureSize() throws Exception {
        this.getParentContainer();
        return this.getParentContainer().getMeasuredSize();
    }

    @Override
    int measureOffset() throws Exception {
        // The extent plus both borders, each 0 unless its flag is set.
        return this.getExtent2() + this.getLeftBorderWidth() + this.getRightBorder();
    }

    public final int getBorderAdjustment(int lineIndex) {
        int extra = 0;
        if (lineIndex == 0) {
            extra = 0 + this.getLeftBorderWidth();
        }

        return lineIndex >= this.getWeight() - 1 ? extra + this.getRightBorder() : extra;
    }

    public int getOffsetExtent(int lineIndex) throws Exception {
        return this.getExtent2() + this.getBorderAdjustment(lineIndex);
    }

    /**
     * Returns null when the line cap has no parts. Otherwise renderers are shared through the
     * format source's object cache under a StyleKey built from the format, so spans with equal
     * keys reuse one instance, and it is created from the glyphs, the document renderer and the
     * line cap only on a miss.
     */
    public final TextRenderer2 getCachedLayout() {
        if (!this.format.getLineCap().hasAnyPart()) {
            return null;
        } else {
            StyleKey key = new StyleKey(this.format);
            TextRenderer2 cached = CacheUtil.lookup(this.format.source.objectCache, key);
            if (cached == null) {
                cached = TextRenderer2.create(this.format.getGlyphs(), this.getDocument().getRenderer(), this.format.getLineCap());
                DictionaryUtil.addUnique(this.format.source.objectCache, key, cached);
            }

            return cached;
        }
    }

    /**
     * With a WidthDistributor attached, even an unbounded one, the last span takes the remainder
     * and the others the per-slot amount. Otherwise the sum is opacity (doubled when centered)
     * plus grid spacing (doubled when right-aligned) plus the decoration extent.
     */
    public int computeAdjustment() throws Exception {
        int adj;
        if (this.getCellRef() != null) {
            if (this.getCellRef().getLast() == this) {
                adj = this.getCellRef().getRemainder();
            } else {
                adj = this.getCellRef().getPerSlot();
            }
        } else {
            adj = this.format.getOpacity() * (this.isCentered() ? 2 : 1) + this.getGridSpacing() * (!this.isRightAligned() ? 1 : 2) + this.getDecorationExtent();
        }

        // Format flag 2048 converts a nonzero adjustment through UnitConverter2.toUnitsProduct at
        // the render cache's dpi, then scales it by 72000/dpi and rounds.
        if (adj != 0 && this.format.hasFlag2048()) {
            double cacheRad = this.format.getRenderCache().getDpi();
            double precisionVal = UnitConverter2.toUnitsProduct(adj, cacheRad);
            adj = MathUtil.round(precisionVal / cacheRad * 72000.0);
        }

        return adj;
    }

    public int computeOffset() throws Exception {
        // The container's index plus the baseline shift minus the text height; the height is 0 for
        // type 0 or a framed picture. The container must be a LayoutBox.
        int baseTextHeight = this.hasDisplayableContent() ? ((LayoutBox)this.getParentContainer()).getMetrics().getTextHeight(this) : 0;
        SvgStyle format = this.format;
        int verticalOffset = format != null ? format.getBaselineShift() : 0;
        return ((LayoutBox)this.getParentContainer()).getIndex() + verticalOffset - baseTextHeight;
    }

    public final ChartElementOptions getGraphicRef() {
        return this.hasExtension() ? this.extension.getStyle() : null;
    }

    public final int getDecorationExtent() {
        if (!this.usesExtension()) {
            return 0;
        } else if (!this.hasExtension()) {
            return 0;
        } else {
            int decorationId = this.extension.getIndent();
            return decorationId;
        }
    }

    public boolean isCentered() throws Exception {
        return false;
    }

    public boolean isRightAligned() throws Exception {
        return false;
    }

    public final boolean isPictureWithFrame() throws Exception {
        // A type-25604 span must have a graphic style in its extension, or the chained call has
        // nothing to read.
        return this.getType() == 25604 && this.getGraphicRef().getResolvedLayout().hasKind();
    }

    public final boolean hasRef() {
        // Unlike getCellRef, an unbounded distributor does not count here, so getBaseSize then
        // falls back to the font weight.
        return this.getCellRef() != null && !this.getCellRef().isUnbounded();
    }

    public int getRowSpan() {
        return 0;
    }

    public int getKind() {
        return 0;
    }

    /**
     * The story type of the story this span anchors (a shape gives 5, its text box); 0 for a span
     * that anchors none. StoryCache2 and GridSection compare it with a story type.
     */
    public int getLineCount() {
        return 0;
    }

    /**
     * A mark that ends a line (ElementTypes.isColumnMark of the span's type).
     */
    public final boolean isLineEnd() throws Exception {
        return ElementTypes.isColumnMark(this.getType());
    }

    /**
     * A page, column or section break (ElementTypes.isBreakType), where the line search stops.
     */
    public final boolean isFixedBreak() throws Exception {
        return ElementTypes.isBreakType(this.getType());
    }

    /**
     * The language of the span's text (run key 380, which LayoutConverter stores in the format's
     * offset; the East Asian language 390 is the format's level).
     */
    public final int getLanguageId() {
        return this.format.offset;
    }

    /**
     * The span stands in no enclosing span (its getParentSpan chain is empty).
     */
    public final boolean isTopLevel() {
        return this.getParentSpan() == null;
    }

    /**
     * The span holds no characters.
     */
    public final boolean isEmpty2() {
        return this.getCount() == 0;
    }

    /**
     * The single code SeqCursor reports for a span it does not index character by character: the
     * first character of its text, or its type code when it has no text.
     */
    public final int getCharCode() throws Exception {
        String text = this.getText();
        return text == null || text.isEmpty() ? this.getType() : text.charAt(0);
    }

    public final WidthDistributor getCellRef() {
        return this.hasExtension() ? this.extension.getLayoutBox() : null;
    }

    /**
     * Clearing a span without an extension allocates nothing; any other call ensures the
     * extension.
     */
    public final void setRef(WidthDistributor distribute) {
        if (!this.hasExtension() && distribute == null) {
            return;
        } else {
            this.ensureExtension();
            this.extension.setLayoutBox(distribute);
        }
    }

    public Span2 getSiblingAt(int index) throws Exception {
        throw new IllegalStateException();
    }

    public int getVariant() {
        return 0;
    }

    public final boolean hasFontSetting() {
        return this.format.getLayout().getFont().isFixedPitch();
    }

    /**
     * The document's layout options, read the way LayoutBox.getProperties reads them: the shading
     * of the document's section styles, through this span's owner node.
     */
    public final ShapeProperties4 getProperties() {
        return (ShapeProperties4) this.getOwnerNode().getDocument().getSectionStyles().getShading();
    }

    public final ContainerNode4 findLayout() {
        // Null when the owner node is not a ContainerNode4, so hasWrapper and replicateTo treat
        // such spans as unwrapped.
        return ComponentLocator.tryCast(getOwnerNode(), ContainerNode4.class);
    }

    public final boolean hasWrapper() {
        return this.findLayout() != null;
    }

    @Override
    public final void setOwnerNode(LayoutNode4 provider) {
        // A null owner keeps the span attached: the current owner's run container is used, and
        // null goes through only when there is no owner. attachTo and assignOwner bypass this
        // rule.
        super.setOwnerNode(provider == null && this.getOwnerNode() != null ? this.getOwnerNode().getRunContainer() : provider);
    }

    public final void attachTo(LayoutNode4 owner) {
        super.setOwnerNode(owner);
    }

    /**
     * The cached extent is always dropped. Only action bit 2 reaches the container and the root;
     * the result is always false.
     */
    @Override
    public final boolean applyAction(int action) throws Exception {
        this.setCachedExtent(Integer.MIN_VALUE);
        if ((action & 2) != 0) {
            if (this.getParentContainer() != null) {
                this.getParentContainer().applyAction(action);
            }

            if (this.getStory() != null) {
                this.getStory().setDirty(false);
            }
        }

        return false;
    }

    public final boolean isVariantTwo() {
        return this.getVariant() == 2;
    }

    /**
     * The span's paragraph mark is hidden (format flag 1024, as ContainerNode4.isCollapsed reads
     * it), so its paragraph runs on into the next one.
     */
    public final boolean isContinued() {
        return this.format != null && this.format.hasFlag1024();
    }

    /**
     * The y of the span's baseline in its line: the line's index plus the format's baseline shift,
     * the position computeOffset measures the text height up from.
     */
    public final int getLimit() throws Exception {
        return ((LayoutBox)this.getParentContainer()).getIndex() + (this.format != null ? this.format.getBaselineShift() : 0);
    }

    public final boolean isVariantThree() {
        return this.getVariant() == 3;
    }

    /**
     * True only when the previous span in the chain can absorb this one: same type and effective
     * type (5121 or sourceType), equal format, no extra length, no spacing, compatible variants
     * and flags, and limits on combined weight and extent. Each test returns false as soon as it
     * fails.
     */
    public final boolean canMerge(int sourceType) throws Exception {
        if (this.isFirstChild()) {
            return false;
        } else {
            int currentType = this.getEffectiveType();
            if (currentType != 5121 && currentType != sourceType) {
                return false;
            } else if (this.isBit2Set()) {
                return false;
            } else if (((Span2)this.previousPart).getType() != this.getType()) {
                return false;
            } else if (this.previousPart instanceof ListItemNode) {
                return false;
            } else if (this.previousPart instanceof ParagraphSpan) {
                return false;
            } else if (currentType != ((Span2)this.previousPart).getEffectiveType()) {
                return false;
            } else if (!ObjectUtils.sameRef(this.format, ((Span2)this.previousPart).format) && !this.format.equals(((Span2)this.previousPart).format)) {
                return false;
            } else if (!this.hasExtraLength() && !((Span2)this.previousPart).hasExtraLength()) {
                if (((Span2)this.previousPart).isBit2Set() != this.isBit2Set()) {
                    return false;
                } else if (((Span2)this.previousPart).getWeight() + this.getWeight() > 16382) {
                    return false;
                } else if (Integer.MAX_VALUE - this.getExtent2() < ((Span2)this.previousPart).getExtent2()) {
                    return false;
                } else {
                    TextRun3 run2 = ComponentLocator.tryCast(this, TextRun3.class);
                    // Nonzero measured spacing on either span blocks the merge; this span is
                    // checked first.
                    if (run2 == null || run2.measureSpacing() == 0) {
                        run2 = ComponentLocator.tryCast((Span2)this.previousPart, TextRun3.class);
                        if (run2 != null && run2.measureSpacing() != 0) {
                            return false;
                        } else if (this.getVariant() != ((Span2)this.previousPart).getVariant() && (this.isVariantTwo() || ((Span2)this.previousPart).isVariantTwo() || this.isVariantThree() || ((Span2)this.previousPart).isVariantThree())) {
                            return false;
                        } else if (this.getParentContainer().isReversed() && (this.hasFlag((short)2) || ((Span2)this.previousPart).hasFlag((short)2))) {
                            return false;
                        } else if (this.hasLocalFormat() != ((Span2)this.previousPart).hasLocalFormat()) {
                            return false;
                        } else if ((this.hasLocalFormat() || this.getParentContainer().isReversed()) && this.getType() == 9217 && Character.isDigit(this.getText().charAt(0)) != Character.isDigit(((Span2)this.previousPart).getText().charAt(0))) {
                            return false;
                        } else if (this.getType() == 9217 && (this.getText().charAt(0) == 0) != (((Span2)this.previousPart).getText().charAt(0) == 0)) {
                            return false;
                        } else if (this.hasSpecialMode() != ((Span2)this.previousPart).hasSpecialMode()) {
                            return false;
                        } else {
                            // The last test: flag 1 must agree on both spans.
                            return this.hasFlag((short)1) == ((Span2)this.previousPart).hasFlag((short)1);
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    public final boolean hasSpecialMode() {
        // With an extension its hidden flag decides; without one, variant 3 does. A variant-3 span
        // can therefore change answer once an extension is allocated.
        return this.hasExtension() ? this.extension.isHidden() : this.isVariantThree();
    }

    public boolean isWrapping() {
        return false;
    }

    public final int getStyleBits() {
        return this.extractBits(896, 7);
    }

    public final void setStyleIndex(int value) {
        this.setBits(896, 7, value);
    }

    public final int extractBits(int mask, int shift) {
        // Masks the unsigned flags and shifts down: flags 0xA080 with mask 57344 and shift 13 give
        // 5, and with mask 896 and shift 7 give 1.
        return (mask & (this.flags & '\uffff')) >> shift;
    }

    public final void setBits(int bitmap, int position, int index) {
        // Shifts the value into place, keeps only the bits inside the mask and clears the old
        // ones; wider values are cut, so setStyleIndex(9) stores 1.
        this.flags = (short)(bitmap & index << position | this.flags & '\uffff' & ~bitmap);
    }

    /**
     * Every bit of a multi-bit flag must be set; the unsigned mask stops the short from
     * sign-extending.
     */
    public final boolean hasFlag(short flag) {
        int input = this.flags & '\uffff';
        int mask = flag & '\uffff';
        return (input & mask) == mask;
    }

    public final void setFlag(short flag, boolean enabled) {
        if (enabled) {
            this.flags = (short)(flag & '\uffff' | this.flags & '\uffff');
        } else {
            this.flags = (short)(~(flag & '\uffff') & this.flags & '\uffff');
        }

    }

    public final boolean hasNonEmptyContent() {
        // Content counts as present when the format's aspect ratio differs from IntPoint.UNSET.
        return !IntPoint.equalPoints(this.format.getAspectRatio(), IntPoint.UNSET);
    }

    public boolean hasLocalFormat() {
        return this.format.hasFlag64();
    }

    public final boolean hasDisplayableContent() throws Exception {
        if (this.getType() == 0) {
            return false;
        } else {
            return !this.isPictureWithFrame();
        }
    }

    public final Span2 getPrimaryLink() {
        return this.hasExtension() ? this.extension.getPrevious() : null;
    }

    public final boolean hasExtraLength() throws Exception {
        return this.computeAdjustment() != 0;
    }

    /**
     * The container is asked to redo layout (action 3) only when the reference actually changes.
     */
    public final void applyNewFormat(SvgStyle newFormatRef) throws Exception {
        if (this.format != newFormatRef) {
            this.format = newFormatRef;
            if (this.getParentContainer() != null) {
                this.getParentContainer().applyAction(3);
            }

        }
    }

    /**
     * The target receives a fresh extension only when this span has a graphic style or primary
     * link; otherwise the target's extension is left as it was.
     */
    public final void copyStyleTo(Span2 target) throws Exception {
        target.applyNewFormat(this.format);
        target.setAlignment(this.getAlignmentValue());
        target.setStyleIndex(this.getStyleBits());
        if (this.hasExtension() && (this.extension.getStyle() != null || this.extension.getPrevious() != null)) {
            target.extension = new NodeState(target);
            target.extension.setStyle(this.extension.getStyle());
            target.extension.setPrevious(this.extension.getPrevious());
        }

    }

    public abstract Span2 createCopy() throws Exception;

    /**
     * Inserts target after this span in the story's work list and copies its format, parent span,
     * alignment, style bit 2, preferred sizes and border flags. Only a wrapped span also splices
     * target into the part chain and its LayoutBox.
     */
    public final void replicateTo(Span2 target) throws Exception {
        NodeList6 spans = this.getStory().getWorkList();
        spans.seekTo(this);
        spans.insertAfter(target);
        target.applyNewFormat(this.format);
        target.setLinkedSpan(this.getParentSpan());
        target.setAlignment(this.getAlignmentValue());
        target.setBit2Flag(this.isBit2Set());
        target.setPreferredWidth(this.getPreferredWidth());
        target.setPreferredHeight(this.getPreferredHeight());
        target.setBit4(this.hasBit4());
        target.setBit8(this.hasBit8());
        // Sets the story as the owner, bypassing setOwnerNode's null fallback; a wrapped span
        // replaces it with its layout just below.
        target.assignOwner(this.getStory());
        this.cachedExtent = Integer.MIN_VALUE;
        if (!this.hasWrapper()) {
            return;
        }

        this.findLayout();
        // Must be read before nextPart changes, because the splice makes target the next part.
        boolean containerChanging = this.isNextDifferentContainer();
        target.setOwnerNode(this.findLayout());
        target.previousPart = this;
        Parent nextPartRef = this.nextPart;
        target.nextPart = nextPartRef;
        if (nextPartRef != null) {
            ((Span2)nextPartRef).previousPart = target;
        }

        this.nextPart = target;
        if (containerChanging) {
            this.findLayout().setLastSpan(target);
        }

        ((LayoutBox)this.getParentContainer()).appendChild(target);
        target.getParentContainer();
        this.isPrevDifferentContainer();
    }

    public final Span2 getLeftSpan() {
        // Unlike getPreviousSpan, no same-container check is made.
        return this.hasLinkedNeighbors() ? this.extension.getEnd() : (Span2)this.previousPart;
    }

    public final Span2 getRightSpan() {
        return this.hasLinkedNeighbors() ? this.extension.getNextSegment() : (Span2)this.nextPart;
    }

    private void assignOwner(LayoutNode4 owner) {
        super.setOwnerNode(owner);
    }

}
