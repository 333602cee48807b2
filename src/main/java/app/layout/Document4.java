/*
 * Holds one root ParaContext, created empty by the constructor. copy starts from the shallow clone
 * made by duplicate, then swaps in a copied root and copied extensions, so the result shares
 * neither with the original.
 */
package app.layout;

public final class Document4 extends ExtendableElement implements Cloneable  {


   public final Object duplicate() {
      try {
         return clone();
      }
      catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public ParaContext root;

   public Document4() {
      this.root =new ParaContext();
   }

   public final Document4 copy() {
      final Document4 result = (Document4) this.duplicate();
      // A null root stays null in the copy, because the clone already carries that null.
      if (this.root != null) {
         result.root = this.root.copy();
      }
      result.setExtensions(this.copyExtensions());
      return result;
   }

   public final ParaContext getRoot() {
      return this.root;
   }
}
