/*
 * Builds a laid-out view of a Document2 and answers shape, page and style lookups against it.
 * build saves the document through an OoxmlExportVisitor and records in drawingState whether the
 * save left it unchanged. It then walks each story with DocumentWalker, resolving it through the
 * link manager, renders floating children, stores the page count in the settings, and keeps a copy
 * of the visitor's shared map. The LifecycleHook runs even when building throws. findShape lazily
 * fills shapeIndex from the builder's style work lists and each region's previous and next owner
 * lists.
 */
package app.layout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.core.CacheUtil;
import app.core.CloneableContent;
import app.core.DictionaryUtil;
import app.core.StringUtils;

public final class ShapeLayout2 extends LayoutNode3 {
   public Document2 document;
   public DocumentLayout builder;
   public HashMap<Node5, Node5> keyMap;
   public HashMap<Node5, Span2> shapeIndex;

   public static ShapeLayout2 build(Document2 document, DrawingState drawingState) throws Exception {
      ShapeLayout2 layout = null;
      LifecycleHook cache = new LifecycleHook(document);

      try {
         OoxmlExportVisitor visitor = new OoxmlExportVisitor();
         ElementLayout file = new ElementLayout(document, null, null, drawingState.getPropertyBag());
         visitor.save(file);
         // Set to true only when the saved file is neither dirty nor modified.
         drawingState.setDoubleStrike(!file.dirty && !file.modified);
         drawingState.setFrozen(false);
         DocumentLayout builder = new DocumentLayout(document);
         builder.setDrawingState(drawingState);
         NodeLinkManager linkManager = builder.getLayoutProcessor();
         DocumentWalker walker = new DocumentWalker(
            document,
            drawingState,
            builder.getTabStops(),
            builder.getPendingNodes()
         );

         while (walker.walkNext()) {
            linkManager.resolveStory(walker.getRootFrame(), walker.getCurrentShape());
            InterruptCheck.checkInterrupted();
         }

         builder.renderFloatingChildren(document, linkManager);
         builder.resetLayout();
         document.getSettings2().setPages(builder.getSectionStyles().getPages().size());
         layout = new ShapeLayout2(document, builder);
         // The shared map is copied before finishSave is called on the visitor.
         layout.keyMap = new HashMap<>(visitor.getSharedMap());
         visitor.finishSave();
      } finally {
         cache.execute();
      }

      return layout;
   }

   /**
    * Takes only top-level, visible elements of type 25604, keyed by owner document. The first
    * element found for a key is kept.
    */
   public static void collectShapes(NodeList6 nodes, Map<Node5, Span2> index) throws Exception {
      nodes.reset();

      while (nodes.hasNext()) {
         Span2 element = (Span2)nodes.skipRemoved();
         if (element.isTopLevel() && !element.isHidden() && element.getType() == 25604) {
            Node5 key = ((LayoutNode5)element).getOwnerDocument();
            if (!index.containsKey(key)) {
               DictionaryUtil.addUnique(index, key, element);
            }
         }
      }
   }

   public ShapeLayout2(Document2 document, DocumentLayout builder) {
      super(builder.getSectionStyles().getFirstRegion());
      this.document = document;
      this.builder = builder;
   }

   public final Region4 getRootNode() {
      return this.builder.getSectionStyles().getFirstRegion();
   }

   public final DocumentLayout getBuilder() {
      return this.builder;
   }

   public final void finish() throws Exception {
      this.builder.resetLayout();
   }

   public final HashMap<Node5, Node5> getShapeMap() {
      return this.keyMap;
   }

   public final LayoutNode5 findShape(DrawingElement shape) throws Exception {
      // The index is built on the first call only, so later calls reuse it. Lists scanned earlier
      // win for duplicate keys.
      if (this.shapeIndex == null) {
         this.shapeIndex = new HashMap<>();
         collectShapes(this.builder.getSectionStyles().getWorkList().copy(), this.shapeIndex);
         collectShapes(this.builder.getFontStyles().getWorkList().copy(), this.shapeIndex);
         collectShapes(this.builder.getFrameStyles().getWorkList().copy(), this.shapeIndex);
         Region4 region = this.getRootNode();

         while (region != null) {
            if (region.getPrevious() != null) {
               collectShapes(((AbstractParser) region.getPrevious().getOwnerNode()).getWorkList(), this.shapeIndex);
            }

            if (region.getNext() != null) {
               collectShapes(((AbstractParser) region.getNext().getOwnerNode()).getWorkList(), this.shapeIndex);
            }

            region = (Region4)region.nextPart;
         }
      }

      // Returns null for a shape with no indexed element.
      return (LayoutNode5)CacheUtil.getOrNull(this.shapeIndex, shape);
   }

   public final CloneableContent getShapeBounds(DrawingElement shape) throws Exception {
      Objects.requireNonNull(shape, "shape");
      // The layout can only answer for shapes of the document it was built from.
      if (shape.getDocument() != this.document) {
         throw new IllegalArgumentException(
            "Shape is not from the document used to build this layout.\r\nParameter name: shape"
         );
      } else {
         LayoutNode5 found = this.findShape(shape);
         return found != null ? found.getAps() : null;
      }
   }

   @Override
   public final float getX() {
      // Position has no meaning on this node, so any call throws.
      throw new IllegalStateException();
   }

   @Override
   public final float getY() {
      throw new IllegalStateException();
   }

   public final int getNodeCount() {
      return this.builder.getSectionStyles().getPages().size();
   }

   public final FrameLayout2 getShapeAt(int index) {
      Region4 region = this.getRootNode();
      // Index 0 maps to the root region and other indexes to the pages list.
      if (index != 0) {
         region = this.builder.getSectionStyles().getPages().get(index);
      }

      return new FrameLayout2(this.document, region);
   }

   public final NamedItemNode findStyle(String name) {
      StringUtils.hasText(name);
      // The lookup is by exact name in the builder's pending nodes.
      return (NamedItemNode)this.builder.getPendingNodes().get(name);
   }

   public final FieldNode findEntry(DataRecord2 start) {
      return (FieldNode)CacheUtil.getOrNull(this.builder.getNodesByKey(), start);
   }

   public final ItemResolver getOrCreate(DocumentContext4 effect) {
      // A new ResourceLoader is created on every call; nothing is cached.
      return new ResourceLoader(this.document, effect);
   }
}
