/*
 * Places spans one at a time into a tree of containers. It creates, splits or re-nests containers
 * so that a container's depth (countRows) matches the span's level, or else sets the span's level
 * to that depth. A TreeEditor carries state between process calls: the container and span last
 * used, and a pending first/last item index range written into container settings when the
 * container changes. insertNode links spans into their chain, adjustDepth builds a container at a
 * given depth with advanceCursor climbing the tree, and propagateToParents calls insertChild on
 * ancestors by span type. markChangedAncestors walks containers backwards, marking differing
 * ancestors dirty.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Collections;
import app.core.ListUtils;
import app.core.NodeCursor;

public final class TreeEditor
{
    /**
     * The container the last span went into. process detects a container change against it, and
     * markChangedAncestors reuses it as its loop cursor.
     */
    public ContainerNode4 currentRoot;
    /**
     * The last span placed by process; spans with bit 2 set are never recorded here.
     */
    public Span2 previousNode;
    /**
     * Item index range taken from numbered break spans, with -1 meaning none is pending.
     * firstIndex is kept from the first match and lastIndex from the latest.
     */
    public int lastIndex;
    public int firstIndex;
    
    public TreeEditor(final ContainerNode4 root, final Span2 previous) {
        this.lastIndex = -1;
        this.firstIndex = -1;
        this.currentRoot = root;
        this.previousNode = previous;
    }
    
    /**
     * Returns the ancestors from just below the outermost node down to node. For C under B under
     * A, it collects C, B, A, drops A and reverses to B, C. node must be non-null, because
     * remove(-1) on an empty list throws.
     */
    public static ArrayList<LayoutNode4> collectAncestors(LayoutNode4 node) {
        final ArrayList<LayoutNode4> list = new ArrayList<LayoutNode4>();
        while (node != null) {
            ListUtils.addAndGetIndex(list, node);
            node = node.getParentNode();
        }
        // the outermost node is dropped; the rest runs from the top down
        list.remove(list.size() - 1);
        Collections.reverse(list);
        return list;
    }
    
    /**
     * Returns the new container from createFirstChild, placed at the requested depth relative to
     * countRows. The reference position is container's next sibling when before is true and
     * container itself otherwise. The shallower branch applies the same rule to its final anchor.
     */
    public static ContainerNode4 adjustDepth(final ContainerNode4 container, final int depth, final boolean before) throws Exception {
        LayoutNode4 anchor = container;
        final ContainerNode4 created = (ContainerNode4)container.createFirstChild();
        final int currentDepth = container.countRows();
        if (depth == currentDepth) {
            container.getParentNode().insertAt(before ? container.getNextSibling() : anchor, null, created);
        }
        else if (depth > currentDepth) {
            // Each missing step adds a DocObject, ParagraphNode and FormulaNode nested in that
            // order. Going from depth 1 to 3 makes two triples. Only the first is placed relative
            // to container, and created ends up in the last FormulaNode.
            int remaining = depth - currentDepth;
            LayoutNode4 position = before ? container.getNextSibling() : container;
            NodeList4 parent = container.getParentNode();
            NodeList4 innermost = null;
            // wrap the new container in as many nested levels as are missing
            while (remaining > 0) {
                final NodeList4 outer = new DocObject();
                parent.insertAt(position, null, outer);
                final NodeList4 middle = new ParagraphNode();
                outer.insertAt(null, null, middle);
                innermost = new FormulaNode();
                middle.insertAt(null, null, innermost);
                --remaining;
                parent = innermost;
                position = null;
            }
            // innermost is non-null here, because depth > currentDepth makes the loop run at least
            // once.
            innermost.insertAt(null, null, created);
        }
        else {
            NodeList4 parent = container.getParentNode();
            // leave one nesting of three levels per missing depth step
            for (int remaining = currentDepth - depth; remaining > 0; --remaining) {
                // Three advanceCursor calls climb three levels per step, and anchor becomes the
                // node the third call returns.
                final NodeCursor<NodeList4> cursor = new NodeCursor<>(parent);
                final LayoutNode4 first = advanceCursor(cursor, anchor, before);
                cursor.set(cursor.get());
                final LayoutNode4 second = advanceCursor(cursor, first, before);
                cursor.set(cursor.get());
                anchor = advanceCursor(cursor, second, before);
                parent = cursor.get();
            }
            anchor.getParentNode().insertAt(before ? anchor.getNextSibling() : anchor, null, created);
        }
        return created;
    }
    
    /**
     * Climbs one level. If node has a next sibling (before false) or a previous sibling (before
     * true), insertChild is called on the cursor's node with node or its previous sibling. The
     * cursor's node is then returned and the cursor moves to its parent.
     */
    public static LayoutNode4 advanceCursor(final NodeCursor<NodeList4> cursor, final LayoutNode4 node, final boolean before) throws Exception {
        if ((node.getNextSibling() != null && !before) || (node.getPrevSibling() != null && before)) {
            cursor.get().insertChild(before ? node.getPrevSibling() : node);
        }
        final LayoutNode4 current = cursor.get();
        cursor.set(current.getParentNode());
        return current;
    }
    
    public static void propagateToParents(final ContainerNode4 container, final Span2 span) throws Exception {
        ElementTypes2.isBeforeCell(span.getType());
        span.findLayout();
        if (span.getType() == 21537) {
            return;
        }
        // Section-or-higher spans act on container alone and return. Otherwise the cell, row and
        // table checks are independent and act on container, its parent and its grandparent. Each
        // acts only when that node has a preceding sibling.
        if (ElementTypes2.isSectionOrHigher(span.getType())) {
            container.getParentNode();
            if (container.getPrevSibling() != null) {
                container.getParentNode().insertChild(container);
                return;
            }
        }
        else {
            if (ElementTypes2.isCellOrHigher(span.getType())) {
                container.getParentNode();
                if (container.getPrevSibling() != null) {
                    container.getParentNode().insertChild(container);
                }
            }
            if (ElementTypes2.isRowOrHigher(span.getType())) {
                container.getParentNode();
                if (container.getParentNode().getPrevSibling() != null) {
                    container.getParentNode().getParentNode().insertChild(container.getParentNode());
                }
            }
            if (ElementTypes2.isTableOrHigher(span.getType())) {
                container.getParentNode();
                if (container.getParentNode().getParentNode().getPrevSibling() != null) {
                    container.getParentNode().getParentNode().getParentNode().insertChild(container.getParentNode().getParentNode());
                }
            }
        }
    }
    
    /**
     * Links span into the doubly linked part chain right after previous, or alone when previous is
     * null. It then makes container the span's owner and appends the span to the box that findBox
     * picks.
     */
    public static void insertNode(final ContainerNode4 container, final Span2 previous, final Span2 span) throws Exception {
        span.findLayout();
        span.getParentContainer();
        span.previousPart = previous;
        span.nextPart = ((previous == null) ? null : previous.nextPart);
        if (previous != null) {
            previous.nextPart = span;
        }
        if (span.nextPart != null) {
            span.nextPart.previousPart = span;
        }
        // The last span moves to span when it is unset or span was inserted directly after it. The
        // first span moves when span now sits directly before it.
        if (container.getLastSpan() == null || container.getLastSpan().nextPart == span) {
            container.setLastSpan(span);
        }
        if (container.getFirstSpan() == null || container.getFirstSpan().previousPart == span) {
            container.setFirstSpan(span);
        }
        span.setOwnerNode(container);
        container.findBox(span).appendChild(span);
        span.getParentContainer();
        // UnaryMinusOperator spans skip the run check, the neighbour update and layout
        // invalidation.
        if (span instanceof UnaryMinusOperator) {
            return;
        }
        TextRunChecker.checkRun(span);
        if ((10754 == span.getType() || 25604 == span.getType()) && span.getParentContainer() != null && span.getParentContainer().nextPart != null) {
            span.getParentContainer().nextPart.updateLayout();
        }
        container.invalidateLayout();
    }
    
    /**
     * Order matters. Numbered break spans first update root settings or the pending range, and
     * spans with bit 2 set stop there. Unwrapped spans are then placed, and only after that do
     * previousNode and currentRoot advance.
     */
    public final void process(final Span2 span) throws Exception {
        if (span.isBit2Set()) {
            span.hasWrapper();
        }
        // previousNode must be set when a type 21537 span with flag 2 arrives, because its level
        // is read here.
        if (span.getType() == 21537 && span.getFormatRef().hasFlag2() && this.previousNode.getLevel() == span.getLevel()) {
            final BreakElement element = (BreakElement)span;
            element.getType();
            element.getFormatRef().hasFlag2();
            if (!element.findLayout().isEmpty() || element.isContinued()) {
                final EncoderSettings settings = element.getAttrsValue();
                // Mode 0, or singleLevel (layout-compat with mode 1), rewrites the root's
                // settings. Any other mode only extends the pending range.
                final boolean singleLevel = this.currentRoot.getDocument().isLayoutCompat() && settings.getNumberingMode() == 1;
                if (settings.getNumberingMode() != 0 && !singleLevel) {
                    // remember the item range so it can be written when the root changes
                    if (this.firstIndex == -1) {
                        this.firstIndex = element.getAttrsValue().getItemIndex();
                    }
                    this.lastIndex = element.getAttrsValue().getItemIndex();
                }
                else {
                    // The root's settings are copied, overwritten field by field, interned and set
                    // back, and any pending range is dropped. Rate params are copied only when
                    // singleLevel is false.
                    final EncoderSettings copy = EncoderSettings.copyOf((EncoderSettings)this.currentRoot.getShading());
                    copy.setThreadCount(settings.getBlockSize());
                    copy.setSubpelMode(settings.getSearchRange());
                    copy.setPassIndex(settings.getSliceCount());
                    copy.setLookahead(settings.getLookahead());
                    copy.setDeblockMode(settings.getDeblockMode());
                    copy.setSubpelLevel(settings.getFlags());
                    copy.setBitrateLimit(settings.getBitrateLimit());
                    copy.getMatrixParams().setBorder(3, settings.getMatrixParams().getBorder(3));
                    copy.getMatrixParams().setBorder(0, settings.getMatrixParams().getBorder(0));
                    copy.getMatrixParams().setBorder(4, settings.getMatrixParams().getBorder(4));
                    if (!singleLevel) {
                        copy.setRateParams(settings.getRateParams());
                    }
                    copy.setItemIndex(settings.getItemIndex());
                    copy.setMaxQp(settings.getMaxQp());
                    this.lastIndex = -1;
                    this.firstIndex = -1;
                    this.currentRoot.setShading(EncoderSettings.ensureInterned(copy));
                }
            }
        }
        // Spans with bit 2 set leave previousNode and currentRoot unchanged, so the next span is
        // placed after the earlier one.
        if (span.isBit2Set()) {
            return;
        }
        if (!span.hasWrapper()) {
            ContainerNode4 container = this.currentRoot;
            final Span2 previous = this.previousNode;
            // find or build a container at the span's level, then link the span in
            while (true) {
                if (previous == null) {
                    insertNode(container, previous, span);
                    break;
                }
                // A continued span at another level gets a copy of its format with flag 1024
                // cleared.
                if (span.isContinued() && previous.getLevel() != span.getLevel()) {
                    final SvgStyle style = SvgStyle.copyStyle(span.getFormatRef());
                    style.setFlag1024(false);
                    span.applyNewFormat(SvgStyle.resolveStyle(style));
                    span.isContinued();
                }
                // When container's first span is not the part after previous, the branches below
                // pick or build another container. The loop then retries with the same previous.
                if (!span.isContinued() && !ElementTypes2.isBeforeCell(span.getType())) {
                    if (container.getFirstSpan() != null) {
                        final Span2 first = container.getFirstSpan();
                        if (first != previous.nextPart) {
                            final Span2 next = (Span2)previous.nextPart;
                            // The split happens only when the part before next is also in this
                            // container. next then becomes the container's first span.
                            if (next != null && next.findLayout() == container) {
                                container.getParentNode();
                                next.findLayout();
                                next.getParentContainer();
                                if (next.previousPart != null && container == ((Span2)next.previousPart).findLayout()) {
                                    // move the parts before the next span into a new sibling container
                                    if (((LayoutBox)next.getParentContainer()).getTail() != next) {
                                        next.getParentContainer();
                                        next.getParentContainer();
                                        next.hasWrapper();
                                        ((LayoutBox) next.getParentContainer()).setOwner((FloatBox) null);
                                    }
                                    // The gathered boxes and spans are given split as their owner.
                                    // Entry 0 becomes split's last and the final entry becomes its
                                    // first.
                                    final ContainerNode4 split = (ContainerNode4)container.createFirstChild();
                                    container.getParentNode().insertAt(container, null, split);
                                    ((Span2)next.previousPart).getParentContainer();
                                    container.setFirstBox((LayoutBox)next.getParentContainer());
                                    final ArrayList<Parent> boxes = container.collectChildren((LayoutBox)((Span2)next.previousPart).getParentContainer());
                                    for (final Parent part : boxes) {
                                        part.setOwnerNode(split);
                                    }
                                    split.setLastBox((LayoutBox)boxes.get(0));
                                    split.setFirstBox((LayoutBox)boxes.get(boxes.size() - 1));
                                    ((LayoutBox)next.getParentContainer()).previousPart = null;
                                    ((LayoutBox)((Span2)next.previousPart).getParentContainer()).nextPart = null;
                                    container.setFirstSpan(next);
                                    final ArrayList<Parent> spans = container.collectChildren((Span2)next.previousPart);
                                    for (final Parent part : spans) {
                                        part.setOwnerNode(split);
                                    }
                                    split.setLastSpan((Span2)spans.get(0));
                                    split.setFirstSpan((Span2)spans.get(spans.size() - 1));
                                }
                                if (container.countRows() != span.getLevel()) {
                                    container = adjustDepth(container, span.getLevel(), false);
                                }
                                continue;
                            }
                            if (next != null) {
                                next.findLayout();
                            }
                            // Nothing follows previous, so a new container is made beside this one
                            // with before set.
                            if (next == null) {
                                container = adjustDepth(container, span.getLevel(), true);
                                continue;
                            }
                            // A before-cell next at the span's level lends its container directly.
                            // Otherwise a container of the span's depth is made beside next's
                            // container.
                            if (ElementTypes2.isBeforeCell(next.getType())) {
                                if (next.getLevel() == span.getLevel()) {
                                    next.findLayout();
                                }
                                if (next.getLevel() == span.getLevel()) {
                                    container = next.findLayout();
                                    continue;
                                }
                                container = adjustDepth(next.findLayout(), span.getLevel(), false);
                                continue;
                            }
                            ElementTypes2.isBeforeCell(next.getType());
                            container = adjustDepth(next.findLayout(), span.getLevel(), false);
                            continue;
                        }
                    }
                    container.countRows();
                    insertNode(container, previous, span);
                    propagateToParents(container, span);
                    if (span.isLineEnd()) {
                        // Line-end spans also propagate for the following part, unless that part
                        // is before-cell.
                        if (span.nextPart != null && !ElementTypes2.isBeforeCell(((Span2)span.nextPart).getType())) {
                            propagateToParents(((Span2)span.nextPart).findLayout(), (Span2)span.nextPart);
                        }
                    }
                    ElementTypes2.isBeforeCell(span.getType());
                    if (ElementTypes2.isBlockLevel(span.getType())) {
                        span.findLayout().setShading(((BreakElement)span).getAttrsValue());
                    }
                    // Below section level, cell, row and table types write different settings onto
                    // the parent, grandparent and great-grandparent. Table types also name the
                    // great-grandparent after the main document's default table style.
                    if (!ElementTypes2.isSectionOrHigher(span.getType())) {
                        if (ElementTypes2.isCellOrHigher(span.getType()) && !ElementTypes2.isRowOrHigher(span.getType())) {
                            span.findLayout().getParentNode().setShading(((BreakElement)span).getTextBoxSettings());
                        }
                        if (ElementTypes2.isRowOrHigher(span.getType())) {
                            span.findLayout().getParentNode().getParentNode().setShading(((BreakElement)span).getParagraphProperties());
                        }
                        if (ElementTypes2.isTableOrHigher(span.getType())) {
                            final BreakElement element = (BreakElement)span;
                            final DocObject outer = (DocObject)span.findLayout().getParentNode().getParentNode().getParentNode();
                            outer.setShading(element.getRenderStyle());
                            outer.setStyleName(element.getOwner5().getMainDocument().getStyleAccess().findStyleById(element.getOwner5().getMainDocument().getLists().defaultTableStyle, true).getName());
                        }
                        break;
                    }
                    if (((BreakElement) span).getAttrsValue().isSliceEnabled()) {
                        span.findLayout().setShading(((BreakElement)span).getAttrsValue());
                    }
                    break;
                }
                // Continued and before-cell spans stay in this container and take its depth as
                // their level. A level 3 span in a depth 2 container becomes level 2.
                final int depth = container.countRows();
                if (depth != span.getLevel()) {
                    span.setLevel(depth);
                }
                insertNode(container, previous, span);
                break;
            }
        }
        this.previousNode = span;
        // A pending range is split across the change. firstIndex goes into the old root's settings
        // and lastIndex into the new root's, each through copy and intern.
        if (this.currentRoot != span.findLayout()) {
            final ContainerNode4 newRoot = span.findLayout();
            if (this.firstIndex != -1) {
                final EncoderSettings settings = EncoderSettings.copyOf((EncoderSettings)this.currentRoot.getShading());
                settings.setFirstItemIndex(this.firstIndex);
                this.currentRoot.setShading(EncoderSettings.ensureInterned(settings));
            }
            if (this.lastIndex != -1) {
                final EncoderSettings settings = EncoderSettings.copyOf((EncoderSettings)newRoot.getShading());
                settings.setLastItemIndex(this.lastIndex);
                newRoot.setShading(EncoderSettings.ensureInterned(settings));
            }
            this.currentRoot = newRoot;
            this.lastIndex = -1;
            this.firstIndex = -1;
        }
    }
    
    /**
     * Stops after the container before the current root, or after the current root itself when
     * none precedes it. currentRoot is the loop variable, so afterwards it holds that stop
     * container, or null if the walk runs out first.
     */
    public final void markChangedAncestors(final ContainerNode4 root) throws Exception {
        ContainerNode4 stop = this.currentRoot.getPreviousContainer();
        if (stop == null) {
            stop = this.currentRoot;
        }
        this.currentRoot = root;
        // walk back through the containers and mark ancestors that differ from the previous span's
        while (this.currentRoot != null) {
            // Each visited container must have a first span. Containers whose first span has no
            // preceding part are just stepped over.
            final Span2 previous = (Span2)this.currentRoot.getFirstSpan().previousPart;
            if (previous != null) {
                final ArrayList<LayoutNode4> list = collectAncestors(this.currentRoot);
                final ArrayList<LayoutNode4> list2 = collectAncestors(previous.findLayout());
                if (2 != list.size()) {
                    list.size();
                }
                if (2 != list2.size()) {
                    list2.size();
                }
                if (list.size() > list2.size()) {
                    list2.size();
                    list.size();
                }
                // Index 0 is the topmost ancestor; it is marked unless the first span is
                // section-or-higher.
                if (list.get(0) != list2.get(0) && !ElementTypes2.isSectionOrHigher(this.currentRoot.getFirstSpan().getType())) {
                    final LayoutNode4 node = list.get(0);
                    list2.get(0);
                    node.setDirty(true);
                }
                int level = 1;
                // With both lists of size 6, the loop checks index 1, the gated block checks 2 to
                // 4 and the final check takes 5. Each index is examined once.
                if (5 < list.size()) {
                    while (level < list.size() - 4 && level < list2.size() - 1) {
                        if (list.get(level) != list2.get(level)) {
                            list.get(level).setDirty(true);
                        }
                        ++level;
                    }
                    if (level >= list2.size() - 1) {
                        list.size();
                        list2.size();
                        this.currentRoot.getFirstSpan().getType();
                    }
                }
                if (2 < list.size() && level < list2.size() - 1) {
                    list.size();
                    // These three levels are skipped for table-, row- and cell-or-higher first
                    // spans respectively.
                    if (list.get(level) != list2.get(level) && !ElementTypes2.isTableOrHigher(this.currentRoot.getFirstSpan().getType())) {
                        list.get(level).setDirty(true);
                    }
                    ++level;
                    if (list.get(level) != list2.get(level) && !ElementTypes2.isRowOrHigher(this.currentRoot.getFirstSpan().getType())) {
                        list.get(level).setDirty(true);
                    }
                    ++level;
                    if (list.get(level) != list2.get(level) && !ElementTypes2.isCellOrHigher(this.currentRoot.getFirstSpan().getType())) {
                        list.get(level).setDirty(true);
                    }
                    ++level;
                }
                // The last compared level is marked unless the first span is block-level.
                if (list.get(level) != list2.get(level) && !ElementTypes2.isBlockLevel(this.currentRoot.getFirstSpan().getType())) {
                    final LayoutNode4 node = list.get(level);
                    list2.get(level);
                    list.size();
                    list2.size();
                    list.get(level);
                    list2.get(level);
                    node.setDirty(true);
                }
            }
            if (this.currentRoot == stop) {
                return;
            }
            this.currentRoot = this.currentRoot.getPreviousContainer();
        }
    }
}
