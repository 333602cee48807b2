/*
 * Mutable pair of a name and an index. duplicate returns a shallow Object.clone copy, so both
 * objects refer to the same name string. Since the class implements Cloneable, the catch branch
 * only rethrows as IllegalStateException.
 */
package app.layout;

public final class NamedValue3 implements Cloneable {
   public String name;
   public int index;

   public NamedValue3() {
   }

   public NamedValue3(String name, int index) {
      this.name = name;
      this.index = index;
   }

   public final int getIndex() {
      return this.index;
   }

   public final String getName() {
      return this.name;
   }

   public final Object copyObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final NamedValue3 duplicate() {
      return (NamedValue3)this.copyObject();
   }
}
