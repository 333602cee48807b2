/*
 * Static helpers that merge, split and walk the parts of a FlowBlock, chained through previousPart
 * and held by FormulaNode owners and LayoutBox5 containers. layoutFrames pulls every following
 * part back into one block and, for position types other than 0 and 1, lays out the anchor that
 * findAnchor returns. finishLayout sets widths and offsets, calls layoutFrames and then marks the
 * block laid out. findAnchor runs collectPath, which walks two chains toward a start block; when
 * one chain is longer, it splits blocks with advanceToPosition and finishes them. Container
 * setInProgress and block setInLayout flags bracket these steps.
 */
package app.layout;

import java.util.ArrayList;

import app.core.NodeCursor;
import app.core.ComponentLocator;
import app.core.ListUtils;

public final class LayoutUtils {

    /**
     * Returns the block to step to. If the block still sits under the same parent node, this is
     * its previousPart, subject to the position-type check below; otherwise it is the first child
     * of the owner node's previous sibling. In the same-parent case with no previousPart, a
     * missing previous sibling gives null.
     */
    public static FlowBlock nextPosition(FlowBlock block)
    {
        if(((LayoutBox5)block.getParentContainer()).getOwnerNode() == ((FormulaNode)block.getOwnerNode()).getParentNode()) 
        {
            if(block.previousPart == null)
            {
                if(((FormulaNode)block.getOwnerNode()).getPreviousSibling() == null)
                    return null;
                else
                    return (FlowBlock)((FormulaNode)block.getOwnerNode()).getPreviousSibling().getFirstChild();
            }
            // With position type 1, previousPart is returned only if its container belongs to the
            // same parent node; otherwise control falls to the previous-sibling step below.
            if(((FormulaNode)block.getOwnerNode()).getPositionType() != 1 || ((LayoutBox5)((FlowBlock)block.previousPart).getParentContainer()).getOwnerNode() == ((FormulaNode)block.getOwnerNode()).getParentNode())
                return (FlowBlock)block.previousPart;
        }
        block.getOwnerNode();
        return (FlowBlock)((FormulaNode)block.getOwnerNode()).getPreviousSibling().getFirstChild();
    }
    
    /**
     * Folds all following parts back into lineraBlock. The while loop has no counter and ends only
     * when previousPart becomes null, so it depends on the removeChild and unlink calls moving
     * previousPart on.
     */
    public static void layoutFrames(FlowBlock lineraBlock)
        throws Exception
    {
        lineraBlock.resetLayoutState();
        while(lineraBlock.previousPart != null) 
        {
            // A part that is already laid out is dropped whole; its children are not moved into
            // this block.
            if(((FlowBlock)lineraBlock.previousPart).isLaidOut())
            {
                lineraBlock.previousPart.getParentContainer().removeChild(lineraBlock.previousPart, true);
                lineraBlock.previousPart.getOwnerNode().unlink(lineraBlock.previousPart);
            } else
            {
                // Before content is taken into a block that is not laid out, a parent container of
                // part type 8 has its layout cleared.
                if(!lineraBlock.isLaidOut() && lineraBlock.getParentContainer().getPartType() == 8)
                    LayoutUtils2.clearLayout((LayoutBox5)lineraBlock.getParentContainer());
                lineraBlock.getOwnerNode();
                // Pull the content of the following part back into this block
                Parent children[] = ((LayoutNode9)lineraBlock.previousPart).getChildrenBetween(null, null);
                Parent folded = lineraBlock.previousPart;
                for(int i = 0; i < children.length; i++)
                {
                    ((LayoutNode9)lineraBlock.previousPart).removeChild(children[i], true);
                    lineraBlock.appendChild(children[i]);
                }
                // Emptying the part may already have removed and unlinked it.
                if(lineraBlock.previousPart == folded)
                {
                    folded.getParentContainer().removeChild(folded, true);
                    folded.getOwnerNode().unlink(folded);
                }
            }
        }
        // Position types 0 and 1 need no anchor. Any other type lays out the anchor with its
        // container flagged in progress, and finishLayout runs on the anchor only when both blocks
        // share the same grandparent container.
        if(((FormulaNode)lineraBlock.getOwnerNode()).getPositionType() != 0 && ((FormulaNode)lineraBlock.getOwnerNode()).getPositionType() != 1)
        {
            FlowBlock anchor = findAnchor(lineraBlock, false);
            if(anchor != null)
            {
                ((LayoutBox5)anchor.getParentContainer()).setInProgress(true);
                layoutFrames(anchor);
                if(anchor.getParentContainer().getParentContainer() == lineraBlock.getParentContainer().getParentContainer())
                    finishLayout(anchor, false);
                ((LayoutBox5)anchor.getParentContainer()).setInProgress(false);
            }
        }
    }
    
