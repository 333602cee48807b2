/*
 * Moves child layout nodes into an owner node and pushes overflow out to the owner's next part or
 * a split, routing floating boxes along the way. process records the owner and flags, picks the
 * pending FloatingSelector, then runs a state loop. States 0 and 1 pull candidates in through
 * advance and measure them with the shared tracker. States 2 to 8 choose the first node to move
 * out and where it goes, and state 9 ends the pass with true. advance, attachNode and the two
 * collectors read and write the same fields, so they rely on process having set owner first.
 * getExtent caches its result in cachedExtent, which process resets.
 */
package app.layout;

import java.util.ArrayList;

import app.core.ListUtils;

public final class NodeCursor {
   public LayoutNode7 start;
   public LayoutNode7 current;
   public boolean done;
   public LayoutNode6 owner;
   public int maxDepth;
   public int cachedExtent;
   public boolean strict;
   public boolean inclusive;
   public int state;
   public FloatingSelector pending;
   public NodeResolver2 tracker = new NodeResolver2();

   /**
    * True only after process has moved a node out of the owner and the pass did not end in state
    * 9.
    */
   public final boolean isActive() {
      return this.state != 9 && this.done;
   }

   /**
    * Takes the box's source out of its state holder and applies the owner as target. It then makes
    * the box's node both start and current, so the move-out step begins at that node.
    */
   public final void attachNode(FloatBox box) {
      box.getStateHolder().removeItem(box.getSource());
      FloatingSelector.applyTarget(this.owner, box);
      LayoutNode7 node = (LayoutNode7)box.getNode();
      this.current = node;
      this.start = node;
   }

   /**
    * Applies only to owners of part type 2. It gathers the float boxes from the section's extent
    * list whose node is a proper ancestor of the given node and passes them to owner.processList.
    * The result of processList becomes the next state. It returns 1, meaning keep going, when the
    * owner has another type, when there is no list, or when nothing matches.
    */
   public final int collectMatches(LayoutNode7 node) throws Exception {
      if (this.owner.getPartType() != 2) {
         return 1;
      } else {
         ElementList4 floats = this.owner.findSection().ensureExtent(false);
         if (floats == null) {
            return 1;
         } else {
            ArrayList matches = null;

            for (FloatBox box : floats) {
               // The second test leaves out a box anchored on the node itself, so only boxes above
               // it count.
               if (node.hasAncestor(box.getNode()) && node != box.getNode()) {
                  if (matches == null) {
                     matches = new ArrayList<>();
                  }

                  ListUtils.addAndGetIndex(matches, box);
               }
            }

            return matches != null ? this.owner.processList(matches, this.pending) : 1;
         }
      }
   }

   /**
    * Scans span elements from the first box's tail through the last box's head. It splits elements
    * of type 25604 that form a FloatBox into free-floating boxes and placed boxes. It returns 1
    * when there is no pending selector or it is empty, and also when no placed box was found.
    */
   public final int gatherPairs(LayoutBox first, LayoutBox last) throws Exception {
      if (this.pending == null) {
         return 1;
      } else if (this.pending.getItemCount() == 0) {
         return 1;
      } else {
         // Walk the elements from the first box up to the one following the last box.
         Span2 end = (Span2)((Span2)last.getHead()).nextPart;
         Span2 element = (Span2)first.getTail();
         ArrayList deferred = null;
         ArrayList placed = null;

         for (; element != end; element = (Span2)element.nextPart) {
            if (element.getType() == 25604) {
               FloatBox box = FloatBox.create(element);
               // Elements for which FloatBox.create yields null are skipped.
               if (box != null) {
                  if (box.isFreeFloating()) {
                     if (deferred == null) {
                        deferred = new ArrayList<>();
                     }

                     ListUtils.addAndGetIndex(deferred, box);
                  } else {
                     if (placed == null) {
                        placed = new ArrayList<>();
                     }

                     ListUtils.addAndGetIndex(placed, box);
                  }
               }
            }
         }

         if (deferred != null) {
            // Free-floating boxes are posted with code 5 to the owner, if it is of part type 1024,
            // or else to its nearest part of that type.
            Parent target = this.owner;
            if (this.owner.getPartType() != 1024) {
               target = this.owner.findPartOfType(1024);
            }

            BaseNode poster = this.owner;
            // The post is asynchronous, so the return value reflects only the placed boxes.
            poster.sendAsync(poster, new NodeToken(target, 5, new Object[]{deferred}));
         }

         return placed == null ? 1 : this.owner.processList(placed, this.pending);
      }
   }

