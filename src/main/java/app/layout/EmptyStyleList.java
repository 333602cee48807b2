/*
 * A collection that stays empty. The count is 0, indexOf gives -1 and getByName gives null.
 * Iteration yields nothing and clearItems does nothing. Reading by index, adding, inserting,
 * removing or creating a range throws IllegalStateException.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;

public final class EmptyStyleList implements ItemCollection3 {
   @Override
   public final int getCount() {
      return 0;
   }

   @Override
   public final int indexOf(TreeNode2 item) {
      return -1;
   }

   @Override
   public final XmlElement2 getByName(String name) {
      return null;
   }

   @Override
   public final TreeNode2 getAt(int index) {
      throw new IllegalStateException();
   }

   @Override
   public final void addItem(TreeNode2 item) {
      throw new IllegalStateException();
   }

   @Override
   public final void insertAt(int index, TreeNode2 item) {
      throw new IllegalStateException();
   }

   @Override
   public final void clearItems() {
   }

   @Override
   public final void removeItem(TreeNode2 item) {
      throw new IllegalStateException();
   }

   @Override
   public final Iterator<TreeNode2> iterator() {
      // A new empty list is made on each call, so the returned iterator has no elements.
      return new ArrayList<TreeNode2>().iterator();
   }

   @Override
   public final XmlElement2 createRange(String name, int start, int end) {
      throw new IllegalStateException();
   }
}