    /**
     * Runs collectPath and returns only the start cursor. With skipLocked false, collectPath never
     * splits, so the result is null whenever the two walks ended with different lengths.
     */
    public static FlowBlock findAnchor(FlowBlock block, boolean skipLocked)
        throws Exception
    {
        NodeCursor nodeRef = new NodeCursor(null);
        NodeCursor nodeRef2 = new NodeCursor(null);
        collectPath(block, skipLocked, nodeRef, nodeRef2);
        FlowBlock anchor = (FlowBlock)nodeRef.get();
        nodeRef2.get();
        return anchor;
    }

    /**
     * Splits block at position. A new continuation block is inserted through the owner node first.
     * Then, if the block is not laid out, has no layout, and position is below its TableLayout
     * span, the child walk selects comp, which is passed with the continuation to placeAt. offset
     * is added to each child's end offset before it is compared with position.
     */
    public static void advanceToPosition(FlowBlock block, int position, int offset)
        throws Exception
    {
        if(!block.isPrepared())
            ((DocObject)((ParagraphNode)((FormulaNode)block.getOwnerNode()).getParentNode()).getParentNode()).resetLayout();
        block.setInLayout(true);
        block.setOffset(0);
        FlowBlock continuation = new FlowBlock();
        ((FormulaNode)block.getOwnerNode()).insertNode(block, null, continuation, true);
        if(!block.isLaidOut() && !block.hasLayout() && position < TableLayout.computeSpan(block)) 
        {
            Parent comp = block.getFirstChild();
            boolean dirty = ((ParagraphNode)((FormulaNode)block.getOwnerNode()).getParentNode()).isDirty3();
            block.setOffset(0);
            int overflow = 0;
            // Each pass either skips comp and continues, or settles on comp and breaks. overflow
            // holds how far the last skipped part ran past position.
            while(comp != null) 
            {
                if(comp.getPartType() == 8)
                {
                    LayoutBox5 wrapper = (LayoutBox5)comp;
                    if(wrapper.getCurrentOwner() != null) 
                    {
                        LineWrapper fragment = (LineWrapper)wrapper.getCurrentOwner();
                        // A fragment that ends at or before position is skipped whole, jumping
                        // past its last node.
                        if(fragment.getRange().getEnd() <= position) 
                        {
                            comp = fragment.getLastNode().getNextPart();
                            overflow = 0;
                            continue;
                        }
                        // A fragment in mode 2 with negative space before and a pending end is
                        // never given a break here; it is handled like a fragment that cannot
                        // expand or fit.
                        boolean pendingNegative = fragment.getStyleProps().getMode() == 2 && fragment.getStyleProps().getSpaceBefore() < 0 && fragment.hasPendingEnd();
                        // Width left inside the fragment: position 120 with a range starting at
                        // 100 gives 20 for fitToWidth.
                        int remaining = position - fragment.getRange().getStart();
                        if(pendingNegative || !fragment.canExpand() || fragment.shouldWrap(fragment.getRange().getStart()) || !fragment.fitToWidth(remaining))
                            if(fragment.getNode().isLastChild())
                                comp = fragment.getLastNode().getNextPart();
                            else
                                comp = fragment.getNode();
                        else
                        {
                            // Only a fragment that can expand, need not wrap and fits the
                            // remaining width gets a queued break; the walk then resumes after its
                            // last node.
                            fragment.queueBreak();
                            comp = fragment.getLastNode().getNextPart();
                        }
                        overflow = 0;
                        break;
                    }
                }
                // In a dirty paragraph, a part of type 32 may end later by the gap between its
                // measured size and its wrap height; measureSize 50 with wrap height 40 gives a
                // trim of 10.
                int trim = 0;
                if(dirty && comp.getPartType() == 32)
                {
                    LayoutBox d1 = (LayoutBox)comp;
                    trim = d1.measureSize() - d1.getWrapHeight();
                }
                int end = comp.getEndOffset() + offset;
                // Content that ends before the target position is skipped
                if(end - trim <= position) 
                {
                    // overflow is positive only when trim let the part pass: end 65, trim 10 and
                    // position 60 give 55 <= 60, so overflow is 5.
                    overflow = end - position;
                    comp = comp.getNextPart();
                    continue;
                }
                // The position expressed in the child's own coordinates, with offset removed.
                int target = position - offset;
                LayoutBox5 wrapper1 = ComponentLocator.locate(comp, LayoutBox5.class);
                if(wrapper1 != null)
                    wrapper1.getCurrentOwner();
                // wrapper1 is used only if its paragraph properties are inactive or its cached top
                // offset lies at or before target minus its preferred height.
                if(wrapper1 != null && (!((ParagraphNode)wrapper1.getOwnerNode()).getParagraphProperties().isActive() || wrapper1.getCachedTopOffset() <= target - wrapper1.getPreferredHeight()))
                {
                    if(wrapper1.getCachedLeftOffset() <= target - wrapper1.getPreferredHeight() || comp.isLastChild())
                    {
                        // A positive fitWidth result makes wrapper1's previousPart the new comp.
                        if(LayoutUtils2.fitWidth(wrapper1, target - wrapper1.getPreferredHeight()) > 0) 
                        {
                            wrapper1.getNextPart();
                            comp = (LayoutBox5)wrapper1.previousPart;
                        } else
                        if(wrapper1.isLastChild())
                        {
                            comp = comp.getNextPart();
                        }
                    } else
                    if(!comp.isLocked())
                    {
                        // Otherwise an unlocked comp may move back to the preceding LayoutBox5,
                        // provided that box is visible and is not the last child.
                        LayoutBox5 wrapper2 = ComponentLocator.locate(wrapper1.getPrevPart(), LayoutBox5.class);
                        if(wrapper2 != null && ((ParagraphNode)wrapper2.getOwnerNode()).getParagraphProperties().isVisible() && !wrapper2.isLastChild())
                        {
                            comp = wrapper2;
                        }
                    }
                } else
                if(comp.isLastChild() && (((FormulaNode)comp.getParentContainer().getOwnerNode()).getPositionType() != 1 || comp.isLocked()))
                    comp = comp.getNextPart();
                break;
            }
            // Only a positive overflow replaces the block offset, which was set to 0 above.
            if(overflow > 0)
                block.setOffset(overflow);
            if(comp != null)
                block.placeAt(comp, continuation);
            // Floating helpers run after placement. The block's own selector processes position
            // when applyFirst is true, and the section cache's selector resolves against the
            // continuation.
            FloatingSelector selector = block.getOrCreateHelper(false);
            if(selector != null && selector.applyFirst())
            {
                app.layout.NodeCursor node = new app.layout.NodeCursor();
                node.process(block, position, true, false);
            }
            FloatingSelector selector1 = block.findSection().ensureCache(false);
            if(selector1 != null)
                selector1.resolveParentCopy(continuation);
        }
        // Reached on every normal return, clearing the flag set at the start.
        block.setInLayout(false);
    }
        

