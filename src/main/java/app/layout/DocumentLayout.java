package app.layout;

import app.core.CacheUtil;
import app.core.Color2;
import app.core.DictionaryUtil;
import app.core.ListUtils;
import app.core.StringKeyMap;
import app.core.Handler;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DocumentLayout extends LayoutNode4  {
   public DrawingState context;
   public PageList sectionStyles;
   public BoxLayout fontStyles;
   public ShapeWrapper3 frameStyles;
   public DelegatingPageWrapper textStyles;
   public Document2 document;
   public DocumentContext renderer;
   public NodeLinkManager layoutProcessor;
   public LayoutState3 mutationState;
   public HashMap<AbstractElement, Span2> nodesByKey;
   public StringKeyMap<Span2> pendingNodes;
   public HashMap<Parent, ArrayList<PageLayoutPart>> directMarks;
   public HashMap<Parent, ArrayList<PageLayoutPart>> inheritedMarks;
   public ResourceCaches tabStops;
   public StoryCache changeLog;
   public HashMap<DocumentElement, ArrayList<String>> annotationsByAnchor;
   public HashMap<Footnote, ParagraphSpan> bookmarkTargets;
   public boolean flowingContent;
   public boolean fixedContent;
   /** Set once the missing hyphenation dictionary has been reported (HyphenationCache warns once per layout). */
   public boolean hyphenationWarned;

   public  DocumentLayout(Document2 document) {

      this.document = document;
   }

   public final StringKeyMap<Span2> getPendingNodes() {
      if (this.pendingNodes == null) {
         this.pendingNodes = new StringKeyMap<>(false);
      }

      return this.pendingNodes;
   }

   public final void indexTargets(StoryNode storyStart) {
      for(StoryNode node = storyStart; node != null; node = (StoryNode)node.getPrevSibling()) {
         ParagraphSpan target = (ParagraphSpan)((ShapeStoryPart)node).getLayout();
         this.bookmarkTargets.put(target.getFootnote(), target);
      }

   }

   public static void initializeSection(Document2 doc, ColumnIndexFilter story) {
      story.hasLastChild();
      DocumentElement element = new DocumentElement(doc, new StyleProperties2(), new TextProperties2());
      element.getAttributes().setLocal(1220, 0);
      story.appendChild(element);
   }

   public final LayoutState3 getMutationState() {
      return this.mutationState;
   }

   public final boolean isHyphenationWarned() {
      return this.hyphenationWarned;
   }

   public final void setHyphenationWarned(boolean value) {
      this.hyphenationWarned = value;
   }

   /**
    * Layout options of the document view. fieldCodesVisible shows a field's code instead of
    * hiding it behind its result (off by default, as in a normal view); layoutCompat keeps the
    * older layout of tables and floating shapes (TableLayout2, FloatBox).
    */
   public boolean fieldCodesVisible;
   public boolean layoutCompat;
   /** Draft view: a note area keeps the whole field width of its column (FieldLayout). */
   public boolean draft;

   public final boolean isDraft() {
      return this.draft;
   }

   public final boolean isFieldCodesVisible() {
      return this.fieldCodesVisible;
   }

   public final boolean isLayoutCompat() {
      return this.layoutCompat;
   }

   /**
    * The document is laid out at compatibility level 15 or later (the level ListStyleFilter also
    * tests): lines ending in a break are then never justified (Justifier).
    */
   public final boolean hasHighLevel() {
      return this.document != null && this.document.getLayoutOptions().isWord2010Plus();
   }

   @Override
   public final void sendAsync(Object msg, NodeToken sender) {
      throw new IllegalStateException("DocumentLayout.SendAsync");
   }

   public final void setDrawingState(DrawingState value) {
      this.context = value;
   }

   @Override
   public final AbstractParser getRunContainer() {
      return null;
   }

   @Override
   public final int getNodeType() {
      return 64;
   }

   @Override
   public final void clearUpdate() {
      this.directMarks = null;
      this.inheritedMarks = null;
      this.flowingContent = false;
      this.fixedContent = false;
      super.clearUpdate();
   }

   @Override
   public final DocumentLayout getDocument() {
      return this;
   }

   public final AbstractParser resolveStyles(int index, boolean create) {
      if (index == 1) {
         if (this.sectionStyles == null && create) {
            this.sectionStyles = new PageList(this);
         }

         return this.sectionStyles;
      } else if (index == 2) {
         if (this.fontStyles == null && create) {
            this.fontStyles = new BoxLayout(this);
         }

         return this.fontStyles;
      } else if (index == 3) {
         if (this.frameStyles == null && create) {
            this.frameStyles = new ShapeWrapper3(this);
         }

         return this.frameStyles;
      } else if (index == 4) {
         if (this.textStyles == null && create) {
            this.textStyles = new DelegatingPageWrapper(this);
         }

         return this.textStyles;
      } else {
         return null;
      }
   }

   public final DrawingState getDrawingState() {
      if (this.context == null) {
         this.context = new DrawingState();
         this.context.setShadowed(true);
         this.context.setStrike(true);
         this.context.setUnderlined(true);
         this.context.setLineColor(Color2.EMPTY);
         this.context.setOutlineColor(Color2.EMPTY);
      }

      return this.context;
   }

   public final StoryCache getChangeLog() {
      if (this.changeLog == null) {
         this.changeLog = new StoryCache();
      }

      return this.changeLog;
   }

   public final ArrayList<String> getAnnotationsFor(ContainerNode4 anchor) throws Exception {
      this.loadAnnotations();
      BreakElement breakElement = anchor.getBreakElement();
      DocumentElement owner = breakElement.getOwner5();
      owner.getNodeType();
      ArrayList<String> annotations = CacheUtil.getOrNull(this.annotationsByAnchor, owner);
      return annotations == null ? new ArrayList<>() : annotations;
   }

   public final void addAnnotation(DocumentElement anchor, String name) {
      ArrayList<String> annotations = CacheUtil.getOrNull(this.annotationsByAnchor, anchor);
      if (annotations == null) {
         annotations = new ArrayList<>();
         DictionaryUtil.addUnique(this.annotationsByAnchor, anchor, annotations);
      }

      annotations.add(name);
   }

   public final void applyAnnotations(Collection<DocumentSource2> annotations) throws Exception {
      if (annotations.size() == 0) {
         return;
      }

      NodeList6 iterator = this.getSectionStyles().getWorkList().copy();
      iterator.reset();

      for (DocumentSource2 annotation : annotations) {
         DocumentElement header = annotation.getHeader();
         boolean found = false;
         Span2 match = null;

         while(iterator.hasNext()) {
            Span2 node = (Span2)iterator.skipRemoved();
            if (!ElementTypes.isColumnMark(node.getType())) {
               continue;
            }

            BreakElement breakElement = (BreakElement)node;
            if (breakElement.getOwner5() == header) {
               found = true;
               match = node;
            }

            // The first unprocessed mark at or after the anchor receives the annotation.
            if (found && !breakElement.isProcessed()) {
               breakElement.getAnnotationValues();
               breakElement.getAnnotationValues().add((Integer)header.getProperty(1280));
               this.addAnnotation(breakElement.getOwner5(), annotation.getName());
               break;
            }
         }

         if (match != null) {
            iterator.moveTo(match);
         }
      }
   }

   public final void setMutationState(LayoutState3 mutate) {
      this.mutationState = mutate;
   }

   public final void resetLayout() throws Exception {
      this.getLayoutProcessor().getContext().getSectionStyles().reset();
      this.getLayoutProcessor().applyChanges(null);
      NodeLinkManager processor = this.getLayoutProcessor();
      HashMap<AbstractParser, Boolean> processed = new HashMap<>();
      DocumentContext4 cache = new DocumentContext4(processor.getContext().document);

      Region4 region;
      for(region = processor.getContext().getSectionStyles().getFirstRegion(); region != null; region = (Region4)region.previousPart) {
         layoutSubtree(region.getPrevious(), processed, cache);
         layoutSubtree(region.getNext(), processed, cache);
         processor.applyChanges((Region4)region.previousPart);
      }

   }

   public static void layoutSubtree(Parent subTree, Map<AbstractParser, Boolean> processed, DocumentContext4 cache) throws Exception {
      if (subTree != null) {
         LabelPositioner positioner = StoryTypeCache.findFactory((GridSection)subTree.findSection().getOwnerNode(), subTree.getStory().getKind(), false);
         boolean missing = false;
         Handler stored = new Handler(false);
         missing = !DictionaryUtil.consumeBoolean(processed, positioner, v -> stored.value = v);
         boolean storedValue = stored.value;
         if (missing) {
            processed.put(positioner, !finalizeBlock(subTree.getStory(), cache));
         } else if (!storedValue) {
            finalizeBlock(subTree.getStory(), cache);
         }

      }
   }

   public final boolean isFixedContent() {
      if (this.directMarks == null) {
         this.computeMarks();
      }

      return this.fixedContent;
   }

   public final boolean isFlowingContent() {
      if (this.directMarks == null) {
         this.computeMarks();
      }

      return this.flowingContent;
   }

   public static void appendLineGroups(ArrayList<ArrayList<FieldNode>> results, AbstractParser parser) {
      NodeList6 iterator = parser.getWorkList().copy();
      iterator.reset();
      ArrayList<FieldNode> group = null;
      int depth = 0;
      NestingTracker tracker = new NestingTracker();

      while(iterator.hasNext()) {
         Span2 node = (Span2)iterator.skipRemoved();
         tracker.update(node);
         if (!(node instanceof LayoutNode5) || !((LayoutNode5) node).isBoundary() || tracker.isNested()) {
            if (node instanceof FieldNode) {
               FieldNode field = (FieldNode)node;
               int charType = field.getRowSpan();
               if (charType == 2) {
                  if (depth == 0) {
                     group = new ArrayList<>();
                  }

                  ++depth;
                  if (field.getFormula().getConstantOrder() == app.core.ConstantOrder.ALTERNATE) {
                     ListUtils.addAndGetIndex(group, field);
                  }
               } else if (charType == 3) {
                  --depth;
                  // A group is complete when the outermost field closes.
                  if (depth == 0) {
                     if (!field.isBit2Set()) {
                        if (group.size() <= 0 || group.get(group.size() - 1) != field.getOtherSpan()) {
                           ListUtils.addAndGetIndex(group, (FieldNode) field.getOtherSpan());
                        }

                        ListUtils.addAndGetIndex(results, group);
                     }
                  }
               }
            }
         } else {
            SeriesNodeView child = node.createWrapper(false);
            if (child != null) {
               appendLineGroups(results, child);
            }
         }
      }

   }

   public static ArrayList<ArrayList<FieldNode>> gatherLineGroups(AbstractParser source) {
      ArrayList<ArrayList<FieldNode>> groups = new ArrayList<>();
      appendLineGroups(groups, source);
      return groups;
   }

   public static boolean finalizeBlock(AbstractParser block, DocumentContext4 cache) throws Exception {
      ArrayList<ArrayList<FieldNode>> groups = null;
      if (block != null && block.isVisible() && !block.getWorkList().isEmpty()) {
         groups = gatherLineGroups(block);

         for(int index = 0; index < groups.size(); ++index) {
            ArrayList<FieldNode> group = groups.get(index);
            group.get(group.size() - 1).updateRange(cache);
         }

         return groups.size() > 0;
      } else {
         return false;
      }
   }

   public final void computeMarks() {
      this.directMarks = new HashMap<>();
      this.inheritedMarks = new HashMap<>();
      AbstractParser textParser = this.resolveStyles(4, false);
      if (textParser != null) {
         if (!textParser.getWorkList().isEmpty()) {
            DocumentPart node = (DocumentPart)this.getTextStyles().getFirstPart();

            while(node != null) {
               PageLayoutPart mark = (PageLayoutPart)node.getParentContainer();
               Parent owner = (Region4)mark.getParentContainer();
               CommentSpan span = node.getCommentSpan();
               Parent linked = (Parent) span.getNext();
               if (owner != null || !span.isCloneAllowed() || !(span.getBorderRule() instanceof GridSection) && !(span.getBorderRule() instanceof LazyReferenceResolver)) {
                  Parent part = null;
                  if (linked != null) {
                     part = linked.findSection();
                  } else {
                     part = owner;
                  }

                  while(part != null) {
                     HashMap<Parent, ArrayList<PageLayoutPart>> marks;
                     if (part == owner) {
                        marks = this.directMarks;
                     } else {
                        marks = this.inheritedMarks;
                     }

                     ArrayList<PageLayoutPart> list = CacheUtil.getOrNull(marks, part);
                     if (list == null) {
                        list = new ArrayList<>();
                        DictionaryUtil.addUnique(marks, part, list);
                     }

                     ListUtils.addAndGetIndex(list, mark);
                     if (part == owner) {
                        break;
                     }

                     part = (Region4)part.previousPart;
                  }

                  if (!this.flowingContent && span.isCloneAllowed()) {
                     this.flowingContent = true;
                  }

                  if (!this.fixedContent && !span.isCloneAllowed()) {
                     this.fixedContent = true;
                  }
               }

               node = (DocumentPart)node.getNextPart();
            }

         }
      }
   }

   public final Map<Parent, ArrayList<PageLayoutPart>> getInheritedMarks() {
      if (this.inheritedMarks == null) {
         this.computeMarks();
      }

      return this.inheritedMarks;
   }

   public final Map<Parent, ArrayList<PageLayoutPart>> getDirectMarks() {
      if (this.directMarks == null) {
         this.computeMarks();
      }

      return this.directMarks;
   }

   public final DocumentContext getRenderer() {
      if (this.renderer == null) {
         Document2 doc = this.document;
         StyleContext3 styleContext = new StyleContext3();
         styleContext.setIndex(this.getDrawingState().getCompatVersion());
         ItemVisitor visitor = this.document.getFontSettings();
         styleContext.setStyleSheet(new ErrorForwarder(visitor));
         this.renderer = new RenderContext6(doc, styleContext);
      }

      return this.renderer;
   }

   public final Map<AbstractElement, Span2> getNodesByKey() {
      if (this.nodesByKey == null) {
         this.nodesByKey = new HashMap<>();
      }

      return this.nodesByKey;
   }

   public final ResourceCaches getTabStops() {
      if (this.tabStops == null) {
         this.tabStops = new ResourceCaches();
      }

      return this.tabStops;
   }

   public final ItemVisitor getItemVisitor() {
      return this.document == null ? null : this.document.getFontSettings();
   }

   public final PageList getSectionStyles() {
      return (PageList)this.resolveStyles(1, true);
   }

   public final BoxLayout getFontStyles() {
      return (BoxLayout)this.resolveStyles(2, true);
   }

   public final ShapeWrapper3 getFrameStyles() {
      return (ShapeWrapper3)this.resolveStyles(3, true);
   }

   public final DelegatingPageWrapper getTextStyles() {
      return (DelegatingPageWrapper)this.resolveStyles(4, true);
   }

   public final FontResolver getLayoutConfig() {
      return this.document.getSettings();
   }

   public final NodeLinkManager getLayoutProcessor() {
      if (this.layoutProcessor == null) {
         this.layoutProcessor = new NodeLinkManager(this);
      }

      return this.layoutProcessor;
   }

   public final ParagraphSpan findSpan(Footnote bookmark) {
      if (this.bookmarkTargets == null) {
         this.bookmarkTargets = new HashMap<>();
         if (this.getFontStyles() != null && !this.getFontStyles().getWorkList().isEmpty()) {
            this.indexTargets((StoryNode)this.getFontStyles().getFirst());
         }

         if (this.getFrameStyles() != null && !this.getFrameStyles().getWorkList().isEmpty()) {
            this.indexTargets((StoryNode)this.getFrameStyles().getFirst());
         }
      }

      return CacheUtil.getOrNull(this.bookmarkTargets, bookmark);
   }

   public final void loadAnnotations() throws Exception {
      if (this.annotationsByAnchor == null) {
         this.annotationsByAnchor = new HashMap<>();
         ArrayList<DocumentSource2> sources = AnchorCollector.collectTopLevel(this.document, ((RangeConfig)this.getDrawingState().getPropertyBag()).isReadOnly2());
         ArrayList<DocumentSource2> pending = new ArrayList<>();
         Iterator<DocumentSource2> iterator = sources.iterator();

         while(iterator.hasNext()) {
            DocumentSource2 source = iterator.next();
            String name = source.getName();
            DocumentElement header = source.getHeader();
            if (name != null && header != null) {
               boolean flagged = StyleResolver3.isFlagSet(header.getPropertyMap(), 130);
               if (source.hasMore() || flagged) {
                  pending.add(source);
               }

               this.addAnnotation(header, name);
            }
         }

         this.applyAnnotations(pending);
      }
   }

   public final void renderFloatingChildren(Document2 doc, NodeLinkManager layout) throws Exception {
      if (this.fontStyles != null) {
         this.renderChildRange(doc, layout, 0, 12, '\u0003');
         this.renderChildRange(doc, layout, 1, 13, '\u0004');
         this.renderChildRange(doc, layout, 2, 14, '\u0000');
      }

      if (this.frameStyles != null) {
         this.renderChildRange(doc, layout, 3, 15, '\u0003');
         this.renderChildRange(doc, layout, 4, 16, '\u0004');
         this.renderChildRange(doc, layout, 5, 17, '\u0000');
      }

   }

   public final void renderChildRange(Document2 document, NodeLinkManager layoutProcessor, int sourceType, int container, char placeholder) throws Exception {
      ColumnIndexFilter story = document.getSections().getEntry(sourceType);
      if (story == null && sourceType != 2 && sourceType != 5) {
         story = new ColumnIndexFilter(document, sourceType);
         initializeSection(document, story);
         CharRun run = new CharRun(document, placeholder, new TextProperties2());
         ((DocumentElement)story.getFirstChild()).appendChild(run);
      }

      if (story != null) {
         if (!story.hasLastChild()) {
            initializeSection(document, story);
         }

         story.hasLastChild();
         this.getChangeLog().putStory(this, container);
         DocumentWalker walker = new DocumentWalker(story, this.getDrawingState(), this.getTabStops(), this.getPendingNodes(), container);

         while(walker.walkNext()) {
            layoutProcessor.resolveStory(walker.getRootFrame(), walker.getCurrentShape());
         }

      }
   }
}
