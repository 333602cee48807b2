/*
 * Mutable set of state values whose copy returns a field-by-field clone from Object.clone.
 * Primitives become independent, while the style reference is shared between copies.
 */
package app.layout;

public final class StateSnapshot implements Cloneable {
   public int count = 0;
   public boolean enabled = false;
   public boolean visible;
   public boolean flagged = false;
   public boolean locked = false;
   public Acceptor style = null;
   public float weight = 0.0F;
   public int level = 0;

   public final Object cloneObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final StateSnapshot copy() {
      return (StateSnapshot)this.cloneObject();
   }
}
