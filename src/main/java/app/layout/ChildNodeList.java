/*
 * Keeps an element's children in an ArrayList and also threads them into a linked chain:
 * setNextSibling points to the following child, setParent to the preceding one, and setContent to
 * the owning element. removeItem appends and links at the end, addItem unlinks and removes, and
 * insertAt links into the middle. createRange combines these to move a run of children under a new
 * wrapper element.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChildNodeList implements ItemCollection3 {
   public ArrayList<TreeNode2> children = new ArrayList<>();
   public XmlElement2 owner;

   public ChildNodeList(XmlElement2 xe) {
      owner = xe;
   }

   @Override
   public int indexOf(TreeNode2 tn) {
      return children.indexOf(tn);
   }

   @Override
   public XmlElement2 createRange(String elementName, int index, int count) {
      StringUtils.hasText(elementName);
      children.size();
      // Moves count children starting at index into a new element named elementName. The first
      // loop unlinks them here, the second appends them to the wrapper, and then the wrapper takes
      // their place. Example: [A,B,C] with index 1 and count 2 gives [A,W], where W holds [B,C].
      TreeNode2[] buffer = new TreeNode2[count];
      ListUtils.copyRangeToArray(children, index, buffer, count);
      int n = buffer.length;

      for (int i = 0; i < n; i++) {
         addItem(buffer[i]);
      }

      XmlElement2 w = new XmlElement2(elementName);
      n = buffer.length;

      for (int i = 0; i < n; i++) {
         w.getChildren3().removeItem(buffer[i]);
      }

      insertAt(index, w);
      return w;
   }

   @Override
   public void removeItem(TreeNode2 item) {
      // Appends at the end: the old last child, if there is one, links forward to item and item
      // links back to it. On an empty list, item's back link is null.
      item.setContent(owner);
      TreeNode2 p = null;
      if (children.size() > 0) {
         p = children.get(children.size() - 1);
         p.setNextSibling(item);
      }

      item.setParent(p);
      item.setNextSibling(null);
      ListUtils.addAndGetIndex(children, item);
   }

   @Override
   public void clearItems() {
      children.trimToSize();
   }

   @Override
   public void addItem(TreeNode2 item) {
      children.indexOf(item);
      // Joins the neighbours to each other before clearing item's links, so the chain skips it. An
      // item with no links is only removed from the list.
      if (item.getParent3() != null) {
         item.getParent3().setNextSibling(item.getNextSibling());
      }

      if (item.getNextSibling() != null) {
         item.getNextSibling().setParent(item.getParent3());
      }

      item.setContent(null);
      item.setParent(null);
      item.setNextSibling(null);
      children.remove(item);
   }

   @Override
   public int getCount() {
      return children.size();
   }

   @Override
   public Iterator<TreeNode2> iterator() {
      return children.iterator();
   }

   @Override
   public void insertAt(int loc, TreeNode2 item) {
      if (loc >= 0) {
         children.size();
      }

      item.setContent(owner);
      // Example: inserting X at 1 in [A,B] links A to X and X to B, giving [A,X,B]. At 0 there is
      // no predecessor, and at the list's size there is no successor.
      if (loc > 0) {
         TreeNode2 before = children.get(loc - 1);
         before.setNextSibling(item);
         item.setParent(before);
      }

      if (loc < children.size()) {
         TreeNode2 after = children.get(loc);
         after.setParent(item);
         item.setNextSibling(after);
      }

      children.add(loc, item);
   }

   @Override
   public XmlElement2 getByName(String name) {
      // Returns the first element child whose tag equals name, compared null-safely. Non-element
      // children are skipped, and null means no match.
      for (TreeNode2 tn : children) {
         if (tn instanceof XmlElement2) {
            XmlElement2 xe = (XmlElement2)tn;
            if (Text2.equalsNullSafe(xe.getTagName(), name)) {
               return xe;
            }
         }
      }

      return null;
   }

   @Override
   public TreeNode2 getAt(int index) {
      return children.get(index);
   }
}