   /**
    * Returns true when the pass ends in state 9, or when the final step finds that pending changes
    * placed the owner's content. It returns false when the owner is a placeholder, is unlocked, or
    * nothing could be placed.
    */
   public final boolean process(LayoutNode6 owner, int maxDepth, boolean strict, boolean inclusive) throws Exception {
      if (owner != null) {
         owner.isLocked();
      }

      this.owner = owner;
      this.maxDepth = maxDepth;
      this.strict = strict;
      this.inclusive = inclusive;
      if (owner.findSection().ensureBounds(false) != null) {
         // pending is replaced only when the section has bounds: type-16 owners use their
         // FlowBlock helper and others use the section cache.
         this.pending = this.owner.getPartType() == 16 ? ((FlowBlock)this.owner).ensureHelper() : this.owner.findSection().getCache();
      }

      this.start = null;
      this.current = null;
      this.done = false;
      // Integer.MIN_VALUE marks the extent as not yet computed, so getExtent measures it again.
      this.cachedExtent = -2147483648;
      this.state = 0;

      while (true) {
         // Any state other than 0 or 1 reaching the top of the loop leads straight to the final
         // placement step.
         if (this.state != 1 && this.state != 0) {
            if (this.owner.isPlaceholder()) {
               return false;
            }

            boolean placed;
            // Owners of part type 1024 never try the pending layout changes here.
            if (this.owner.getPartType() != 1024) {
               if (this.pending == null || !this.pending.applyLayoutChanges(this.owner)) {
                  // The last child is recorded before layout. If the owner is still locked and its
                  // last child changed, pending changes are tried once more from the new last
                  // child.
                  this.start = (LayoutNode7)this.owner.getPreviousChild(null);
                  LayoutUtils2.layoutChildren(this.owner);
                  if (!this.owner.isLocked() || this.start == this.owner.getPreviousChild(null)) {
                     placed = false;
                  } else {
                     this.start = (LayoutNode7)this.owner.getPreviousChild(null);
                     placed = this.pending != null && this.pending.applyLayoutChanges(this.owner);
                  }
               } else {
                  placed = true;
               }
            } else {
               placed = false;
            }

            // On failure, a locked owner has its head relaid and its children laid out again
            // before returning.
            if (!placed) {
               if (this.owner.isLocked()) {
                  LayoutHelper.relayoutHead(this.owner);
                  LayoutUtils2.layoutChildren(this.owner);
               }

               return false;
            }

            return true;
         }

         // advance turns state 0 into 1 and fetches the first candidate, or sets state 2 when
         // there is none.
         this.advance();
         boolean finished = false;
         if (this.state == 1) {
            while (this.current != null) {
               FloatBox box = FloatBox.forNode(this.current);
               // Only boxes with float type 21595 go through the ordering test below.
               if (box != null && box.getFloatType() == 21595) {
                  boolean followsOwner = false;
                  if (!((LineWrapper)box).isFloatAnchored()) {
                     DocumentPart ownerBox = (DocumentPart)this.owner.findPartOfType(2);
                     DocumentPart currentBox = (DocumentPart)this.current.findPartOfType(2);
                     if (currentBox != null && (Region4)ownerBox.getParentContainer() == (Region4)currentBox.getParentContainer()) {
                        // The current box must come after the owner's box in the same region.
                        do {
                           ownerBox = (DocumentPart)ownerBox.previousPart;
                        } while (ownerBox != null && ownerBox != currentBox);

                        followsOwner = ownerBox != null;
                     }
                  }

                  // Collection stops here. The state becomes 2 if nothing has been collected yet,
                  // or 3 with current reset to start so the move-out begins after start.
                  if (followsOwner || this.start != null && this.start.getPartType() == 8 && this.start.getParentContainer().getParentContainer() == this.current.getParentContainer().getParentContainer()) {
                     if (this.start == null) {
                        this.state = 2;
                        break;
                     }

                     this.state = 3;
                     this.current = this.start;
                     break;
                  }
               }

               // Every candidate is moved into the owner first, and a node with no float box ends
               // collection in state 1 for measuring.
               this.current.moveTo(this.owner);
               if (box == null) {
                  break;
               }

               FloatBox resolved = FloatBox.resolve(box, this.current);
               if (resolved.isFreeFloating()) {
                  // Free-floating boxes stay in the owner, and each is posted with code 4 unless
                  // it has a cached rect and an empty source.
                  if (!resolved.hasCachedRect() || !resolved.isEmptySource()) {
                     BaseNode poster = this.owner;
                     poster.sendAsync(poster, new NodeToken(this.owner, 4, new Object[]{resolved}));
                  }
               } else {
                  LayoutNode7 node = (LayoutNode7)resolved.getNode();
                  node.getParentContainer();
                  // A node that belongs to its own parent container ends collection in state 6 and
                  // is attached as the new start.
                  if (node.belongsTo(node.getParentContainer())) {
                     this.state = 6;
                     this.attachNode(resolved);
                     break;
                  }

                  this.state = this.owner.processNode(resolved, this.pending, this.owner.getPartType());
                  // The box is marked before the branch is handled, so a box already marked
                  // reflowed skips it.
                  if (resolved.hasPending() && !resolved.isReflowed()) {
                     resolved.markReflowed();
                     // In strict mode, a box whose node has no enclosing line keeps collecting in
                     // state 1. Otherwise state 5 attaches the box and stops.
                     this.state = this.strict && this.owner.getEnclosing(resolved.getNode()) == null ? 1 : 5;
                     if (this.state == 5) {
                        this.attachNode(resolved);
                        break;
                     }

                     this.pending.applyToNode(resolved, false);
                     // Items left after applying are dropped and the state is recomputed from the
                     // node and owner type. An empty selector resumes collecting.
                     if (this.pending.getItemCount() > 0) {
                        this.pending.removeAll();
                        this.state = LayoutNode6.resolveCode(resolved.getNode(), this.owner.getPartType());
                     } else {
                        this.state = 1;
                     }
                  }

                  if (this.state != 1) {
                     if (this.state == 9) {
                        finished = true;
                     }

                     break;
                  }
               }

               // Collection continues after the last node of the resolved box.
               this.start = (LayoutNode7)resolved.getLastNode();
               this.advance();
            }
         }

         if (finished) {
            return true;
         }

         if (this.state == 1) {
            if (this.current != null && this.start == null && this.current.getPartType() == 8 && this.owner.getPartType() == 16) {
               LayoutUtils2.clearLayout((LayoutBox5)this.current);
            }

            // State 1 here means collection stopped on a non-float node, because advance switches
            // to state 2 whenever current is null.
            this.current.moveTo(this.owner);
            // For a DrawingNode owner taking its first node, earlier children not anchored in a
            // story of the owner's parent container move to the owner's next part. The owner is
            // split first if it has no next part.
            if (this.current != null && this.start == null && !this.owner.isPlaceholder() && this.owner instanceof DrawingNode) {
               Parent child = this.owner.getFirstChild();
               while (child != null && child != this.current) {
                  Parent anchor = ShapeStoryPart.findStoryPart(child);
                  if (anchor != null && anchor.findPartOfType(2) == this.owner.getParentContainer()) {
                     child = child.getNextPart();
                     continue;
                  }

                  if (this.owner.nextPart == null) {
                     this.owner.splitAt();
                  }

                  Parent following = child.getNextPart();
                  child.moveTo((LayoutNode9)this.owner.nextPart);
                  child = following;
               }
            }

            // The tracker measures current against maxDepth. If current stays locked, the
            // tracker's result and state give the break point.
            this.tracker.measure(this.current, this.maxDepth, this.strict);
            if (this.current.isLocked()) {
               this.start = this.tracker.getResult();
               this.state = this.tracker.getState();
               switch (this.state) {
                  case 5:
                  case 6:
                     // A type-32 break point is widened to its owning block, so the whole block
                     // moves.
                     if (this.start.getPartType() == 32) {
                        this.start = ((LayoutBox)this.start).findOwningBlock();
                     }
                     break;
                  case 7:
                  case 8:
                     LayoutNode7 nextContent = this.tracker.getResult().findNextSibling();
                     nextContent.moveTo(this.owner);
                     // The sibling is measured against the depth left. For example, maxDepth 100
                     // with current measuring 60 leaves 40.
                     this.tracker.measure(nextContent, this.maxDepth - this.current.measureSize(), this.strict);
               }
            }
         }

         if (this.state == 9) {
            return true;
         }

         if (!this.owner.isLocked()) {
            return false;
         }

         // Measuring unlocked current, so the loop restarts from state 0 and collects again.
         if (this.current != null && !this.current.isLocked()) {
            this.state = 0;
            this.current = null;
            continue;
         }

         if (this.state != 0) {
            Parent target;
            // Chooses the first node to leave the owner. State 2 uses the part after start, or the
            // owner's first child. States 3 and 4 use the part after start. States 5 and 6 use
            // start itself and step start back one part. States 7 and 8 step start forward and use
            // the part after it.
            switch (this.state) {
               case 1:
                  target = null;
                  break;
               case 2:
                  target = this.start != null ? this.start.getNextPart() : this.owner.getFirstChild();
                  break;
               case 3:
               case 4:
                  target = this.start.getNextPart();
                  break;
               case 5:
               case 6:
                  target = this.start;
                  this.start = (LayoutNode7)this.start.getPrevPart();
                  break;
               case 7:
               case 8:
                  this.start = (LayoutNode7)this.start.getNextPart();
                  if (this.start != null && this.start.getPartType() == 32) {
                     this.start.getParentContainer();
                  }

                  // An unmeasured start is measured with no depth limit in strict mode before its
                  // successor is taken.
                  if (!this.start.isMeasured()) {
                     this.tracker.measure(this.start, 2147483647, true);
                  }

                  target = this.start.getNextPart();
                  break;
               default:
                  throw new IllegalStateException();
            }

            LayoutNode7 nextNode = (LayoutNode7)target;
            // When the node leaving differs from current, floats tied to current are checked,
            // unless the owner's type-2 box is locked.
            if (this.current != null && this.current != nextNode) {
               LayoutNode7 before = this.start;
               DocumentPart ownerBox = (DocumentPart)this.owner.findPartOfType(2);
               if (!(ownerBox != null && ownerBox.isLocked())) {
                  int result;
                  switch (this.current.getPartType()) {
                     case 8:
                        // A type-2 owner with pending items clears them and ends the pass with
                        // state 9.
                        if (this.owner.getPartType() == 2 && this.pending != null && this.pending.removeAll() > 0) {
                           result = 9;
                        } else {
                           result = this.collectMatches(this.current);
                        }
                        break;
                     case 32:
                        // before is start after the switch above moved it, so the scan ends at the
                        // box just before the node leaving.
                        result = this.gatherPairs((LayoutBox)this.current, (LayoutBox)before);
                        break;
                     default:
                        result = 1;
                  }

                  if (result != 1) {
                     this.state = result;
                  }
               }

               if (this.state == 9) {
                  return true;
               }
            }

            int currentState = this.state;
            // For a DrawingNode owner, the destination is the trailing edge (type 256) or leading
            // edge of the previous parent box, or null when there is none. States 4 and 6, and
            // state 8 when start is a type-32 box whose next content is not of type 21779, split
            // the owner. Other states use the owner's next part.
            if (currentState != 1 && nextNode != null) {
               LayoutNode9 container;
               if (this.owner instanceof DrawingNode) {
                  DrawingNode drawing = (DrawingNode)this.owner;
                  DocumentPart parentBox = (DocumentPart)drawing.getParentContainer();
                  container = parentBox.previousPart != null ? (drawing.getPartType() == 256
                        ? ((DocumentPart)parentBox.previousPart).getTrailingEdge()
                        : ((DocumentPart)parentBox.previousPart).getLeadingEdge()
                     )
                     : null;
               } else if (currentState != 4
                  && currentState != 6
                  && (currentState != 8 || this.start.getPartType() != 32 || 21779 == ((LayoutBox)this.start).findFirstContentAfter().getType())) {
                  container = (LayoutNode9)this.owner.nextPart;
               } else {
                  container = ((DocumentPart)this.owner).splitAt();
               }

               nextNode.moveTo(container);
               this.done = true;
            }
         }

         // Checked once per loop turn, so a long pass can be interrupted between steps.
         InterruptCheck.checkInterrupted();
      }
   }

