/*
 * Collects drawing shapes and repairs the textbox links among them. addShape records every shape
 * and files those with a nonzero getTextRotation value under that value as pending links; fixLinks
 * must run afterwards. fixLinks makes ids unique and resolves each pending link to the shape whose
 * original 4124 value matches. It removes links that match nothing or repeat an earlier one, then
 * walks chains of linked shapes and hands each chain to relinkChain for fresh link ids.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.IdentitySet;
import app.core.IntMap;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TextboxLinker {
    public UniqueIdGenerator idMapper;
    public ArrayList<DrawingElement> shapes = new ArrayList<>();
    public HashMap<Integer, ArrayList<DrawingElement>> shapesByLink = new HashMap<>();

    /**
     * Follows the getTextRotation value to a target; in fixLinks, linkTargets is keyed by indent
     * value. A zero or negative value means there is no next shape.
     */
    public static DrawingElement findNextLinked(DrawingElement shape, IntMap<DrawingElement> linkTargets) {
        return shape.getTextRotation() > 0 ? linkTargets.get(shape.getTextRotation()) : null;
    }

    /**
     * Rewrites link ids so each chain element's key 4124 equals its predecessor's key 138, and
     * parent shapes mirror both keys. Example with two elements: head gets 138=h, the first
     * element gets 4124=h and 138=a, and the second gets 4124=a and no new 138.
     */
    public static void relinkChain(DrawingElement head, IntMap<DrawingElement> chain, Document3 document) {
        // A head that already has a column id gets a new secondary id, and that new id becomes
        // every element's row below.
        if (head.getOffsetColumn() > 0) {
            head.setOffsetColumn(document.nextSecondaryId());
        }

        int firstLink = document.allocateIdNear(document.nextId(), chain.size());
        int headLink = document.incrementId();
        head.getAttributes().setLocal(4124, firstLink);
        head.getAttributes().setLocal(138, headLink);
        if (head.getParentShape() != null) {
            head.getParentShape().getAttributes().setLocal(4124, firstLink);
            head.getParentShape().getAttributes().setLocal(138, headLink);
        }

        int chainId = head.getOffsetColumn();
        int linkId = (Integer) head.getAttributes().getRaw(138);

        for (int i = 0; i < chain.size(); ++i) {
            DrawingElement element = chain.valueAt(i);
            element.setOffsetRow(chainId);
            element.getAttributes().setLocal(4124, linkId);
            DrawingElement parent = element.getParentShape();
            if (parent != null) {
                parent.getAttributes().setLocal(4124, linkId);
            }

            // every element except the last one points to a freshly allocated link id
            if (i < chain.size() - 1) {
                linkId = document.incrementId();
                element.getAttributes().setLocal(138, linkId);
                if (parent != null) {
                    parent.getAttributes().setLocal(138, linkId);
                }
            }
        }

    }

    /**
     * A start with no chain stored under its column id is left untouched; this is the case for
     * starts whose walk reached no target.
     */
    public static void applyChains(IntMap<DrawingElement> chainStarts, HashMap<Integer, IntMap<DrawingElement>> chains) {
        Iterator<DrawingElement> iterator = chainStarts.values().iterator();

        while (iterator.hasNext()) {
            DrawingElement start = iterator.next();
            IntMap<DrawingElement> chain = CacheUtil.getOrNull(chains, start.getOffsetColumn());
            if (chain != null) {
                relinkChain(start, chain, start.getDocument());
            }
        }

    }

    /**
     * Drops key 138 from the shape and reports a formatted warning naming its indent value.
     */
    public static void removeInvalidLink(DrawingElement shape) {
        shape.remove(138);
        Warnings.reportFormatted(shape.getDocument().getFontSettings(), 65536, 17, "Invalid textbox link for shape {0}, removed.", shape.getIndentValue());
    }

    public final void fixLinks() {
        IntMap<DrawingElement> linkTargets = new IntMap<>();
        IntMap<DrawingElement> chainStarts = new IntMap<>();

        for (Iterator<DrawingElement> iterator = this.shapes.iterator(); iterator.hasNext(); ) {
            DrawingElement shape = iterator.next();
            int linkId = 0;
            if (shape.getAttributes().hasKey(4124)) {
                linkId = (Integer) shape.getAttributes().getRaw(4124);
            }

            int uniqueId;
            // Only top-level shapes have key 4124 remapped, and a zero result from ensureUnique is
            // retried once with 0. linkId keeps the original value, which is what the pending-link
            // lookup below uses.
            if (shape.isTopLevel()) {
                uniqueId = this.getIdMapper().ensureUnique(linkId);
                if (uniqueId == 0) {
                    uniqueId = this.getIdMapper().ensureUnique(uniqueId);
                }

                shape.getAttributes().setAt(4124, uniqueId);
            }

            // The format count of the container style is remapped through the same generator as
            // the link ids.
            if (shape.getContainer().getStyle3() != null && shape.getContainer().getStyle3().getStyleInfo() != null) {
                FormatInfo format = shape.getContainer().getStyle3().getStyleInfo();
                uniqueId = this.getIdMapper().ensureUnique(format.getCount());
                if (uniqueId == 0) {
                    uniqueId = this.getIdMapper().ensureUnique(uniqueId);
                }

                format.setCount(uniqueId);
            }

            int shapeId = shape.getIndentValue();
            // The first shape that registered this link now points at this shape's indent value.
            // The entry is removed, so a later shape with the same id finds nothing.
            if (this.shapesByLink.containsKey(linkId)) {
                ArrayList<DrawingElement> linked = this.shapesByLink.get(linkId);
                DrawingElement first = linked.get(0);
                first.setTextRotation(shapeId);

                // only the first shape may link here, the others lose their link
                for (int i = 1; i < linked.size(); ++i) {
                    removeInvalidLink(linked.get(i));
                }

                DictionaryUtil.removeIfPresent(this.shapesByLink, linkId);
            }

            // A chain start is a root-like shape with a pending target whose column and row ids
            // are both still 0.
            if (shape.isRootLike() && shape.getTextRotation() > 0 && shape.getOffsetColumn() == 0 && shape.getOffsetRow() == 0) {
                chainStarts.put(shape.getIndentValue(), shape);
            }

            if (shape.getContainer().getKind() == 8) {
                linkTargets.put(shape.getIndentValue(), shape);
            }
        }

        // links whose target was never found are invalid
        for (ArrayList<DrawingElement> linked : this.shapesByLink.values()) {
            for (DrawingElement shape : linked) {
                removeInvalidLink(shape);
            }
        }

        this.shapesByLink.clear();
        HashMap<Integer, IntMap<DrawingElement>> chains = new HashMap<>();

        // chainId stays 0 when the start reaches no target; the walk below then never runs, and no
        // chain is stored.
        for (DrawingElement start : chainStarts.values()) {
            DrawingElement next = findNextLinked(start, linkTargets);
            int chainId = 0;
            if (next != null) {
                chainId = start.getDocument().nextSecondaryId();
            }

            // Positions start at 1 and key the chain map. The second box of a chain gets bottom
            // offset 1, the third gets 2. The walk ends when a box repeats.
            IdentitySet<DrawingElement> visited = new IdentitySet<>();
            visited.add(start);
            for (int position = 1; next != null && visited.add(next); ++position) {
                start.setOffsetColumn(chainId);
                next.setOffsetRow(chainId);
                next.setBottomOffset(position);
                // The chain map is created on first use under the start's column id, with entries
                // keyed by each reached shape's getBottomOffset2.
                if (!chains.containsKey(start.getOffsetColumn())) {
                    chains.put(start.getOffsetColumn(), new IntMap<>());
                }

                chains.get(start.getOffsetColumn()).put(next.getBottomOffset2(), next);
                next = findNextLinked(next, linkTargets);
            }
        }

        applyChains(chainStarts, chains);
    }

    /**
     * Created on first use, so one generator serves every fixLinks call on this linker.
     */
    public final UniqueIdGenerator getIdMapper() {
        if (this.idMapper == null) {
            this.idMapper = new UniqueIdGenerator();
        }

        return this.idMapper;
    }

    /**
     * Always returns 0. Shapes keep insertion order, so when several shapes share a target, only
     * the first one added keeps its link.
     */
    public final int addShape(DrawingElement shape) {
        if (shape.getTextRotation() != 0) {
            int target = shape.getTextRotation();
            if (!this.shapesByLink.containsKey(target)) {
                this.shapesByLink.put(target, new ArrayList<>());
            }

            ListUtils.addAndGetIndex(this.shapesByLink.get(target), shape);
        }

        ListUtils.addAndGetIndex(this.shapes, shape);
        return 0;
    }
}
