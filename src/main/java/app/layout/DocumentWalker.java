/*
 * Walks a document node tree through a NavigationStack and turns visited nodes, at their start or
 * end, into layout spans built by SpanBuilder, handing them out one per walkNext call through
 * getCurrentShape. walkNext dispatches on the current node's type, and every branch ends in one of
 * two ways: advanceAndStop moves on without producing a span, while advanceTo or enterWith sets
 * the current span and then moves on, with prepareNext doing the actual step and any rerouting.
 * Nesting is kept in parallel stacks: frameStack saves parentNode, level and currentParent for
 * pushState and popState; headerStack and flagStack save the field result cursor and context flags
 * per paragraph; elementStack pairs field start, separator and end spans; runStack pairs markup
 * run starts and ends. A run can yield several spans at once; these wait in pendingShapes and are
 * served before the walker moves again. Warnings go to the document's font settings visitor when
 * one is set.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.ReverseStack;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class DocumentWalker {
   /**
    * Set by pushState when the new level is not 1; the next walkNext then keeps the parentNode
    * that pushState chose instead of overwriting it with the last span, and clears the flag.
    */
   public boolean pendingLevel;
   /**
    * Per-level slot store: frame and header paragraph spans are stored at levels 2 to 4 in the
    * paragraph end branch, and pushState looks up the parent for those levels here.
    */
   public StoryCache2 listState;
   public Document2 document;
   /**
    * One saved fieldResultCursor per open paragraph, pushed at its start and restored at its end.
    */
   public ReverseStack<FieldResultCursor> headerStack = new ReverseStack<>();
   /**
    * Running comment number given to comment spans through setIndex2; reset sets it to 0, so the
    * first comment gets 1.
    */
   public int commentCounter;
   /**
    * Created only when the tab list's color index is nonzero and the document has nodes, so it may
    * be null; when set it reroutes navigation in prepareNext, applies keep-with-next and resolves
    * comment entries.
    */
   public ParagraphMapper revisions;
   /**
    * Filled by setCurrent when a span is set at the end of certain paragraphs, and read by
    * applyPendingCurrent for bookmark nodes.
    */
   public Span2 pendingNode;
   /**
    * Story level of the spans being produced; 1 is the top level, which the type-3 and type-4
    * branches return to with no currentParent.
    */
   public int level;
   /**
    * Frames pushed by pushState and popped by popState; each pop must match an earlier push.
    */
   public ReverseStack<Range2> frameStack = new ReverseStack<>();
   /**
    * Spans built from one run or comment label, served in order from pendingIndex by
    * nextShapeFromList.
    */
   public ArrayList<Span2> pendingShapes;
   /**
    * Result of the last prepareNext; once false, walkNext returns false without looking at the
    * walker.
    */
   public boolean hasNext;
   public NavigationStack walker;
   /**
    * A type-31 node that prepareNext skipped before reaching a paragraph start; it is pushed back
    * into navigation at the next paragraph start.
    */
   public Node5 deferredNode;
   /**
    * Two entries per open paragraph: the locked flag, then the selected flag.
    */
   public ReverseStack<Boolean> flagStack = new ReverseStack<>();
   /**
    * Supplies precomputed field result text for type-21 runs; a paragraph with a marker gets its
    * own cursor for its content.
    */
   public FieldResultCursor fieldResultCursor;
   public Span2 current;
   /**
    * Records the parentNode, level and currentParent in effect when the current span was set;
    * setCurrent refreshes it every time.
    */
   public Range2 rootFrame = new Range2(null, 1, null);
   public Span2 currentParent;
   public int pendingIndex;
   /**
    * Counts comments shown without a revision entry; reset clears it.
    */
   public int revisionCounter;
   /**
    * Level of the last such comment that had one; -1 means none has been seen since reset.
    */
   public int lastFieldId = -1;
   /**
    * Field start and separator spans waiting for their type-24 end node.
    */
   public ReverseStack<FieldNode> elementStack = new ReverseStack<>();
   /**
    * Value of revisionCounter when the comment level last changed, used in the "R" suffix of
    * comment labels.
    */
   public int revisionNumber;
   public DrawingState settings;
   /**
    * Refreshed by prepareNext whenever the walker is on a type-8 node: true at its start, false at
    * its end.
    */
   public boolean endReached;
   /**
    * Span the next one follows at this level; walkNext sets it to the previous span unless
    * pushState just chose it.
    */
   public Span2 parentNode;
   public SpanBuilder mapper;
   public boolean inShape;
   /**
    * Bookmark name to start span; the first start seen for a name is kept and later duplicates are
    * ignored.
    */
   public StringKeyMap<Span2> bookmarks;
   /**
    * Start spans of type-28 nodes; tags that produce no span push null so every end still pops
    * exactly one entry.
    */
   public ReverseStack<RunNode> runStack = new ReverseStack<>();
   /**
    * Last span built for a root-layer paragraph end, used as currentParent when a type-4 node
    * starts inside a shape.
    */
   public Span2 lastCell;

   public DocumentWalker(Document2 document, DrawingState settings, ResourceCaches chartContext, StringKeyMap<Span2> bookmarks) {
      // Treats the document as the root, so the walk covers its whole tree.
      this((ParentNode) document, settings, chartContext, bookmarks);
   }

   public DocumentWalker(ParentNode root, DrawingState settings, ResourceCaches chartContext, StringKeyMap<Span2> bookmarks, int level) {
      // The delegated constructor has already run reset and prepared the first step before level
      // is overridden here.
      this(root, settings, chartContext, bookmarks);
      this.level = level;
   }

   /**
    * Continues a walk from start inside range, taking drawing state, pending nodes and tab stops
    * from start's document instead of from arguments.
    */
   public DocumentWalker(NodeRange3 range, Span2 start) throws Exception {
      if (range != null) {
         range.getStart();
      }

      this.document = (Document2) range.getStart().getNode().getDocument();
      this.settings = start.getDocument().getDrawingState();
      this.bookmarks = start.getDocument().getPendingNodes();
      this.mapper = new SpanBuilder(this.document, this.settings, start.getDocument().getTabStops());
      this.listState = new StoryCache2(start);
      this.walker = new NavigationStack(range);
      this.fieldResultCursor = new FieldResultCursor(new FormulaHolder(range, this.settings));
      // reset needs walker to exist, because it prepares the first step through it.
      this.reset();
      // A copy of the story's work list is positioned at start so the previous entry, if any,
      // becomes current; with none, current is null.
      NodeList6 siblings = start.getStory().getWorkList().copy();
      siblings.seekTo(start);
      this.current = siblings.hasPrevious() ? (Span2) siblings.skipRemoved() : null;
      this.inShape = start.getStory() instanceof LabelPositioner;
      // The story kind picks both level and currentParent: 1 has no parent, 2 and 3 use the
      // section's shape story part, 4 the section layout, 5 the series node, and any other kind
      // the first content after the label frame's previous part.
      int treeKind = start.getStory().getKind();
      this.level = treeKind;
      switch (treeKind) {
      case 1:
         this.currentParent = null;
         break;
      case 2:
      case 3:
         this.currentParent = ((ShapeStoryPart) findSectionProperties(start)).getStoryPart();
         break;
      case 4:
         this.currentParent = findSectionProperties(start).getLayout();
         break;
      case 5:
         this.currentParent = ((SeriesNodeView) start.getStory()).getNode();
         break;
      default:
         Span2 anchor = ((LayoutBox) ((LabelPositioner) start.getStory()).getFrame().getAps().getPrevPart()).findFirstContentAfter();
         this.currentParent = anchor;
         if (anchor instanceof BreakElement) {
            ElementTypes.isNoteMark(anchor.getType());
         }
      }

      // The property map flag starts on when start lies under an ancestor of kind 13, matching the
      // field handling in pushElement and the type-24 branch, which set and clear it for field
      // type 13.
      this.mapper.getContext().setPropertyMap(start.findAncestorOfKind(false, 13) != null);
   }

   public final void reset() {
      // Restarts navigation, then prepares the first position by stepping over, as advanceAndStop
      // does.
      this.walker.reset();
      this.hasNext = this.prepareNext(true);
      // Comment numbering restarts with every reset, so labels built after a reset begin again
      // from 1.
      this.commentCounter = 0;
      this.revisionCounter = 0;
      this.revisionNumber = 0;
      this.lastFieldId = -1;
   }

   /**
    * Serves queued spans in order and returns false once none remain; for a list of three, calls
    * one to three return entries 0, 1 and 2, and the fourth clears the list so later calls return
    * false at once.
    */
   public final boolean nextShapeFromList() {
      ArrayList<Span2> shapes = this.pendingShapes;
      if (shapes == null) {
         return false;
      } else if (this.pendingIndex >= shapes.size()) {
         this.setPendingShapes(null);
         return false;
      } else {
         Span2 shape = this.pendingShapes.get(this.pendingIndex++);
         this.setCurrent(shape);
         // The family is compared ignoring case, and a warning is reported for every span that
         // uses it.
         if (StringUtils.equalsIgnoreCase("Arial Unicode MS", shape.getFormatRef().fontFamily)) {
            this.reportWarning("Arial Unicode MS font is used in the document. Line spacing could be rendered differently.", shape);
         }

         return true;
      }
   }

   public final void setPendingShapes(ArrayList<Span2> shapes) {
      // Replacing the list always restarts reading from its first entry.
      this.pendingShapes = shapes;
      this.pendingIndex = 0;
   }

   public DocumentWalker(ParentNode root, DrawingState settings, ResourceCaches chartContext, StringKeyMap<Span2> bookmarks) {
      root.getDocument();
      // The owner document is kept both as a local and in the field for the mapper built below.
      Document2 owner = this.document = (Document2) root.getDocument();
      this.settings = settings;
      this.bookmarks = bookmarks;
      this.mapper = new SpanBuilder(owner, settings, chartContext);
      this.listState = new StoryCache2((Span2) null);
      ShadingTheme tabList = this.settings.getTabList();
      // Without a nonzero color index or any nodes, revisions stays null and the
      // revision-dependent paths of the walk are skipped.
      if (tabList.getColorIndex() != 0 && this.document.hasNodes()) {
         this.revisions = new ParagraphMapper(this.document, tabList);
      }

      // A range starting and ending at root limits navigation to root's own subtree.
      this.walker = new NavigationStack(new NodeRange3(root, root));
      // Called last, because prepareNext reads walker and revisions.
      this.reset();
   }

   public final Span2 getCurrentShape() {
      return this.current;
   }

   // Moves to the next node that produces a layout element; returns false once the walk is over.
   public final boolean walkNext() throws Exception {
      // After pushState, parentNode already holds the looked-up parent for the new level and must
      // survive this call.
      boolean resume = this.pendingLevel;
      boolean result = false;
      if (resume) {
         this.pendingLevel = false;
      } else {
         // Otherwise the span returned by the previous call becomes the one the next span follows.
         this.parentNode = this.current;
      }

      // Queued spans go out before the walker moves; the walker was already stepped past their
      // node when the list was filled.
      if (this.nextShapeFromList()) {
         return true;
      }

      boolean done = false;
      boolean produced = true;
      // The loop runs until a branch produces a span (done true) or navigation ends, in which case
      // walkNext returns false.
      while (!done) {
         if (!this.hasNext) {
            return result;
         }

         this.walker.currentDrawable().getNode();
         int nodeType = this.walker.currentDrawable().getNode().getNodeType();
         switch (nodeType) {
         // Type 1 is stepped through until its end; reaching the end stops the loop with produced
         // false, so walkNext returns false although hasNext may still be true.
         case 1: {
            this.walker.currentDrawable().getNode().getNodeType();
            if (!this.walker.currentDrawable().isAtEnd()) {
               this.advanceAndStop();
               done = false;
            } else {
               done = true;
            }

            produced = !done;
            continue;
         }
         case 2: {
            this.walker.currentDrawable().getNode().getNodeType();
            // The first end of this node, outside a shape, pushes a level-1 frame, sets inShape
            // and rewinds to the node's start, so its content is walked a second time; the second
            // end pops that frame and clears inShape.
            if (this.walker.currentDrawable().isAtEnd()) {
               if (this.inShape) {
                  this.popState();
                  this.inShape = false;
               } else {
                  this.pushState(1);
                  this.inShape = true;
                  this.walker.currentDrawable().toStart();
               }

               this.pendingNode = null;
            }

            done = this.advanceAndStop();
            continue;
         }
         case 3: {
            this.walker.currentDrawable().getNode().getNodeType();
            // At the start inside a shape the whole node is skipped by jumping to its end; outside
            // a shape the walk returns to the top level.
            if (this.walker.currentDrawable().isAtStart()) {
               if (this.inShape) {
                  this.walker.currentDrawable().toEnd();
               } else {
                  this.level = 1;
                  this.currentParent = null;
               }
            } else {
               this.pendingNode = null;
            }

            done = this.advanceAndStop();
            continue;
         }
         case 4: {
            this.walker.currentDrawable().getNode().getNodeType();
            // The node's alignment value becomes the level used when it starts inside a shape.
            int startLevel = ((ShapeStyleNode) this.walker.currentDrawable().getNode()).getAlignment();
            // Inside a shape the node's content starts a new level under lastCell; outside one the
            // node is skipped. Its end always returns to level 1 with no parent.
            if (this.walker.currentDrawable().isAtStart()) {
               if (this.inShape) {
                  this.parentNode = null;
                  this.level = startLevel;
                  this.currentParent = this.lastCell;
               } else {
                  this.walker.currentDrawable().toEnd();
               }
            } else {
               this.walker.currentDrawable().isAtEnd();
               this.parentNode = null;
               this.level = 1;
               this.currentParent = null;
               this.pendingNode = null;
            }

            done = this.advanceAndStop();
            continue;
         }
         case 5: {
            this.walker.currentDrawable().getNode().getNodeType();
            done = this.advanceAndStop();
            continue;
         }
         case 6: {
            this.walker.currentDrawable().getNode().getNodeType();
            // Only the end of a type-6 node produces a span; its start is passed over.
            if (this.walker.currentDrawable().isAtStart()) {
               done = this.advanceAndStop();
               continue;
            }

            BreakElement span = this.mapper.buildTextSpan(this.walker.currentDrawable().getNode());
            // Spans of type 21595 trigger checks on the enclosing type-5 ancestor and on the
            // span's font, reporting each unsupported case as a warning.
            if (span.getType() == 21595) {
               Row table = (Row) this.walker.currentDrawable().getNode().getAncestorByType(5);
               if (table.getFirstRow().getProperties().getScale() != 0) {
                  this.reportWarning("Cell spacing is not supported. The table will be rendered without cell spacing.", table);
               }

               // Either an automatic font value or a value of zero or below triggers the column
               // width warning.
               if (span.getRenderStyle().getFont().isAuto() || span.getRenderStyle().getFont().getValue() <= 0) {
                  this.reportWarning("Table column widths may need to be calculated. Rendered column widths could differ.", table);
               }
            }

            done = this.advanceTo(span);
            continue;
         }
         case 7: {
            this.walker.currentDrawable().getNode().getNodeType();
            done = this.advanceAndStop();
            continue;
         }
         case 8: {
            this.walker.currentDrawable().getNode().getNodeType();
            DocumentElement paragraph = (DocumentElement) this.walker.currentDrawable().getNode();
            if (this.walker.currentDrawable().isAtStart()) {
               // Pushed here as fieldResultCursor, then locked, then selected. The end branch pops them
               // in reverse: selected first, then locked. Keep the two orders mirrored or the
               // flags are swapped.
               this.headerStack.push(this.fieldResultCursor);
               this.flagStack.push(this.mapper.getContext().isLocked());
               this.flagStack.push(this.mapper.getContext().isSelected());
               RenderState4 context = this.mapper.getContext();
               LayoutConverter converter = context.getShape();
               boolean locked;
               // Locked holds when the parent drawing shape's resolved style is 4 or 1, when a
               // field-start paragraph's table options give height 4 or 5, or when a block
               // paragraph's column group gives spacing after of 4 or 1; the first match wins and
               // anything else is false.
               lockCheck: {
                  if (paragraph.getParent() instanceof DrawingShape) {
                     int kind = ((DrawingShape) paragraph.getParent()).getResolvedStyleValue();
                     if (kind == 4 || kind == 1) {
                        locked = true;
                        break lockCheck;
                     }
                  }

                  if (paragraph.isInFieldStart()) {
                     int mode = converter.buildTableOptions(paragraph).getHeight();
                     if (mode == 4 || mode == 5) {
                        locked = true;
                        break lockCheck;
                     }
                  }

                  if (paragraph.isInBlock()) {
                     int alignment = converter.buildColumnGroup(paragraph.getParagraphProps()).getSpacingAfter();
                     locked = alignment == 4 || alignment == 1;
                  } else {
                     locked = false;
                  }
               }

               context.setLocked(locked);
               // Selected follows whether the style built for this paragraph is enabled.
               context.setSelected(context.getShape().buildStyleFor(paragraph).isEnabled());
               // A property value of 4 under key 1320 gets a warning, and the paragraph is then
               // rendered justified.
               if ((int) paragraph.getPropertyValue(1320, 0) == 4) {
                  this.reportWarning("Distributed paragraph alignment is not supported. Justified will be used instead. The paragraph text could be aligned differently.", paragraph);
               }

               // A paragraph with a marker reads field results from its own cursor; the outer
               // cursor waits on headerStack until the paragraph ends.
               if (paragraph.getFirstMarker() != null) {
                  this.fieldResultCursor = new FieldResultCursor(new FormulaHolder(paragraph.getTableHelper(), this.settings));
               }

               this.walker.currentDrawable().getNode();
               DocumentElement scanned = (DocumentElement) this.walker.currentDrawable().getNode();
               boolean spanned;
               spanCheck: {
                  // A span at the paragraph start is considered only if settings are frozen, the
                  // paragraph has no text, or it is neither a visible paragraph right after a Row
                  // nor a root-layer paragraph outside a section; otherwise spanned stays false.
                  if (this.settings.isFrozen()
                        || !(!scanned.isHidden() && scanned.getPreviousSiblingNode() instanceof Row || scanned.isRootLayer() && !scanned.isInSection())
                        || scanned.getTextLength() == 0) {
                     // Special blocks after the paragraph are passed over to see whether any other
                     // node follows it.
                     Node5 child = scanned.getNextNode();
                     while (child != null && NodeUtils2.isSpecialBlock(child)) {
                        child = child.getNextSiblingNode();
                     }

                     // A section's last paragraph with nothing but special blocks gets no span of its own.
                     boolean emptySection = child == null && scanned.isRootLayer() && !scanned.isInSection();
                     if (!emptySection) {
                        DocumentElement target = scanned;
                        // When this paragraph itself needs a revision scan, the cursor looks
                        // forward for the first paragraph that does not, and that one becomes
                        // target.
                        if (this.isRevisionScanNeeded(scanned)) {
                           Document2 owner = (Document2) scanned.getDocument();
                           NodeCursor3 cursor = new NodeCursor3(scanned);
                           scan:
                           while (cursor.advance(owner, true, true, false, false, false)) {
                              switch (cursor.getNode().getNodeType()) {
                              // These container types are skipped whole: at their start the cursor
                              // jumps to their end, and reaching an end stops the scan.
                              case 4:
                              case 7:
                              case 17:
                              case 18:
                              case 19:
                              case 20:
                              case 29:
                              case 33:
                              case 34:
                                 if (cursor.isAtEnd()) {
                                    break scan;
                                 }

                                 cursor.toEnd();
                                 break;
                              case 6: {
                                 ShapeNode6 shape = (ShapeNode6) cursor.getNode();
                                 // A type-6 node is skipped only when its properties match the
                                 // grid mode (a shape node without grid, or a table node but no
                                 // shape node with grid); any other type-6 node stops the scan.
                                 boolean noGrid = !this.settings.getTabList().isGridEnabled();
                                 if (noGrid && shape.getProperties().hasShapeNode()
                                       || !noGrid && !shape.getProperties().hasShapeNode() && shape.getProperties().hasTableNode()) {
                                    cursor.toEnd();
                                    break;
                                 }

                                 break scan;
                              }
                              case 8:
                                 // Nested paragraphs that still need a scan are skipped whole.
                                 if (!this.isRevisionScanNeeded((DocumentElement) cursor.getNode())) {
                                    target = (DocumentElement) cursor.getNode();
                                    break scan;
                                 }

                                 cursor.toEnd();
                                 break;
                              default:
                                 break;
                              }
                           }
                        }

                        // The start span is built when this paragraph, or a different target found
                        // by the scan, requires a span or a block span; advanceTo then makes
                        // walkNext return with it.
                        if (scanned.requiresSpan() || scanned.requiresBlockSpan()
                              || scanned != target && (target.requiresSpan() || target.requiresBlockSpan())) {
                           spanned = this.advanceTo(this.mapper.buildFieldSpan(scanned));
                           break spanCheck;
                        }
                     }
                  }

                  spanned = false;
               }

               if (spanned) {
                  done = true;
                  continue;
               }

               done = this.advanceAndStop();
               continue;
            }

            // Restores what the start branch saved; flagStack is popped selected first, then
            // locked, the reverse of the push order.
            if (this.headerStack.size() > 0) {
               this.flagStack.size();
               this.fieldResultCursor = this.headerStack.pop();
               this.mapper.getContext().setSelected(this.flagStack.pop().booleanValue());
               this.mapper.getContext().setLocked(this.flagStack.pop().booleanValue());
            }

            this.walker.currentDrawable().isAtEnd();
            // Every paragraph end yields a text span, whatever its start produced.
            BreakElement span = this.mapper.buildTextSpan(paragraph);
            ParagraphMapper tracker = this.revisions;
            if (tracker != null) {
               tracker.applyKeepWithNext(span, this.level, paragraph);
            }

            // Root-layer paragraphs become lastCell for later type-4 starts inside shapes.
            if (paragraph.isRootLayer()) {
               this.lastCell = span;
            }

            // Frame and header paragraph spans are stored for levels 2 to 4 and linked both ways
            // with currentParent, which must be set at this point since it is dereferenced.
            if (paragraph.isInFrame() || paragraph.isInHeader()) {
               int frameLevel = this.level;
               if (frameLevel == 2 || frameLevel == 3 || frameLevel == 4) {
                  this.listState.setSlot(frameLevel, span);
               }

               span.attachNext(this.currentParent);
               this.currentParent.attachNext(span);
            }

            done = this.advanceTo(span);
            continue;
         }
         case 9: {
            this.walker.currentDrawable().getNode().getNodeType();
            NamedItemNode bookmark = (NamedItemNode) this.mapper.buildSpan(this.walker.currentDrawable().getNode());
            // Only the first start span for a name is registered; the type-10 branch links every
            // end with that one.
            if (!this.bookmarks.containsKey(bookmark.getItemName())) {
               this.bookmarks.put(bookmark.getItemName(), bookmark);
            }

            // A pending parent from setCurrent becomes parentNode before the bookmark span is set,
            // so rootFrame records it.
            this.applyPendingCurrent();
            done = this.advanceTo(bookmark);
            continue;
         }
         case 10: {
            this.walker.currentDrawable().getNode().getNodeType();
            NamedNode end = (NamedNode) this.walker.currentDrawable().getNode();
            Span2 start = this.bookmarks.get(end.getName());
            // An end whose name has no registered start produces no span.
            if (start == null) {
               done = this.advanceAndStop();
               continue;
            }

            NamedItemNode bookmark = (NamedItemNode) this.mapper.buildSpan(end);
            // Start and end spans are linked in both directions.
            bookmark.onLinked(start);
            start.onLinked(bookmark);
            this.applyPendingCurrent();
            done = this.advanceTo(bookmark);
            continue;
         }
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
            // Types 11 to 16 produce no spans and are stepped over.
            done = this.advanceAndStop();
            continue;
         case 17:
         case 18: {
            if (18 != this.walker.currentDrawable().getNode().getNodeType()) {
               this.walker.currentDrawable().getNode().getNodeType();
            }

            // An inline type-18 node with no characters is skipped whole.
            if (18 == this.walker.currentDrawable().getNode().getNodeType()
                  && ((DrawingElement) this.walker.currentDrawable().getNode()).getCharCount() == 0) {
               this.walker.currentDrawable().getNode().getNodeType();
               if (((DrawingShape) this.walker.currentDrawable().getNode()).isInline()) {
                  this.walker.currentDrawable().toEnd();
                  if (this.walker.currentDrawable().isAtEnd()) {
                     this.pendingNode = null;
                  }

                  done = this.advanceAndStop();
                  continue;
               }
            }

            boolean singleChild = this.walker.currentDrawable().getNode() instanceof ParentNode
                  && ((ParentNode) this.walker.currentDrawable().getNode()).isSingleChild();
            // Single-child nodes entered with level 5 at their start pop that frame at their end,
            // keeping frameStack balanced.
            if (this.walker.currentDrawable().isAtEnd()) {
               if (singleChild) {
                  this.popState();
               }

               this.pendingNode = null;
               done = this.advanceAndStop();
               continue;
            }

            LayoutNode5 shape = (LayoutNode5) this.mapper.buildSpan(this.walker.currentDrawable().getNode());
            this.warnWrapping(shape.getWrapper().getPosition());
            // A single-child node's content becomes a new level-5 story under this shape; other
            // shapes are plain spans.
            if (singleChild) {
               done = this.enterWith(shape, 5);
               continue;
            }

            done = this.advanceTo(shape);
            continue;
         }
         case 19: {
            this.walker.currentDrawable().getNode();
            if (this.walker.currentDrawable().isAtStart()) {
               CommentSpan comment = (CommentSpan) this.mapper.buildSpan(this.walker.currentDrawable().getNode());
               // Comments with flag 1 set get no label and are skipped whole further down.
               if (!comment.getFormatRef().hasFlag1()) {
                  ParagraphMapper tracker = this.revisions;
                  if (tracker != null) {
                     // A matching revision entry marks the comment done and, when the entry has a
                     // list format, decides visibility: a first node of type 1 or 2 makes it
                     // visible, type 8 makes it visible only without a table style.
                     SelectionRange entry = tracker.findEntry((Comment) this.walker.currentDrawable().getNode());
                     if (entry != null) {
                        comment.markDone();
                        if (entry.getListFormat() != null) {
                           int targetType = entry.getFirstNode().getNodeType();
                           if (targetType == 1 || targetType == 2) {
                              comment.setVisible(true);
                           } else if (targetType == 8) {
                              comment.setVisible(!entry.hasTableStyle());
                           }
                        }
                     }
                  }

                  this.walker.currentDrawable().getNode();
                  Comment commentNode = (Comment) this.walker.currentDrawable().getNode();
                  // Pre-increment, so the first comment after reset gets index 1.
                  comment.setIndex2(++this.commentCounter);
                  String[] labels;
                  // Visible comments are labelled from their revision entry; an entry whose border
                  // format type is not 1 throws.
                  if (comment.isVisible()) {
                     SelectionRange entry = this.revisions.findEntry(commentNode);
                     String label;
                     boolean withSeparator;
                     if (entry.getBorderFormat() != null) {
                        if (entry.getBorderFormat().getType() != 1) {
                           throw new UnsupportedOperationException("Insertion revision is not supported.");
                        }

                        label = RevisionText.getInsertedLabel();
                        withSeparator = true;
                     } else if (entry.getCharacterFormat() != null) {
                        label = this.buildRevisionLabel(entry);
                        // The colon and space are left out only for a deletion (character format
                        // type 1); for example a type-2 character format gives three labels, a
                        // type-1 format just the label.
                        withSeparator = entry.getCharacterFormat().getType() != 1;
                     } else {
                        entry.getListFormat();
                        label = RevisionText.getFormattedLabel();
                        withSeparator = true;
                     }

                     if (withSeparator) {
                        labels = new String[]{label, ":", " "};
                     } else {
                        labels = new String[]{label};
                     }
                  } else {
                     // Hidden comments get a running number plus an "R" suffix; for levels 5, 5
                     // and 7 the counter reads 1, 2 and 3, revisionNumber reads 1, 1 and 3, and
                     // the suffixes are R1, R1 and R3, while level -1 gives no suffix.
                     this.revisionCounter++;
                     Comment source = (Comment) this.walker.currentDrawable().getNode();
                     String suffix;
                     if (source.getLevel() == -1) {
                        suffix = "";
                     } else {
                        if (this.lastFieldId != source.getLevel()) {
                           this.lastFieldId = source.getLevel();
                           this.revisionNumber = this.revisionCounter;
                        }

                        suffix = Text2.format("R{0}", this.revisionNumber);
                     }

                     // The label joins the comment text, the running number and the suffix inside
                     // brackets, followed by a colon and a space as separate labels.
                     labels = new String[]{Text2.format("{0} [{1}{2}{3}]", RevisionText.getCommentLabel(), comment.getCommentText(), this.revisionCounter, suffix), ":", " "};
                  }

                  Document3 owner = this.walker.currentDrawable().getNode().getDocument2();
                  DocumentElement labelParagraph = new DocumentElement(owner);
                  // Style 153, when the document has it, sets the paragraph style and the color
                  // and highlight of every label run.
                  Style2 style = owner.getStyleAccess().fetchStyle(153, false);
                  if (style != null) {
                     labelParagraph.getLineBreaker().setStyle(style);
                  }

                  // The label spans are queued, attached to the comment, and served by
                  // nextShapeFromList on the following walkNext calls, after the comment span that
                  // enterWith returns now.
                  this.setPendingShapes(new ArrayList<>());
                  int count = labels.length;
                  for (int index = 0; index < count; index++) {
                     String label = labels[index];
                     StructuredNode run = new TextRun6(this.walker.currentDrawable().getNode().getDocument2(), label);
                     run.getLayoutCache().setBold(true);
                     if (style != null) {
                        run.getLayoutCache().setColor(style.getRunProps().getFillColorValue());
                        run.getLayoutCache().setHighlightRef(style.getRunProps().getHighlight());
                     }

                     labelParagraph.appendChild(run);
                     ListUtils.addAllItems(this.pendingShapes, this.mapper.buildSpans(run, label, false));
                  }

                  for (Span2 shape : this.pendingShapes) {
                     shape.attachNext(comment);
                  }

                  done = this.enterWith(comment, 4);
                  continue;
               }

               // A comment with flag 1 produces no span; the walker jumps to its end.
               this.walker.currentDrawable().toEnd();
            } else {
               this.reportWarning("Comments are partially supported. Appearance and position could be different.", this.walker.currentDrawable().getNode());
               // Pops the level-4 frame pushed when the comment's start was entered.
               this.popState();
               if (this.walker.currentDrawable().isAtEnd()) {
                  this.pendingNode = null;
               }
            }

            done = this.advanceAndStop();
            continue;
         }
         case 20: {
            if (this.walker.currentDrawable().isAtStart()) {
               // A footnote start enters a new level equal to its note kind; its end pops that
               // frame below.
               done = this.enterWith(this.mapper.buildSpan(this.walker.currentDrawable().getNode()), ((Footnote) this.walker.currentDrawable().getNode()).getNoteKind());
               continue;
            }

            this.popState();
            if (this.walker.currentDrawable().isAtEnd()) {
               this.pendingNode = null;
            }

            done = this.advanceAndStop();
            continue;
         }
         case 21:
         case 26: {
            if (21 != this.walker.currentDrawable().getNode().getNodeType()) {
               this.walker.currentDrawable().getNode().getNodeType();
            }

            // Runs inside a type-33 group are handled as field code, not as text.
            if (isGroupNode(this.walker.currentDrawable().getNode())) {
               done = this.handleFieldCode();
               continue;
            }

            SpanBuilder builder = this.mapper;
            StructuredNode run = (StructuredNode) this.walker.currentDrawable().getNode();
            String fieldText = null;
            // Only type-21 runs consume field result text, and the cursor advances only when text
            // was taken.
            if (this.fieldResultCursor != null && this.walker.currentDrawable().getNode().getNodeType() == 21) {
               fieldText = this.fieldResultCursor.currentValue();
            }

            if (fieldText != null) {
               this.fieldResultCursor.advance();
            }

            // The last argument tells the builder whether the run lies inside an open type-28 run.
            this.setPendingShapes(builder.buildSpans(run, fieldText, this.runStack.size() > 0));
            if (this.pendingShapes == null) {
               done = this.advanceAndStop();
               continue;
            }

            // The walker moves past the run before its spans are served; an empty list makes
            // nextShapeFromList return false, so the loop goes on.
            this.advanceAndStop();
            this.pendingShapes.size();
            done = this.nextShapeFromList();
            continue;
         }
         case 22: {
            this.walker.currentDrawable().getNode().getNodeType();
            done = this.pushElement();
            continue;
         }
         case 23: {
            this.walker.currentDrawable().getNode().getNodeType();
            done = this.pushElement();
            continue;
         }
         case 24: {
            this.walker.currentDrawable().getNode().getNodeType();
            FieldNode field = (FieldNode) this.mapper.buildSpan(this.walker.currentDrawable().getNode());
            // A separator on top of the stack is linked and popped first, so the next pop gives
            // the field's start.
            FieldNode start = this.elementStack.pop();
            if (start.getPosition().getNodeType() == 23) {
               field.linkCounterpart(start);
               start = this.elementStack.pop();
            }

            field.linkEnd(start);
            // A field of type 13 ending turns off the property map that pushElement turned on.
            if (start.getPosition().getLevel() == 13) {
               this.mapper.getContext().setPropertyMap(false);
            }

            done = this.advanceTo(field);
            continue;
         }
         case 25: {
            this.walker.currentDrawable().getNode().getNodeType();
            done = this.advanceTo((CheckboxWidget) this.mapper.buildSpan(this.walker.currentDrawable().getNode()));
            continue;
         }
         case 27: {
            this.walker.currentDrawable().getNode().getNodeType();
            done = this.advanceAndStop();
            continue;
         }
         case 28: {
            this.walker.currentDrawable().getNode().getNodeType();
            Worksheet tag = (Worksheet) this.walker.currentDrawable().getNode();
            // Only tags at markup level 1 produce spans; others push null at their start so their
            // end still pops one entry.
            if (tag.getMarkupLevel() != 1) {
               tag = null;
            } else {
               tag.getParent().getNodeType();
            }

            if (this.walker.currentDrawable().isAtStart()) {
               if (tag == null) {
                  this.runStack.push(null);
                  done = this.advanceAndStop();
                  continue;
               }

               RunNode run = (RunNode) this.mapper.buildSpan(tag);
               // Start spans get kind 2 and end spans kind 3, and the pair is linked both ways.
               run.setKind(2);
               this.runStack.push(run);
               done = this.advanceTo(run);
               continue;
            }

            this.walker.currentDrawable().isAtEnd();
            this.runStack.size();
            RunNode start = this.runStack.pop();
            if (start == null) {
               done = this.advanceAndStop();
               continue;
            }

            RunNode end = (RunNode) this.mapper.buildSpan(tag);
            end.setKind(3);
            end.onLinked(start);
            start.onLinked(end);
            done = this.advanceTo(end);
            continue;
         }
         case 31:
         case 32: {
            if (this.walker.currentDrawable().getNode().getNodeType() != 31) {
               this.walker.currentDrawable().getNode().getNodeType();
            }

            // Types 31 and 32 produce a comment span at their start; their end produces none.
            if (this.walker.currentDrawable().isAtStart()) {
               done = this.advanceTo((CommentSpan) this.mapper.buildSpan(this.walker.currentDrawable().getNode()));
               continue;
            }

            done = this.advanceAndStop();
            continue;
         }
         case 33: {
            this.walker.currentDrawable().getNode().getNodeType();
            done = this.handleFieldCode();
            continue;
         }
         case 34: {
            this.walker.currentDrawable().getNode().getNodeType();
            done = this.advanceAndStop();
            continue;
         }
         case 35: {
            this.walker.currentDrawable().getNode().getNodeType();
            // Type 35 produces no span, whether or not it is a ColumnIndexFilter.
            if (this.walker.currentDrawable().isAtStart() && this.walker.currentDrawable().getNode() instanceof ColumnIndexFilter) {
               this.walker.currentDrawable().getNode();
               if (this.walker.currentDrawable().isAtEnd()) {
                  this.pendingNode = null;
               }

               done = this.advanceAndStop();
               continue;
            }

            done = this.advanceAndStop();
            continue;
         }
         default:
            // Any node type not listed above stops the walk with an exception.
            throw new IllegalStateException("Unrecognized node type.");
         }
      }

      // Reached only through the type-1 branch, with produced false.
      result = produced;
      return result;
   }

   public final boolean advanceAndStop() {
      // Steps over the current position and tells walkNext that no span was produced.
      this.hasNext = this.prepareNext(true);
      return false;
   }

   public final boolean handleFieldCode() throws Exception {
      Node5 node = this.walker.currentDrawable().getNode();
      if (33 != node.getNodeType()) {
         node.getNodeType();
      }

      // Hidden comes from the node itself if it is type 33, else from its type-33 parent, and is
      // false when the node is neither.
      Node5 group = node;
      boolean hidden;
      while (true) {
         if (group.getNodeType() == 33) {
            hidden = ((MathNode) group).isHidden();
            break;
         }

         if (!isGroupNode(group)) {
            hidden = false;
            break;
         }

         group = group.getParent();
      }

      // Visible group members, hidden nodes that are not the top member of a group, and end
      // positions are all skipped; everything else gets one span.
      if (!hidden && isGroupNode(node)) {
         return this.advanceAndStop();
      } else if (hidden && !isWrappedGroup(node)) {
         return this.advanceAndStop();
      } else if (this.walker.currentDrawable().isAtEnd()) {
         return this.advanceAndStop();
      } else {
         // Wrapped hidden members, unless the node is type 33 with exactly one marker, are laid
         // out inside a shallow copy of their parent.
         if (isWrappedGroup(node) && hidden && !(33 == node.getNodeType() && ((MathNode) node).getOperandList().getMarkerCount() == 1)) {
            // Lay the node out inside a shallow copy of its parent group.
            MathNode copy = (MathNode) node.getParent().cloneNode(false);
            copy.appendChild(node.cloneNode(true));
            // The copy takes the original parent's place by pointing at the grandparent.
            copy.setParent(node.getParent().getParent());
            node = copy;
         }

         LayoutNode5 shape = (LayoutNode5) this.mapper.buildSpan(node);
         this.warnWrapping(shape.getWrapper().getPosition());
         // Jumping to the end keeps the node's content from being walked again as separate spans.
         this.walker.currentDrawable().toEnd();
         return this.advanceTo(shape);
      }
   }

   public static boolean isWrappedGroup(Node5 node) {
      // True for a group member whose parent is not itself inside a group, i.e. the outermost
      // member.
      return isGroupNode(node) && !isGroupNode(node.getParent());
   }

   public static boolean isGroupNode(Node5 node) {
      // False for null or parentless nodes, so callers need no null check.
      return node != null && node.getParent() != null && node.getParent().getNodeType() == 33;
   }

   public final Range2 getRootFrame() {
      return this.rootFrame;
   }

   /**
    * Saves parentNode, level and currentParent so popState can restore them. The current element
    * becomes the parent of what follows. Only levels 2 to 4 look up a parent in the list state,
    * and every other level clears it.
    */
   public final void pushState(int newLevel) throws Exception {
      // The frame holds the values in effect before entering; popState restores them.
      Range2 frame = new Range2(this.parentNode, this.level, this.currentParent);
      this.frameStack.push(frame);
      // The current span becomes the owner of the new level.
      Span2 owner = this.currentParent = this.current;
      this.level = newLevel;
      // Level 1 needs no protected parent, so only other levels make the next walkNext keep
      // parentNode.
      this.pendingLevel = newLevel != 1;
      if (newLevel != 2 && newLevel != 3 && newLevel != 4) {
         this.parentNode = null;
         return;
      }

      // Levels 2 to 4 look up the parent in listState using the owner span.
      this.parentNode = this.listState.findFor(newLevel, (CodedElement) owner);
   }

   public final void popState() {
      // Restores exactly what the matching pushState saved.
      Range2 frame = this.frameStack.pop();
      this.parentNode = frame.getStart();
      this.currentParent = frame.getEnd();
      this.level = frame.getPosition();
   }

   public final boolean enterWith(Span2 shape, int newLevel) throws Exception {
      // setCurrent runs first so rootFrame records the outer frame, and pushState then makes this
      // span the new parent.
      this.setCurrent(shape);
      this.pushState(newLevel);
      // Entering and advancing pass false to prepareNext, while advanceAndStop and reset pass
      // true.
      this.hasNext = this.prepareNext(false);
      return true;
   }

   public final boolean advanceTo(Span2 shape) {
      this.setCurrent(shape);
      this.hasNext = this.prepareNext(false);
      return true;
   }

   public final void reportWarning(String message, Object source) {
      // Warnings are dropped when the document has no font settings.
      if (this.document.getFontSettings() != null) {
         this.document.getFontSettings().visitItem(NodeDescriber.createError(message, source));
      }
   }

   public final void setCurrent(Span2 shape) {
      this.current = shape;
      this.rootFrame.setRange(this.parentNode, this.level, this.currentParent);
      DocumentElement paragraph = ComponentLocator.locate(this.walker.currentDrawable().getNode(), DocumentElement.class);
      // The parent is kept as pending only at the end of a paragraph in a section, frame, header,
      // list, text box or aligned paragraph; at any other position pendingNode is cleared.
      boolean keepParent = paragraph != null && this.walker.currentDrawable().isAtEnd()
            && (paragraph.isInSection() || paragraph.isInFrame() || paragraph.isInHeader() || paragraph.isInList() || paragraph.isAligned() || paragraph.isInTextBox());
      this.pendingNode = keepParent ? this.parentNode : null;
   }

   public final boolean isRevisionScanNeeded(DocumentElement paragraph) {
      boolean noGrid = !this.settings.getTabList().isGridEnabled();
      // Without grid, a paragraph needs a scan when it needs refresh; with grid, when it does not
      // need refresh but has pending changes.
      return noGrid && paragraph.needsRefresh() || !noGrid && !paragraph.needsRefresh() && paragraph.hasPendingChanges();
   }

   public final void applyPendingCurrent() {
      Span2 pending = this.pendingNode;
      // With nothing pending, parentNode is left as it is.
      if (pending != null) {
         this.parentNode = pending;
      }
   }

   public final boolean pushElement() throws Exception {
      if (22 != this.walker.currentDrawable().getNode().getNodeType()) {
         this.walker.currentDrawable().getNode().getNodeType();
      }

      FieldNode field = (FieldNode) this.mapper.buildSpan(this.walker.currentDrawable().getNode());
      // A type-22 start of field type 13 sets the property map and one of type 88 sets dirty; a
      // type-23 separator of type 88 clears dirty. Both kinds are pushed for the type-24 end.
      if (field.getPosition().getNodeType() == 22) {
         int fieldType = field.getPosition().getLevel();
         if (fieldType == 13) {
            this.mapper.getContext().setPropertyMap(true);
         } else if (fieldType == 88) {
            this.mapper.getContext().setDirty(true);
         }
      } else if (field.getPosition().getNodeType() == 23 && field.getPosition().getLevel() == 88) {
         this.mapper.getContext().setDirty(false);
      }

      this.elementStack.push(field);
      return this.advanceTo(field);
   }

   public final boolean prepareNext(boolean advanceOver) {
      ParagraphMapper tracker = this.revisions;
      if (tracker != null) {
         // A revision group for the current position is pushed from last to first, so its first
         // entry is pushed last.
         ArrayList<Node5> group = tracker.findGroup(this.walker.currentDrawable());
         if (group != null) {
            NavigationStack navigation = this.walker;
            for (int index = group.size() - 1; index >= 0; index--) {
               navigation.pushTransition(group.get(index), group.get(index));
            }
         }
      }

      if (this.walker.currentDrawable() != null && this.walker.currentDrawable().getNode().getNodeType() == 8) {
         this.endReached = this.walker.currentDrawable().isAtStart();
      }

      // A deferred node is returned to navigation at the next paragraph start, positioned after
      // the sibling before its previous significant sibling.
      if (this.deferredNode != null && this.walker.currentDrawable().getNode().getNodeType() == 8 && this.walker.currentDrawable().isAtStart()) {
         Node5 previous = this.deferredNode.getPreviousSignificantSibling();
         this.walker.pushTransition(this.deferredNode, previous.getPreviousSiblingNode());
         this.deferredNode = null;
      }

      // A false update ends the walk; hasNext takes this result.
      if (!this.walker.update(advanceOver)) {
         return false;
      }

      Node5 node = this.walker.currentDrawable().getNode();
      // A type-31 node met before a paragraph start, right after a paragraph, is deferred, and the
      // walker steps past it and all its descendants.
      if (!this.endReached && node.getNodeType() == 31 && node.getPreviousCompositeSibling() instanceof DocumentElement) {
         node.getLeadingNode(null);
         this.deferredNode = node;
         while (NodeUtils2.isSameOrDescendant(this.walker.currentDrawable().getNode(), node)) {
            this.walker.update(true);
         }
      }

      return true;
   }

   public final void warnWrapping(Position position) {
      // Only starts are checked, nodes under a type-17 parent are ignored, and unselectable
      // positions report nothing.
      if (!this.walker.currentDrawable().isAtStart()) {
         return;
      }

      if (this.walker.currentDrawable().getNode().getParent() != null && this.walker.currentDrawable().getNode().getParent().getNodeType() == 17) {
         return;
      }

      if (!position.isSelectable()) {
         return;
      }

      int wrapCode = position.getWrapCode();
      if (wrapCode == 4) {
         this.reportWarning("There are known issues with \"Tight\" text wrapping type. Wrapped content could be rendered differently.", this.walker.currentDrawable().getNode());
      } else if (wrapCode == 5) {
         this.reportWarning("There are known issues with \"Through\" text wrapping type. Wrapped content could be rendered differently.", this.walker.currentDrawable().getNode());
      }

      // A relative position of 2 inside a type-7 ancestor warns when the enclosing paragraph has a
      // negative left indent.
      if (position.getRelative() == 2 && this.walker.currentDrawable().getNode().getAncestorByType(7) != null
            && ((DocumentElement) this.walker.currentDrawable().getNode().getAncestorByType(8)).getLineBreaker().getIndentLeft() < 0.0) {
         this.reportWarning("Combination of paragraph indents and relative position of the nested floating object could result in unexpected rendered position.", this.walker.currentDrawable().getNode());
      }
   }

   public final String buildRevisionLabel(SelectionRange entry) {
      StringUtils.hasText(entry.getRawText());
      // Walks the tracker counting deletions up to the first deletion with the entry's raw text;
      // if none matches, the pattern is empty and the count covers all entries.
      Iterator<SelectionRange> iterator = this.document.getFieldUpdater().getTracker().iterator();
      int deletions = 0;
      boolean seenOther = false;
      String pattern;
      while (true) {
         if (!iterator.hasNext()) {
            pattern = "";
            break;
         }

         SelectionRange other = iterator.next();
         if (isDeletionRevision(other)) {
            deletions++;
         }

         if (!Text2.equalsNullSafe(other.getRawText(), entry.getRawText())) {
            continue;
         }

         // A matching non-deletion entry is remembered, and the mixed pattern is chosen if a
         // matching deletion follows.
         if (!isDeletionRevision(other)) {
            seenOther = true;
            continue;
         }

         // For entries D(a), I(b), D(b) and an insertion entry with text b, the count reaches 2 at
         // D(b), seenOther is set, and the mixed pattern is formatted with 2.
         if (isDeletionRevision(entry)) {
            pattern = RevisionText.getDeletedPattern();
         } else if (seenOther) {
            pattern = RevisionText.getMixedPattern();
         } else {
            pattern = RevisionText.getDefaultPattern();
         }
         break;
      }

      StringUtils.hasText(pattern);
      return Text2.format(pattern, deletions);
   }

   public static boolean isDeletionRevision(SelectionRange entry) {
      // A revision is a deletion only when it has a character format of type 1.
      return entry.getCharacterFormat() != null && entry.getCharacterFormat().getType() == 1;
   }

   public static StoryNode findSectionProperties(Span2 shape) {
      // A span with its own layout answers directly; otherwise the first later sibling with a
      // wrapper supplies it, and null means none was found.
      if (shape.getLayout() != null) {
         return shape.getLayout().getTableParent();
      }

      // A copy of the work list is used, so the story's own list position is not moved.
      NodeList6 siblings = shape.getStory().getWorkList().copy();
      siblings.seekTo(shape);
      while (siblings.hasNext()) {
         Span2 sibling = (Span2) siblings.skipRemoved();
         if (sibling.hasWrapper()) {
            return sibling.getLayout().getTableParent();
         }
      }

      return null;
   }
}
