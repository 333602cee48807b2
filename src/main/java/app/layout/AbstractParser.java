/*
 * Holds a layout's stories as child nodes, numbers the boxes inside them, builds containers for
 * break elements and runs a repeated dispatch pass over the layout's parts. Values given to
 * setValue wait in a PendingQueue that is created on first use. runLoop drains that queue, then
 * dispatches parts from getFirstChild onward, and repeats while work is still pending.
 * renumberOrder numbers boxes only when isOrdered is true and otherwise sets every cached order to
 * -1. Subclasses supply getKind, which sets the story kind for new nodes, and the owner
 * DocumentLayout resolves sibling layouts by kind.
 */
package app.layout;

public abstract class AbstractParser extends NodeList4 {
   /**
    * The DocumentLayout given to the constructor; getBody and the two edge getters look up other
    * layouts through it.
    */
   public DocumentLayout owner;
   /**
    * Stays null until the first setValue, which is why hasPendingTask tests for null before
    * calling isEmpty.
    */
   public PendingQueue pendingTask;
   /**
    * Created on first use by getWorkList; buildNode reads a copy of it to find the element whose
    * state passes to a new one.
    */
   public NodeList6 workList;
   /**
    * Counts dispatch rounds across runLoop calls until resetCounter is called; each increment is
    * checked against the loop limit.
    */
   public int counter;

   public AbstractParser(DocumentLayout container) {
      this.owner = container;
   }

   /**
    * Throws only once the count passes 100000, so a count of exactly 100000 is still allowed;
    * callers increment their counter before checking it.
    */
   public static void checkLoopLimit(int iterationCount) {
      if (iterationCount > 100000) {
         throw new IllegalStateException("Infinite loop detected.");
      }
   }

   /**
    * Recursively clears cached order numbers. A node of type 32 sets each box in its nextPart
    * chain to -1, any other NodeList4 recurses into each child reached from getFirst along
    * getPrevSibling links, and other nodes are left as they are.
    */
   public static void resetOrdering(LayoutNode4 root) {
      if (root.getNodeType() == 32) {
         LayoutBox box = ((ContainerNode4)root).getFirstBox();

         while (box != null) {
            box.setCachedOrder(-1);
            box = (LayoutBox)box.nextPart;
         }
      } else if (root instanceof NodeList4) {
         NodeList4 list = (NodeList4)root;
         LayoutNode4 child = list.getFirst();

         while (child != null) {
            resetOrdering(child);
            child = child.getPrevSibling();
         }
      }
   }

   public final boolean hasPendingTask() {
      return this.pendingTask != null && !this.pendingTask.isEmpty();
   }

   public final void renumberOrder() throws Exception {
      // An unordered layout has no numbering, so every box below it is reset to -1.
      if (!this.isOrdered()) {
         resetOrdering(this);
      } else {
         Region4 lastRegion = null;
         // -1 means no start value has been taken yet, so the first numbered story always loads
         // its start from getMarginLeft.
         int number = -1;
         StoryNode story = (StoryNode)this.getFirst();

         while (story != null) {
            CellStyle2 style = (CellStyle2)story.getShading();
            // A step of zero or less turns numbering off for this story; the step is also the
            // divisor below, so this branch also prevents a modulo by zero.
            if (style.getMarginTop() <= 0) {
               resetOrdering(story);
            } else {
               // A margin-bottom of 1 restarts the count at each story; any other value lets the
               // number carry over from the previous story.
               if (number < 0 || style.getMarginBottom() == 1) {
                  number = style.getMarginLeft();
               }

               LayoutNode4 child = story.getFirst();

               while (child != null) {
                  ContainerNode4 container;
                  // Only type-32 containers whose shading is not two-pass get numbers; every other
                  // child is reset to -1.
                  if (child.getNodeType() == 32 && !((EncoderSettings)(container = (ContainerNode4)child).getShading()).isTwoPass()) {
                     LayoutBox box = container.getFirstBox();

                     while (box != null) {
                        // The box's grandparent container serves as its region; when margin-bottom
                        // is 0, the count restarts whenever the region changes.
                        Region4 region = (Region4)box.getParentContainer().getParentContainer();
                        int skipped = 0;
                        if (lastRegion != region && style.getMarginBottom() == 0) {
                           number = style.getMarginLeft();
                        }

                        // A box that is both a block end and a redundant break counts as skipped:
                        // it gets a negative number and does not advance the count.
                        skipped = !box.isBlockEnd() || !box.isRedundantBreak() ? 0 : 1;
                        int current = number;
                        boolean excluded = ElementTypes.hasFlag256(box.findContent(true, true).getType());
                        // Only every n-th box keeps a positive number.
                        boolean positive = number % style.getMarginTop() == 0 && skipped == 0 && !excluded;
                        // Example: with a start of 1 and a step of 5, ten plain boxes store -1,
                        // -2, -3, -4, 5, -6, -7, -8, -9, 10; excluded or skipped boxes always
                        // store the negated number.
                        box.setCachedOrder(positive ? current : -current);
                        if (skipped == 0) {
                           number++;
                        }

                        box = (LayoutBox)box.nextPart;
                        // Updated after every box, so the region test compares against the box
                        // numbered just before, across containers and stories.
                        lastRegion = region;
                     }
                  } else {
                     resetOrdering(child);
                  }

                  child = child.getPrevSibling();
               }
            }

            story = (StoryNode)story.getPrevSibling();
         }
      }
   }

   public final NodeList6 getWorkList() {
      if (this.workList == null) {
         this.workList = new NodeList6();
      }

      return this.workList;
   }