   /**
    * Finds the next candidate after start, moving state 0 to 1 first. Inclusive mode takes the raw
    * next part or first child. Otherwise the owner's part type selects the lookup, and unknown
    * types throw.
    */
   public final void advance() throws Exception {
      if (this.state == 0) {
         this.start = null;
         this.state = 1;
      }

      if (this.inclusive) {
         this.current = this.start != null ? (LayoutNode7)this.start.getNextPart() : (LayoutNode7)this.owner.getFirstChild();
      } else {
         switch (this.owner.getPartType()) {
            case 2:
            case 16:
               this.current = this.start == null
                  ? (LayoutNode7)FloaterHelper.firstContent(this.owner)
                  : this.start.findNextSibling();
               break;
            case 256:
               this.current = DefinitionResolver.findDefinition(this.start, (DocumentPart)this.owner.getParentContainer());
               break;
            case 512:
               this.current = NumberingResolver.resolveLayout(this.start, (DocumentPart)this.owner.getParentContainer());
               break;
            case 1024:
            case 2048:
            case 4096:
            case 8192:
               this.current = this.start == null
                  ? (LayoutNode7)FloaterHelper.firstContent(this.owner)
                  : this.start.findNextSibling();
               break;
            default:
               throw new IllegalStateException();
         }
      }

      if (this.current != null) {
         // A type-16 owner refuses a type-8 node whose parent is its boundary.
         if (this.owner.getPartType() == 16 && this.current.getPartType() == 8 && this.owner.getBoundary() == this.current.getParentContainer()) {
            this.current = null;
         } else if (this.owner.getPartType() == 2) {
            // A type-2 owner flags a node in its boundary with 1 and refuses it, unless strict
            // mode is on and that node is the owner's first child or the owner has no children.
            if (this.owner.getBoundary() == this.current.getParentContainer()
               && (!this.strict || this.current != this.owner.getFirstChild() && this.owner.getFirstChild() != null)) {
               this.current.setFlag(1);
               this.current = null;
            } else {
               boolean checkOwner = true;
               // A node already in the owner marks the owner flagged when it is standalone.
               // Otherwise the floating check below is skipped.
               if (this.current.getParentContainer() == this.owner) {
                  DocumentPart ownerBox = (DocumentPart)this.owner;
                  if (FieldClassifier.isStandalone(this.current, this.strict)) {
                     ownerBox.setFlagged(true);
                  } else {
                     checkOwner = false;
                  }
               }

               if (checkOwner && this.current.isFloating() && this.current.belongsTo(this.owner)) {
                  this.current = null;
               }
            }
         }
      }

      // State 2 ends collection in process.
      if (this.current == null) {
         this.state = 2;
      }
   }

   public final LayoutNode6 getOwner() {
      return this.owner;
   }

   public final LayoutNode7 getStart() {
      return this.start;
   }

   /**
    * Measures the line enclosing start once per pass. A continuation line is replaced by the line
    * enclosing its previous sibling, and no line gives 0.
    */
   public final int getExtent() throws Exception {
      if (this.cachedExtent == -2147483648) {
         Parent line = this.owner.getEnclosing(this.start);
         if (line != null && line.getPartType() == 32) {
            LayoutBox box = (LayoutBox)line;
            if (box.isContinuation()) {
               line = this.owner.getEnclosing(box.findPreviousSibling());
            }
         }

         this.cachedExtent = line == null ? 0 : line.getMeasuredSize();
      }

      return this.cachedExtent;
   }
}
