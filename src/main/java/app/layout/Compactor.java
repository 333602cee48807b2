/*
 * Shrinks the part owned by a NodeCursor until it fits an available extent. run stores its inputs
 * and the candidate spans, then loops: it measures the trailing edge plus the field width, and
 * tries moveUnmatched to attach the part one unit shorter. Once that stops reducing the cursor's
 * extent, run queues every candidate span. processPending then either moves the queued spans'
 * nodes onto the previous part and restarts the line layout, or steps the layout width down one
 * unit at a time. run must come first, since the other methods read the fields it sets.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import java.util.ArrayList;

/**
 * Moves paragraph spans between parts until the current part fits the available extent.
 */
public final class Compactor {
   /**
    * Spans whose nodes processPending attaches to the previous part; moveUnmatched rebuilds it,
    * and run fills it with all candidates once shrinking stops helping.
    */
   public ArrayList<ParagraphSpan> pendingQueue;
   public NodeCursor currentContext;
   public LineLayout4 lineLayout;
   /**
    * Spans still counted as the current part's own; moveUnmatched removes those whose type-2 part
    * is another part.
    */
   public ArrayList<ParagraphSpan> candidateSpans;
   /**
    * Extent the part must fit in, checked against trailing edge extent plus field width and
    * against measure plus required width.
    */
   public int availableExtent;

   /**
    * Returns false at once on an empty queue. If the story ending the trailing edge has no span,
    * or one that isn't queued, it moves every queued span's nodes to the previous part and relays
    * out at requiredWidth. Otherwise it narrows the layout one unit per pass while the measure
    * keeps dropping. The result tells whether measure plus requiredWidth fits availableExtent.
    */
   public final boolean processPending(int requiredWidth) throws Exception {
      if (this.pendingQueue.size() <= 0) {
         return false;
      } else {
         this.pendingQueue.size();

         int slack;
         do {
            // The story is the flag-2 ancestor of the node heading the trailing edge, so the
            // current part must have a trailing edge here.
            ShapeStoryPart story = (ShapeStoryPart)this.current().getTrailingEdge().getHead().getOwnerNode().findAncestorWithFlag(2);
            ParagraphSpan span = ComponentLocator.find(story.getStoryPart(), ParagraphSpan.class);
            if (span == null || !this.pendingQueue.contains(span)) {
               this.pendingQueue.size();

               for(int k = 0; k <= this.pendingQueue.size() - 1; ++k) {
                  ParagraphSpan pending = this.pendingQueue.get(k);
                  DocumentPart previous = (DocumentPart)this.current().previousPart;
                  DefinitionResolver resolver = (DefinitionResolver)pending.getDefinition();
                  // Nodes go to the previous part's trailing edge, or to a segment the resolver's
                  // page layout builds for it when there is none.
                  DrawingNode delegate = previous.getTrailingEdge() != null
                     ? previous.getTrailingEdge()
                     : ((PageLayoutBase)resolver.getParentNode()).buildSegment(previous, true);

                  // Walks siblings from the resolver's first node and stops at the first node
                  // owned by another definition, so only this span's run moves.
                  for(LayoutNode7 node = resolver.getFirstNode();
                     node != null && node.getOwnerPart().getDefinition() == resolver;
                     node = node.findNextSibling()
                  ) {
                     node.attachTo(delegate);
                  }
               }

               // After moving, the part is relaid out at the full required width and the loop
               // ends; the final comparison gives the result.
               this.current().getTrailingEdge().applyAction(4);
               this.lineLayout.start(this.current().getTrailingEdge(), requiredWidth, false, true);
               break;
            }

            // A type-4 first node is unwrapped to its paragraph's first child before its section
            // is taken for the comparison below.
            Region4 sibling = (story.getFirst().getNodeType() == 4
               ? ((ParagraphNode)((DocObject)story.getFirst()).getFirst()).getFirstChild()
               : story.getFirstChild()).findSection();
            // Example: availableExtent 100, slack 30, requiredWidth 60 fits (100 ≥ 90), so the
            // loop stops unless a second box match forces more shrinking.
            if (this.availableExtent >= this.computeSlack() + requiredWidth) {
               // keep shrinking only when a second box shares the story's first child
               boolean secondMatch = false;
               if (!this.current().isEmpty() && sibling != story.getStoryPart().findSection()) {
                  LayoutBox first = story.getStoryPart().findLayout().getFirstBox();
                  Parent box = BoxIterator.findNextBox(first, true, 2, null);
                  int matches = 0;

                  // Counts boxes after the first layout box whose first child is that box; the
                  // scan ends at the first box that doesn't match.
                  while(box != null && (LayoutBox)((LayoutNode6) box).getFirstChild() == first) {
                     ++matches;
                     if (matches > 1) {
                        secondMatch = true;
                        break;
                     }

                     box = BoxIterator.findNextBox(box, true, 2, null);
                  }
               }

               if (!secondMatch) {
                  break;
               }
            }

            slack = this.computeSlack();
            // Narrows one unit below the current measure; example: measure 12 restarts at 11, and
            // the loop repeats only if the new measure is below 12.
            this.lineLayout.start(this.current().getTrailingEdge(), slack - 1, false, true);
         } while(this.current().getTrailingEdge() != null && slack > this.computeSlack());

         return this.availableExtent >= requiredWidth + this.computeSlack();
      }
   }