    /**
     * With keepTrailing false, offsetY is also overwritten with the owner's offset width. offsetX
     * gets 0x3fffffff (1073741823), the same value passed to process below. A reversed block
     * instead takes its preferred width from the parent's first node left offset minus its end
     * position.
     */
    public static void finishLayout(FlowBlock block, boolean keepTrailing)
        throws Exception
    {
        block.setPreferredWidth(((FormulaNode)block.getOwnerNode()).getLeadingWidth());
        if(!keepTrailing)
            block.setOffsetY(((FormulaNode)block.getOwnerNode()).getOffsetWidth());
        block.setOffsetX(0x3fffffff);
        if(block.isReversed())
            block.setPreferredWidth(((ParagraphNode)((FormulaNode)block.getOwnerNode()).getParentNode()).getFirstNode().getCachedLeftOffset() - block.getEndPosition());
        // Following parts are merged first, so the processing below runs on the combined block.
        layoutFrames(block);
        block.isPrepared();
        if(!block.isLaidOut())
        {
            app.layout.NodeCursor node = new app.layout.NodeCursor();
            node.process(block, 0x3fffffff, true, false);
        }
        // Set on every call, so a later call skips the process step unless the flag is cleared in
        // between.
        block.setLaidOut(true);
    }
    
    /**
     * Walks two chains from the first child of the owner node's last sibling: left follows
     * previousPart, endCur follows nextPosition, and each visited block is appended to its list.
     * Equal list lengths give the last entries to startRef and endRef. Otherwise endRef gets the
     * last end and startRef gets null; with skipLocked, each extra end entry produces a split
     * block, and the last of these ends in startRef. The first child must exist, since with empty
     * lists the get(size - 1) calls throw IndexOutOfBoundsException.
     */
    public static void collectPath(FlowBlock start, boolean skipLocked, NodeCursor<FlowBlock> startRef, NodeCursor<FlowBlock> endRef)
        throws Exception
    {
        start.getOwnerNode();
        ((LayoutBox5)start.getParentContainer()).getOwnerNode();
        ((FormulaNode)start.getOwnerNode()).getParentNode();
        start.hasLayout();
        start.getOwnerNode();
        NodeCursor<ArrayList<FlowBlock>> startList = new NodeCursor<ArrayList<FlowBlock>>(null);
        NodeCursor<ArrayList<FlowBlock>> endList = new NodeCursor<ArrayList<FlowBlock>>(null);
        startList.set(new ArrayList<FlowBlock>());
        endList.set(new ArrayList<FlowBlock>());
        FlowBlock startCur = (FlowBlock)((FormulaNode)start.getOwnerNode()).getLastSibling().getFirstChild();
        
        FlowBlock endCur = startCur;
        outer:
        for(FlowBlock left = startCur; left != null || endCur != null;) 
        {
            // Keeps left under the same container as endCur while both are present.
            if(left != null && endCur != null && left.getParentContainer() != endCur.getParentContainer())
                left.setParent(endCur.getParentContainer());
            if(left != null)
                ListUtils.addAndGetIndex(startList.get(), left);
            if(endCur != null)
                ListUtils.addAndGetIndex(endList.get(), endCur);
            // Reaching start on either chain ends the walk, after that block has been recorded.
            if(start == left || start == endCur)
                break;
            if(left != null)
                left = (FlowBlock)left.previousPart;
            if(endCur == null)
                continue;
            Parent layoutcontainer = (LayoutBox5)endCur.getParentContainer();
            // Skip positions that stay inside the same outer container
            do 
            {
                // endCur keeps stepping while it stays under the grandparent of its starting
                // container. Leaving that container, or running out, returns to the outer loop;
                // hitting start inside it ends the whole walk.
                endCur = nextPosition(endCur);
                if(endCur == null || layoutcontainer.getParentContainer() != endCur.getParentContainer().getParentContainer())
                    continue outer;
            } while(start != endCur);
            break;
        }

        ArrayList<FlowBlock> starts = startList.get();
        ArrayList<FlowBlock> ends = endList.get();
        if(starts.size() == ends.size())
        {
            startRef.set(starts.get(starts.size() - 1));
            endRef.set(ends.get(ends.size() - 1));
            if(startRef.get() != null)
                endRef.get();
            return;
        } else
        {
            starts.size();
            ends.size();
            endRef.set(ends.get(ends.size() - 1));
            startRef.set(null);
            if(!skipLocked)
                return;
            // One split per end entry beyond the start list: 2 starts and 4 ends give passes for
            // indices 2 and 3.
            for(int i = starts.size(); i < ends.size(); i++)
            {
                FlowBlock endBlock = ends.get(i);
                endBlock.isEdgeSpan();
                FlowBlock lastBlock = ((FormulaNode)endBlock.getOwnerNode()).getLastSibling().getChildParams();
                Parent container = (LayoutBox5)lastBlock.getParentContainer();
                // The split position is the smaller of the space left in the grandparent after the
                // container's preferred height and the TableLayout extent: 300 - 100 against 250
                // gives 200.
                int limit = Math.min(container.getParentContainer().measureSize() - container.getPreferredHeight(), TableLayout.computeExtent(lastBlock));
                LayoutBox5 row = (LayoutBox5)lastBlock.getParentContainer();
                // The row stays flagged in progress while advanceToPosition runs, and the flag is
                // cleared before finishLayout.
                row.setInProgress(true);
                LayoutBox5 clone = (LayoutBox5)((LayoutBox5)endBlock.getParentContainer()).copy();
                advanceToPosition(lastBlock, limit, clone.getInlineOffset());
                // The block reached through previousPart after the split is the one finished,
                // moved into endBlock's container and reported as the start.
                FlowBlock next = (FlowBlock)lastBlock.previousPart;
                next.getParentContainer();
                clone.getParentContainer();
                ((LayoutBox5)endBlock.getParentContainer()).getParentContainer();
                row.setInProgress(false);
                // When next is first in its container, that container's head is set to next's
                // previous part before finishLayout.
                if(next.isFirstChild())
                    next.getParentContainer().setHead(next.getPrevPart());
                finishLayout(next, false);
                next.setParent((LayoutBox5)endBlock.getParentContainer());
                next.getParentContainer();
                clone.resetLayoutCache();
                next.isPrepared();
                startRef.set(next);
            }

            return;
        }
    }
}
