/*
 * Rearranges the chain of Span2 nodes running from a first node up to an end node into display
 * order, then relinks them and records the new first and last. build walks nextPart links and
 * sorts nodes into three lists: nodes inside a ParagraphBox, backed nodes, and the rest.
 * orderNodes arranges the lists. partitionRuns splits the normal nodes where a direction flag
 * changes. splitByFont runs BidiLayout over their text and splits again where the token kind
 * flips, and flushPending emits reversed groups. linkNodes then rewrites next and previous
 * pointers and the box's explicit start and end. The rtl field, set in build, steers every
 * ordering step.
 */
package app.layout;
import app.core.CharUtil;

import app.core.BidiCategories;
import app.core.BidiLayout;
import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.ListUtils;
import app.core.PropertyItem;
import app.core.ScriptChecks;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Token;
import app.core.NodeCursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class NodeRange {
    /**
     * Read only in splitByFont, where it allows a comma node to be replaced when the comma's token
     * is not a line break.
     */
    public boolean bidiEnabled = TextCodes.isArabicLocale();
    /**
     * Copied from the first node's container in build. It decides whether bookmarked and backed
     * nodes go before or after the normal runs, sets the direction of new ReversibleLists, and
     * triggers the final reversal in orderNodes.
     */
    public boolean rtl;
    public Span2 first;
    public Span2 last;
    public int level;

    /**
     * The first node's parent container must be a LayoutBox, because of the cast. The walk stops
     * only when cur is the same object as end, so end must follow first along nextPart. End itself
     * is never classified inside the loop.
     */
    public static NodeRange build(Span2 first, Span2 end) throws Exception {
        NodeRange range = new NodeRange();
        LayoutBox firstBox = (LayoutBox)first.getParentContainer();
        range.level = firstBox.getEffectiveLevel();
        range.rtl = firstBox.isReversed();
        ArrayList<Span2> normalNodes = new ArrayList<>();
        ArrayList<Span2> bookmarkedNodes = new ArrayList<>();
        ArrayList<Span2> backedNodes = new ArrayList<>();
        // The ParagraphBox is looked up once from first. While it is null, each visited node
        // retries the lookup, and once one is found it stays fixed for the rest of the walk.
        ParagraphBox bookmark = ComponentLocator.find(first, ParagraphBox.class);
        Span2 cur = first;
        while (cur != end) {
            if (bookmark == null) {
                bookmark = ComponentLocator.find(cur, ParagraphBox.class);
            }

            // Classification order matters: containment in the bookmark box wins over isBacked,
            // and anything else counts as normal.
            if (bookmark != null && bookmark.containsChild(cur)) {
                ListUtils.addAndGetIndex(bookmarkedNodes, cur);
            } else if (cur.isBacked()) {
                ListUtils.addAndGetIndex(backedNodes, cur);
            } else {
                ListUtils.addAndGetIndex(normalNodes, cur);
            }

            cur = (Span2)cur.nextPart;
        }

        // A structural end (a break or mark) is held out of ordering and appended afterwards, so it always stays
        // last.
        if (!ElementTypes2.hasTypeBits(end.getType())) {
            // A non-structural end takes part in ordering like any other normal node.
            ListUtils.addAndGetIndex(normalNodes, end);
        }

        // All three lists are empty only when first is end and end is structural, so the range
        // collapses to that single node.
        boolean hasNodes = normalNodes.size() > 0
                || bookmarkedNodes.size() > 0
                || backedNodes.size() > 0;
        if (hasNodes) {
            ArrayList<Span2> ordered = range.orderNodes(normalNodes, bookmarkedNodes, backedNodes);
            if (ElementTypes2.hasTypeBits(end.getType())) {
                ListUtils.addAndGetIndex(ordered, end);
            }

            // Linking must come after ordering and after the structural end is appended, so the
            // box's explicit end is the true last node.
            linkNodes(ordered, firstBox, end);
            range.first = ordered.get(0);
            range.last = ordered.get(ordered.size() - 1);
        } else {
            ElementTypes2.hasTypeBits(end.getType());
            range.first = end;
            range.last = end;
        }

        return range;
    }

    /**
     * Ignorable nodes are skipped when partitionRuns picks direction flags, and they are emitted
     * at once by flushPending.
     */
    public static boolean isIgnorable(Span2 n) throws Exception {
        if (n.isPictureWithFrame()) {
            return true;
        } else {
            int type = n.getType();
            return type == 0 || type == 9752;
        }
    }

    /**
     * Walks src from its highest index downward. Ignorable nodes, type 25604 nodes and
     * special-mode nodes are emitted immediately. Any other node opens a pending block that is
     * later emitted in forward order. Example: for [A, B, S] with S in special mode, S is emitted
     * first, then A and B together, giving S, A, B.
     */
    public static void flushPending(ReversibleList<Span2> src, ArrayList<Span2> out) throws Exception {
        int pendingStart = -1;

        for(int i = src.getCount() - 1; i >= 0; --i) {
            Span2 n = src.get(i);
            boolean ignorable = isIgnorable(n) || n.getType() == 25604;
            // While a block is pending, ignorable nodes are passed over here because they lie
            // inside the block's index range and go out with it.
            if (!ignorable || pendingStart == -1) {
                if (ignorable || n.hasSpecialMode()) {
                    // A special-mode node closes the pending block, so indices i+1 through
                    // pendingStart are emitted ahead of it.
                    if (pendingStart != -1) {
                        for(int j = i + 1; j <= pendingStart; ++j) {
                            ListUtils.addAndGetIndex(out, src.get(j));
                        }

                        pendingStart = -1;
                    }

                    ListUtils.addAndGetIndex(out, n);
                } else if (pendingStart == -1) {
                    pendingStart = i;
                }
            }
        }

        // Leftover normal nodes at the low end are emitted from index 0 up to pendingStart.
        if (pendingStart != -1) {
            for(int i = 0; i <= pendingStart; ++i) {
                ListUtils.addAndGetIndex(out, src.get(i));
            }
        }

    }

    /**
     * Nodes must be non-empty, since the first and last elements are read without a check.
     */
    public static void linkNodes(ArrayList<Span2> nodes, LayoutBox box, Span2 end) {
        box.setExplicitStart(nodes.get(0));
        box.setExplicitEnd(nodes.get(nodes.size() - 1));
        if (end != null && ((Span2)end.nextPart) != null) {
            box.getExplicitEnd().replaceNext((Span2)end.nextPart);
        }

        // Every node gets fresh neighbours, so the list order fully replaces the old chain. The
        // last node gets null as next, and the first gets null as previous.
        for (int i = 0; i < nodes.size(); ++i) {
            Span2 n = nodes.get(i);
            Span2 next = i < nodes.size() - 1 ? nodes.get(i + 1) : null;
            Span2 prev = i > 0 ? nodes.get(i - 1) : null;
            n.replaceNext(next);
            n.replacePrevious(prev);
        }

        // When the box has a following box, that box's explicit end is pointed forward to this
        // box's start, and this box's start back to it.
        LayoutBox nextPart = (LayoutBox) box.nextPart;
        if (nextPart != null) {
            LayoutBox nextBox = nextPart;
            nextBox.getExplicitEnd().replaceNext(box.getExplicitStart());
            box.getExplicitStart().replacePrevious(nextBox.getExplicitEnd());
        }

    }

    /**
     * Start and end are inclusive indexes into input. Returns groups of nodes for that range, each
     * flagged by whether its bidi token is of the odd kind.
     */
    public final ReversibleList<ReversibleList<Span2>> splitByFont(ArrayList<Span2> input, int start, int end, boolean rtl) throws Exception {
        // Collect the nodes that carry text as input for the bidi algorithm
        int baseSequenceLength = end - start + 1;
        // Maps each compact slot in input2 back to its position in input, because nodes without
        // text are left out.
        int[] indexes = new int[baseSequenceLength];
        PropertyItem[] input2 = new PropertyItem[baseSequenceLength];
        int t = 0;
        for(int i = start; i <= end; ++i) {
            Span2 n = input.get(i);
            if (StringUtils.hasText(n.getText())) {
                boolean newFont = TextCodes.isMaskBitOne(n.getSourceIndex());
                boolean join = TextCodes.hasMaskBitTwo(n.getSourceIndex());
                String s = n.getType() == 12803 ? "\t" : n.getText();
                input2[t] = new PropertyItem(s, newFont, join);
                indexes[t] = i;
                ++t;
            }
        }

        // Resolve the bidi tokens and map each back to its node
        HashMap<Span2, Token> roots = new HashMap<>();
        if (t > 0) {
            NodeCursor<PropertyItem[]> sequence = new NodeCursor<>(input2);
            // Trims the array to the t filled slots, so BidiLayout.format sees no null entries.
            sequence.set(Arrays.copyOf(sequence.get(), t));
            Token[] tokens = BidiLayout.format(sequence.get(), rtl, false, false);

            for(int i = 0; i < tokens.length; ++i) {
                Token token = tokens[i];
                int index = indexes[token.getPosition()];
                // Only the first token resolved for a node is kept, so a node with several
                // characters is judged by one token.
                if (!roots.containsKey(input.get(index))) {
                    DictionaryUtil.addUnique(roots, input.get(index), token);
                }
            }
        }
        // With no text at all, the whole range comes back as one group.
        if (roots.size() == 0) {
            ReversibleList<Span2> allNodes = new ReversibleList<>(rtl);

            for(int i = start; i <= end; ++i) {
                allNodes.add(input.get(i));
            }
            return new ReversibleList<>(allNodes);
        } else {
            ReversibleList<ReversibleList<Span2>> sequence = new ReversibleList<>(rtl);
            Span2 prevElement = null;
            boolean extension = false;
            boolean containsNormal = false;

            for(int i = start; i <= end; ++i) {
                Span2 current = input.get(i);
                if (roots.containsKey(current)) {
                    boolean isExtension = roots.get(current).isOddKind();
                    int ct = roots.get(current).getPriority();
                    int unicode;
                    if (current.getText().length() == 1) {
                        char textChar = current.getText().charAt(0);
                        // The replacement needs a one-character comma whose token priority is not
                        // zero and not a line-break priority.
                        if (bidiEnabled && textChar == ',' && !isLineBreak(ct) && ct != 0) {
                            ((TextRun3)current).replaceComma();
                        }
                        unicode = BidiCategories.categoryOf(textChar);

                        // A category 12 or 9 character between two elements of these classes takes the previous element's format
                        if (prevElement != null
                                && isLineBreak(roots.get(prevElement).getPriority()) && isLineBreak(ct)
                                && (unicode == 12 || unicode == 9)) {
                            SvgStyle prevFormat = prevElement.getFormatRef();

                            if (current.getType() == 9217) {
                                StringUtils.hasText(current.getText());
                            }

                            char next = current.getText().charAt(0);
                            // The format is copied only when font sizes match and either a
                            // non-Arabic-comma character differs in font family, or an Arabic
                            // comma is not already in Times New Roman.
                            if (prevFormat.getResolvedFontSize() == current.getFormatRef().getResolvedFontSize()
                                    && ((!ScriptChecks.isArabicComma(next) && !Text2.equalsNullSafe(prevFormat.getFontFamily(), current.getFormatRef().getFontFamily()))
                                || (ScriptChecks.isArabicComma(next) && !"Times New Roman".equals(current.getFormatRef().getFontFamily())))) {
                                // Copy the previous format, using "Times New Roman" for an Arabic comma
                                SvgStyle format = SvgStyle.copyStyle(prevFormat);
                                if (ScriptChecks.isArabicComma(next)) {
                                    format.setFontFamily("Times New Roman");
                                }

                                current.applyNewFormat(SvgStyle.resolveStyle(format));
                                // The cached extent is set to Integer.MIN_VALUE after the format
                                // changes.
                                current.setCachedExtent(Integer.MIN_VALUE);
                            }
                        }
                    }

                    // A group closes only when a non-line-break token's kind differs from the
                    // accumulated flag. Example: kinds F,F,T,T,F at indexes 0–4 give groups [0–1]
                    // false, [2–3] true and [4] false. Nodes without tokens stay in whichever
                    // group covers them.
                    if (containsNormal) {
                        if (!isLineBreak(ct) && isExtension != extension) {
                            sequence.add(new ReversibleList(input, start, i - start, extension));
                            start = i;
                            extension = false;
                        }
                    }

                    current.setExtensionFlag(isExtension);
                    // The flag accumulates by OR and is cleared only when a group closes, so a
                    // group is marked once any member has the odd kind.
                    extension |= isExtension;
                    containsNormal = true;
                    prevElement = current;
                }
            }

            // The final group always runs from the last split point to end.
            sequence.add(new ReversibleList(input, start, end - start + 1, extension));
            return sequence;
        }
    }

    /**
     * For left-to-right, backed and then bookmarked nodes come before the normal runs. For
     * right-to-left, the normal runs come first, appendNodes adds the rest, and the whole list is
     * then reversed.
     */
    public final ArrayList<Span2> orderNodes(ArrayList<Span2> normalNodes, ArrayList<Span2> bookmarkedNodes, ArrayList<Span2> backedNodes) throws Exception {
        ArrayList<Span2> documentOrder = new ArrayList<>(normalNodes.size() + bookmarkedNodes.size() + backedNodes.size());

        if (!rtl) {
            ListUtils.addAllItems(documentOrder, backedNodes);
            ListUtils.addAllItems(documentOrder, bookmarkedNodes);
        }

        // Runs split where the direction flag changes
        ReversibleList<ReversibleList<ReversibleList<Span2>>> runs = partitionRuns(normalNodes);
        Iterator runIterator = runs.iterator();
        while (runIterator.hasNext()) {
            ReversibleList<ReversibleList<Span2>> run = (ReversibleList<ReversibleList<Span2>>)runIterator.next();
            Iterator fontIterator = run.iterator();

            while (fontIterator.hasNext()) {
                ReversibleList<Span2> fontRun = (ReversibleList<Span2>)fontIterator.next();
                if (!fontRun.isReverse()) {
                    ListUtils.addAllItems(documentOrder, fontRun);
                } else {
                    flushPending(fontRun, documentOrder);
                }
            }
        }

        if (rtl) {
            appendNodes(documentOrder, bookmarkedNodes, backedNodes);
        }

        if (rtl) {
            Collections.reverse(documentOrder);
        }

        return documentOrder;
    }

    /**
     * Backed nodes are taken from the back until a node whose text is ":" or index 0 is reached;
     * that node follows, then the earlier nodes in forward order. Example: [a, ":", b, c] gives c,
     * b, ":", a, while [a, b] with no colon gives b, a.
     */
    public final void appendNodes(Collection<Span2> nodes, ArrayList<Span2> bookmarkedNodes, ArrayList<Span2> backedNodes) throws Exception {
        if (backedNodes.size() > 0) {
            int i = backedNodes.size() - 1;

            for (; !":".equals(backedNodes.get(i).getText()) && i > 0; --i) {
                nodes.add(backedNodes.get(i));
            }

            nodes.add(backedNodes.get(i));

            for (int j = 0; j < i; ++j) {
                nodes.add(backedNodes.get(j));
            }
        }

        if (bookmarkedNodes.size() > 0) {
            // Bookmarked nodes are ordered recursively as normal nodes and then added back to
            // front.
            ArrayList<Span2> ordered = orderNodes(bookmarkedNodes, new ArrayList<>(), new ArrayList<>());
            for (int i = ordered.size() - 1; i >= 0; --i) {
                nodes.add(ordered.get(i));
            }
        }

    }

    public final Span2 getLast() {
        return last;
    }

    public final Span2 getFirst() {
        return first;
    }

    /**
     * Returns an empty result for no nodes. A node's flag is hasLocalFormat, except for effective
     * type 5121 or type 25604, which use rtl. Ignorable nodes, and type 25604 nodes after the
     * first counted node, never start a new run. If every node is ignorable, one run is produced
     * with a false flag.
     */
    public final ReversibleList<ReversibleList<ReversibleList<Span2>>> partitionRuns(ArrayList<Span2> nodes) throws Exception {
        ReversibleList<ReversibleList<ReversibleList<Span2>>> runs = new ReversibleList<>(rtl);
        if (nodes.size() == 0) {
            return runs;
        }

        int start = 0;
        boolean current = false;
        boolean seen = false;

        for(int i = 0; i < nodes.size(); ++i) {
            Span2 n = nodes.get(i);
            boolean backed = n.getType() == 25604;
            if (!isIgnorable(n) && (!backed || !seen)) {
                boolean flag;
                if (n.getEffectiveType() != 5121 && !backed) {
                    flag = n.hasLocalFormat();
                } else {
                    flag = rtl;
                }

                if (seen && flag != current) {
                    // Each closed run is split by splitByFont, using the run's own flag as its
                    // direction.
                    runs.add(splitByFont(nodes, start, i - 1, current));
                    start = i;
                    current = flag;
                }

                if (!seen) {
                    current = flag;
                    seen = true;
                }
            }
        }

        runs.add(splitByFont(nodes, start, nodes.size() - 1, current));
        return runs;
    }

    /**
     * Token priorities 8 and 11 are the only values treated this way. Such tokens never split a
     * group in splitByFont and can pass their format on to a neighbour there.
     */
    public static boolean isLineBreak(int ct) {
        return ct == 8 || ct == 11;
    }
}
