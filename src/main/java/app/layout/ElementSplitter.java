/*
 * Splits an element into two parts by the depth bits of its value nodes. Visiting the children
 * puts value nodes whose depth shares a bit with the mask into matchedItems, and the other visited
 * kinds into addedItems. splitElement detaches the matched nodes and copies the element as the
 * first part. It then strips the recorded items from the original, reattaches the matched nodes
 * and returns the original as the second part.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.CompositeNode2;
import app.core.DataNode;
import app.core.DisplayNode;
import app.core.DocumentVisitor2;
import app.core.GraphicsState6;
import app.core.LabelNode;
import app.core.ListUtils;
import app.core.NameFormatter;
import app.core.PathNode;
import app.core.PointOp;
import app.core.TextItem;
import app.core.TextRun2;
import app.core.ValueNode;
import app.core.VisitableNodeA;

import java.util.ArrayList;

public final class ElementSplitter extends DocumentVisitor2 {
   public ArrayList<CloneableContent> addedItems = new ArrayList<>();
   public ArrayList<CloneableContent> matchedItems = new ArrayList<>();
   public int mask;

   public ElementSplitter(int mask) {
      this.mask = mask;
   }

   @Override
   public final void visitPointOp(PointOp item) {
      ListUtils.addAndGetIndex(this.addedItems, item);
   }

   @Override
   public final void visitDataNode(DataNode item) {
      ListUtils.addAndGetIndex(this.addedItems, item);
   }

   @Override
   public final void visitVisitableNodeA(VisitableNodeA item) {
      ListUtils.addAndGetIndex(this.addedItems, item);
   }

   @Override
   public final boolean visitValueNode(ValueNode item) {
      // Any shared bit is a match: with mask 6, a depth of 2 matches and a depth of 1 does not.
      // Matched nodes return false and others return true.
      if ((this.mask & item.getDepth()) != 0) {
         ListUtils.addAndGetIndex(this.matchedItems, item);
         return false;
      } else {
         return true;
      }
   }

   @Override
   public final void visitTextItem(TextItem item) {
      ListUtils.addAndGetIndex(this.addedItems, item);
   }

   @Override
   public final void visitTextRun2(TextRun2 item) {
      ListUtils.addAndGetIndex(this.addedItems, item);
   }

   @Override
   public final void enterPathNode(PathNode item) {
      ListUtils.addAndGetIndex(this.addedItems, item);
   }

   @Override
   public final void visitNameFormatter(NameFormatter item) {
      ListUtils.addAndGetIndex(this.addedItems, item);
   }

   @Override
   public final void visitDisplayNode(DisplayNode item) {
      ListUtils.addAndGetIndex(this.addedItems, item);
   }

   @Override
   public final void visitLabelNode(LabelNode item) {
      ListUtils.addAndGetIndex(this.addedItems, item);
   }

   public static GraphicsState6[] splitElement(GraphicsState6 element, int mask) throws Exception {
      ElementSplitter splitter = new ElementSplitter(mask);
      element.visitChildren(splitter);
      GraphicsState6[] parts = new GraphicsState6[2];
      // With no match, the element itself is the first part and the second part is null.
      if (splitter.matchedItems.size() == 0) {
         parts[0] = element;
         parts[1] = null;
         return parts;
      } else {
         // Each matched item's owner is saved at the same index so the item can be reattached to
         // it later.
         CompositeNode2[] owners = new CompositeNode2[splitter.matchedItems.size()];

         // Detach the matched items before copying, then put them back afterwards
         for (int i = 0; i < splitter.matchedItems.size(); i++) {
            CloneableContent item = splitter.matchedItems.get(i);
            owners[i] = item.getOwner();
            owners[i].removeAt(owners[i].indexOfChild(item));
         }

         // The copy is taken while the matched items are detached, so it holds none of them.
         parts[0] = (GraphicsState6) element.copyWith(true);

         // Each recorded item is removed from the original; items with no owner, or not found
         // under it, are skipped.
         for (CloneableContent item : splitter.addedItems) {
            if (item != null && item.getOwner() != null) {
               int index = item.getOwner().indexOfChild(item);
               if (index >= 0) {
                  item.getOwner().removeAt(index);
               }
            }
         }

         // Reattaches each matched item to its saved owner with addChild rather than at its former
         // index.
         for (int i = 0; i < splitter.matchedItems.size(); i++) {
            owners[i].addChild(splitter.matchedItems.get(i));
         }

         parts[1] = element;
         return parts;
      }
   }
}
