/*
 * Holds TypedValue3 items in an IntMap keyed by type code, along with a name, an index and sealed
 * and frozen flags. addItem skips null items. deepCopy clones shallowly and then refills a fresh
 * IntMap with copies of each item, so name, index and flags carry over while the item maps are
 * separate. Iteration runs through ItemIterator over the IntMap cursor, which rejects remove.
 */
package app.layout;

import app.core.IntMap;
import java.util.Iterator;

public final class ElementMap2 implements Cloneable, Iterable<TypedValue3> {
   public IntMap<TypedValue3> items;
   public int index;
   public String name;
   public boolean sealed;
   public boolean frozen;
   /**
    * The rectangle the effects are laid around; ShapeConverter2 grows it by the shape's effect
    * extent when it is not empty. Empty until set; copies share it.
    */
   public app.core.Rect2 offset = new app.core.Rect2();

   /**
    * The no-argument form creates a map that is neither sealed nor frozen.
    */
   public ElementMap2() {
      this(false, false);
   }

   public static IntMap<TypedValue3> itemsOf(ElementMap2 map) {
      return map.items;
   }

   public final Object cloneShallow() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final boolean isFrozen() {
      return this.frozen;
   }

   public final ElementMap2 deepCopy() {
      ElementMap2 copy = (ElementMap2)this.cloneShallow();
      copy.items = new IntMap<>();

      TypedValue3 item;
      // Copies are re-added through addItem, so each lands under its own type code.
      for(Iterator iterator = this.items.values().iterator(); iterator.hasNext(); copy.addItem(item.copy())) {
         item = (TypedValue3)iterator.next();
      }

      return copy;
   }

   public final boolean isSealed() {
      return this.sealed;
   }

   public final void setIndex(int i) {
      this.index = i;
   }

   /**
    * Lookup is by type code, not by position, since addItem keys items by getTypeCode.
    */
   public final TypedValue3 getItem(int i) {
      return (TypedValue3)this.items.get(i);
   }

   public final void setName(String s) {
      this.name = s;
   }

   public final int getCount() {
      return this.items.size();
   }

   public final void addItem(TypedValue3 item) {
      if (item != null) {
         // Null items are skipped, so getCount never counts them.
         this.items.put(item.getTypeCode(), item);
      }
   }

   @Override
   public final Iterator<TypedValue3> iterator() {
      return new ItemIterator(this);
   }

   public final int getIndex() {
      return this.index;
   }

   public final String getName() {
      return this.name;
   }

   public final app.core.Rect2 getOffset() {
      return this.offset;
   }

   public ElementMap2(boolean isSealed, boolean frozen) {
      this.items = new IntMap<>();
      this.sealed = isSealed;
      this.frozen = frozen;
   }

   public static final class ItemIterator implements Iterator {
      public IntMap<TypedValue3>.Cursor cursor;

      public ItemIterator(ElementMap2 map) {
         this.cursor = ElementMap2.itemsOf(map).cursor();
      }

      @Override
      public final boolean hasNext() {
         return this.cursor.hasNext();
      }

      @Override
      public final void remove() {
         throw new UnsupportedOperationException();
      }

      @Override
      public final Object next() {
         return (TypedValue3)this.cursor.value();
      }
   }
}
