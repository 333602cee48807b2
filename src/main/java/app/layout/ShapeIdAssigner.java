/*
 * Renumbers the drawing shapes of a layout. Picture bullets are registered at construction and
 * other shapes through register. assignIds then gives new ids in order: background, ungrouped
 * shapes, grouped shapes in a fresh block, then the shapes of each section. assignId records each
 * shape under its old id in shapesById, and the later passes use that map to rewrite text-box
 * links and connector endpoints from old ids to new ones.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.IdentitySet;
import app.core.ListUtils;
import app.core.MathUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ShapeIdAssigner {

   public ArrayList<DrawingElement> shapes = new ArrayList();

   public ArrayList<DrawingElement> groupedShapes = new ArrayList();

   public HashMap<Integer, DrawingElement> shapesById = new HashMap();

   public ElementLayout document;

   public HashMap<Integer, Object> reservedIds = new HashMap();

   public ArrayList<DrawingElement> connectors = new ArrayList();

   public ShapeIdAssigner(ElementLayout layout) {
      this.document = layout;
      ListCollection pictureBullets = layout.context.getRelationships();

      // Picture bullets are registered as ungrouped shapes, ahead of any shape registered later.
      for (int index = 0; index < pictureBullets.getPictureCount(); ++index) {
         this.register(pictureBullets.getPictureBullet(index), false);
      }

   }

   public final void assignIds() {
      // Ids start at 1025; the background shape, if present, takes the first one.
      int nextId = 1025;
      if (this.document.context.getBackgroundShape() != null) {
         nextId = 1025;
         this.document.context.getBackgroundShape().setIndentValue(nextId);
         ++nextId;
      }

      Iterator iterator = this.shapes.iterator();

      DrawingElement shape;
      while (iterator.hasNext()) {
         shape = (DrawingElement)iterator.next();
         this.assignId(shape, nextId++);
      }

      // Grouped shapes continue in the next block of 1024 ids.
      nextId = MathUtil.roundUp(nextId, 1024) + 1;
      // With a background and three shapes, nextId is 1029 before the rounding and grouped ids
      // start at 2049.
      iterator = this.groupedShapes.iterator();

      while (iterator.hasNext()) {
         shape = (DrawingElement)iterator.next();
         this.assignId(shape, nextId++);
      }

      iterator = this.document.context.getSections().iterator();

      while (iterator.hasNext()) {
         ColumnIndexFilter layer = (ColumnIndexFilter)iterator.next();
         Iterator layerShapes = layer.createIterator(18, true).iterator();

         while (layerShapes.hasNext()) {
            DrawingElement layerShape = (DrawingElement)layerShapes.next();
            this.assignId(layerShape, nextId++);
         }
      }

      IdentitySet<Integer> linkedIds = new IdentitySet();
      Iterator elementIterator = this.shapesById.values().iterator();

      DrawingElement element;
      DrawingElement target;
      while (elementIterator.hasNext()) {
         element = (DrawingElement)elementIterator.next();
         // getTextRotation gives the old id of a linked shape, 0 meaning none; attribute 138 is
         // removed from every recorded shape either way.
         int linkedId = element.getTextRotation();
         element.remove(138);
         if (linkedId != 0) {
            target = CacheUtil.lookup(this.shapesById, linkedId);
            if (target != null) {
               // A link is kept only when no other shape already links to the target and both
               // shapes are inside, or both outside, a type-4 ancestor. Its value is then
               // rewritten to the target's new id, and both new ids go into counters.
               if (!linkedIds.contains(target.getIndentValue()) && (element.getAncestorByType(4) != null) == (target.getAncestorByType(4) != null)) {
                  element.setTextRotation(target.getIndentValue());
                  this.document.counters.add(element.getIndentValue());
                  this.document.counters.add(target.getIndentValue());
                  linkedIds.add(target.getIndentValue());
               } else {
                  Warnings.report(this.document.context.getFontSettings(), 17, "Invalid textbox link for shape {0}, removed.", element.getIndentValue());
               }
            }
         }
      }

      elementIterator = this.connectors.iterator();

      while (elementIterator.hasNext()) {
         element = (DrawingElement)elementIterator.next();
         Bounds6 rule = (Bounds6)element.getAttributes().getLocal(4156);
         // The rule's x and y are old ids of the connected shapes. When both resolve, they become
         // new ids and the connector is filed by whether it has a type-3 ancestor; otherwise the
         // rule is dropped with a warning.
         DrawingElement start = CacheUtil.lookup(this.shapesById, rule.x);
         target = CacheUtil.lookup(this.shapesById, rule.y);
         if (start != null && target != null) {
            rule.x = start.getIndentValue();
            rule.y = target.getIndentValue();
            BoxElement box = (BoxElement)element.getAncestorByType(3);
            if (box != null) {
               this.document.leftItems.add(element);
            } else {
               this.document.rightItems.add(element);
            }
         } else {
            Warnings.report(this.document.context.getFontSettings(), 17, "Invalid connector rule for shape {0}, removed.", element.getIndentValue());
            element.getAttributes().removeKey(4156);
         }
      }

   }

   public final void register(DrawingElement element, boolean grouped) {
      if (grouped) {
         ListUtils.addAndGetIndex(this.groupedShapes, element);
      } else {
         ListUtils.addAndGetIndex(this.shapes, element);
      }

      if (element.getAttributes().getLocal(4156) != null) {
         ListUtils.addAndGetIndex(this.connectors, element);
      }

      if (element.isSpecial()) {
         NamedIndex2 namedIndex = ((DrawingShape)element).getTextModel().getShape();
         if (namedIndex != null) {
            // Moves the index past every reserved value, so two special shapes that both start at
            // index 5 end with 5 and 6.
            while (this.reservedIds.containsKey(namedIndex.getIndex())) {
               namedIndex.setIndex(namedIndex.getIndex() + 1);
            }

            this.reservedIds.put(namedIndex.getIndex(), null);
         }
      }

   }

   public final void assignId(DrawingElement element, int id) {
      element.remove(128);
      if (!Document3.isSamePage(element.getIndentValue(), element.getTextRotation())) {
         element.remove(138);
      }

      // An old id is recorded only for the first shape carrying it. It is not recorded for a
      // kind-zero shape that lacks attribute 133 and has attribute 138 or a state other than 202;
      // such shapes lose attribute 138 instead.
      if (element.isKindZero() && element.getAttributes().getLocal(133) == null && (element.getAttributes().getLocal(138) != null || element.getState() != 202) || this.shapesById.containsKey(element.getIndentValue())) {
         element.remove(138);
      } else if (!this.shapesById.containsKey(element.getIndentValue())) {
         this.shapesById.put(element.getIndentValue(), element);
      }

      // The new id replaces the old one, and the shape is filed in frames under it.
      element.setIndentValue(id);
      this.document.frames.put(id, element);
   }
}