   /**
    * Returns true only when moveUnmatched succeeds or the final context.process call does; every
    * other exit, including a part that already fits, returns false.
    */
   public final boolean run(NodeCursor context, LineLayout4 layout, int extent) throws Exception {
      this.lineLayout = layout;
      this.currentContext = context;
      this.availableExtent = extent;
      this.pendingQueue = new ArrayList<>();
      this.candidateSpans = this.collectCandidates();
      // With no spans and an empty line buffer there is nothing to move, so the whole section
      // joins the previous part.
      if (this.candidateSpans.size() == 0 && this.lineLayout.isBufferEmpty()) {
         this.current().findSection().attachTo((DocumentPart)this.current().previousPart);
         return false;
      } else {
         boolean exhausted;
         do {
            int width = FieldLayout.computeFieldWidth(this.current());
            // Example: trailing edge extent 80 and field width 30 give 110, above an extent of
            // 100, so shrinking goes on; at 70 it would return.
            if (ElementExtent.computeExtent(this.current().getTrailingEdge(), true) + width <= this.availableExtent) {
               return false;
            }

            exhausted = width <= 0;
            if (!exhausted) {
               int extentBefore = this.currentContext.getExtent();
               if (this.moveUnmatched()) {
                  return true;
               }

               // Shrinking counts as exhausted when moveUnmatched leaves the cursor's extent
               // unchanged or larger, or when the field width is zero or less.
               exhausted = extentBefore <= this.currentContext.getExtent();
            }

            if (exhausted) {
               this.pendingQueue.size();

               // Once exhausted, every remaining candidate is queued so processPending moves all
               // of them.
               for(int k = 0; k < this.candidateSpans.size(); ++k) {
                  ListUtils.addAndGetIndex(this.pendingQueue, this.candidateSpans.get(k));
               }
            } else if (this.pendingQueue.size() <= 0) {
               // With nothing queued, the required width becomes the cursor's own extent.
               width = this.currentContext.getExtent();
            }

            if (this.processPending(width)) {
               if (this.current().getTrailingEdge() != null) {
                  ShapeStoryPart story = (ShapeStoryPart)this.current().getTrailingEdge().getHead().getOwnerNode().findAncestorWithFlag(2);
                  // The final process pass is skipped only when the story's type-1 part is the
                  // next part and the current part has no first child.
                  boolean sameBoundary = story.getStoryPart().findPartOfType(1) == this.current().getNextPart();
                  boolean hasFirstNode = this.current().getFirstChild() != null;
                  if (!sameBoundary || hasFirstNode) {
                     return this.currentContext.process(this.current(), width, true, false);
                  }
               }

               return false;
            }
         } while(!exhausted);

         return false;
      }
   }

   /**
    * Collects the paragraph spans of the current part.
    */
   public final ArrayList<ParagraphSpan> collectCandidates() throws Exception {
      ArrayList list = new ArrayList<>();
      BoxIterator iterator = new BoxIterator(this.current());

      // Spans are gathered in the iterator's order until next returns null.
      while(true) {
         ParagraphSpan span = iterator.next();
         if (span == null) {
            return list;
         }

         ListUtils.addAndGetIndex(list, span);
      }
   }

   /**
    * Tries to attach the current part one unit shorter; otherwise moves spans owned by other parts to the pending queue.
    */
   public final boolean moveUnmatched() throws Exception {
      // The queue only ever holds spans moved by this call.
      this.pendingQueue.clear();
      int extent = ElementExtent.computeExtent(this.current(), false);
      // Extent minus one asks the context to fit the part one unit shorter; example: extent 50
      // tries 49.
      if (this.currentContext.process(this.current(), extent - 1, this.current().isFirstInParent(), true)) {
         return true;
      } else {
         // Spans are moved only if the part is still wider than the cursor after the failed
         // attempt.
         if (extent > this.currentContext.getExtent()) {
            // Walking backwards keeps indices valid across remove(k) and queues the spans in
            // reverse order.
            for(int k = this.candidateSpans.size() - 1; k >= 0; --k) {
               ParagraphSpan span = this.candidateSpans.get(k);
               if (span.findPartOfType(2) != this.current()) {
                  ListUtils.addAndGetIndex(this.pendingQueue, span);
                  this.candidateSpans.remove(k);
               }
            }
         }

         return false;
      }
   }

   /**
    * Returns the part owned by the current context.
    */
   public final DocumentPart current() {
      return (DocumentPart)this.currentContext.getOwner();
   }

   /**
    * Returns the line layout's measure, or 0 when the current part has no trailing edge.
    */
   public final int computeSlack() throws Exception {
      return this.current().getTrailingEdge() == null ? 0 : this.lineLayout.measure();
   }
}
