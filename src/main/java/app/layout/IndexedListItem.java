/*
 * A text block whose text is its stored name and which is never empty; weight and height both
 * equal index plus one, so index 0 gives 1.
 */
package app.layout;

public final class IndexedListItem extends TextBlock {
   public String name;

   public IndexedListItem(int index, String text) {
      super(index, 1);
      this.name = text;
   }

   @Override
   public final String getText() {
      return this.name;
   }

   @Override
   public final double getWeight() {
      return (float)(this.getIndex() + 1);
   }

   @Override
   public final float getHeight() {
      return (float)(this.getIndex() + 1);
   }

   @Override
   public final boolean isEmpty() {
      return false;
   }
}