   public final int getCounter() {
      return this.counter;
   }

   public final void resetCounter() {
      this.counter = 0;
   }

   /**
    * Sets flag 2 for the duration and clears it in finally, even when an exception is thrown. Each
    * round drains pending values first; if the layout is not dirty, it dispatches parts along
    * previousPart links until the chain ends or stopPart is reached. Rounds repeat while
    * hasPendingTask still reports work.
    */
   public final boolean runLoop(Parent stopPart) throws Exception {
      try {
         this.markFlag(2);

         do {
            if (this.hasPendingTask()) {
               this.pendingTask.drain();
            }

            if (!this.isDirty()) {
               checkLoopLimit(++this.counter);
               LayoutDispatcher dispatcher = new LayoutDispatcher();
               Parent part = this.getFirstChild();
               boolean reachedStop = false;
               int restarts = 0;

               while (part != null && !reachedStop) {
                  // The stop test runs before dispatch, so the part whose previousPart is stopPart
                  // is still dispatched and the walk then ends; a null stopPart walks the whole
                  // chain.
                  reachedStop = stopPart != null && part.previousPart == stopPart;
                  dispatcher.dispatch(part);
                  if (!part.hasContainer()) {
                     // Start over from the first part when one could not be placed.
                     restarts++;
                     // Restarts have their own limit, so a part that never gets a container ends
                     // in an IllegalStateException instead of looping forever.
                     checkLoopLimit(restarts);
                     part = this.getFirstChild();
                     reachedStop = false;
                     continue;
                  }

                  part = part.previousPart;
               }

               // A null part means the walk ran off the end of the chain instead of stopping at
               // stopPart, so the layout is marked dirty and later rounds only drain the queue
               // while it stays dirty.
               if (part == null) {
                  this.setDirty(true);
               }
            }
         } while (this.hasPendingTask());

         this.hasPendingTask();
         return this.hasPendingTask();
      } finally {
         this.clearFlag();
      }
   }

   @Override
   public final void setValue(Object value, NodeToken token) {
      if (this.pendingTask == null) {
         this.pendingTask = new PendingQueue();
      }

      this.pendingTask.enqueue(value, token);
   }

   public final DocumentLayout getOwner() {
      return this.owner;
   }

   /**
    * Always appends a new story of this layout's kind after the last story and puts one new
    * container in it, which carries the element's attributes and the element itself.
    */
   public final ContainerNode4 buildLeaf(BreakElement element) throws Exception {
      element.getType();
      NodeList4 story = StoryNode.create(this.getKind());
      this.insertAt(this.getLast(), null, story);
      ContainerNode4 container = new ContainerNode4();
      story.insertAt(null, null, container);
      container.setShading(element.getAttrsValue());
      container.setBreakElement(element);
      return container;
   }

   /**
    * Only the first container creates a story; later containers go at the end of the last story,
    * after the element found on the worklist copy passes its state to the new element through
    * transferTo. Story and layout shading are copied from the element only when the layout is
    * ordered, and renumberOrder later reads that story shading as its margins.
    */
   public ContainerNode4 buildNode(BreakElement element) throws Exception {
      element.getType();
      ContainerNode4 container = new ContainerNode4();
      StoryNode story;
      if (this.isEmpty()) {
         story = StoryNode.create(this.getKind());
         this.insertAt(null, null, story);
         story.insertAt(null, null, container);
      } else {
         this.getWorkList();
         NodeList6 copy = this.getWorkList().copy();
         copy.hasPrevious();
         ((BreakElement) copy.skipRemoved()).transferTo(element);
         story = (StoryNode)this.getLast();
         story.insertAt(story.getLast(), null, container);
      }

      container.setShading(element.getAttrsValue());
      container.setBreakElement(element);
      if (this.isOrdered()) {
         story.setShading(element.getStoryAttrs());
         this.setShading(element.getParserAttrs());
      }

      return container;
   }

   public boolean isContainer() {
      return false;
   }

   public boolean isOrdered() {
      return false;
   }

   public boolean isVisible() {
      return true;
   }

   @Override
   public final void applyShading() {
   }

   @Override
   public final int getNodeType() {
      // Type 1 marks a layout node; resetOrdering treats it as a NodeList4, because only type 32
      // takes the box branch.
      return 1;
   }

   @Override
   public final AbstractParser getRunContainer() {
      return this;
   }

   /** The first part of the first story (its lead part), or null while there is no story. */
   public final Parent getFirstPart() {
      LayoutNode4 first = getFirst();
      return first == null ? null : first.getFirstChild();
   }

   /** The last part of the last story (its trail part), or null while there is no story. */
   public final Parent getLastPart() {
      LayoutNode4 last = getLast();
      return last == null ? null : last.getLastChild();
   }

   /**
    * The main text's last section: the body that notes placed at the end of the document follow.
    * The main text layout (kind 1) keeps its sections in order.
    */
   public final GridSection getBody() {
      // resolveStyles is called with false here but with true for the edge layouts; a null layout
      // gives a null body.
      AbstractParser body = getOwner().resolveStyles(1, false);
      return body == null ? null : (GridSection) body.getLast();
   }

   /** The layout that builds a part's trailing edges: the footnote layout (kind 2, BoxLayout). */
   public final PageLayoutBase getTrailingEdges() {
      return (PageLayoutBase) getOwner().resolveStyles(2, true);
   }

   /** The layout that builds a part's leading edges: the endnote layout (kind 3). */
   public final PageLayoutBase getLeadingEdges() {
      return (PageLayoutBase) getOwner().resolveStyles(3, true);
   }

   public abstract int getKind();
}
