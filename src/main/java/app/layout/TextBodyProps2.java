/*
 * Holds a list of Paragraph items together with options and properties that are created lazily.
 * The getters build empty objects on first access, so they never return null, although the fields
 * themselves may still be null. deepCopy starts from a shallow clone and replaces each non-null
 * part with its own copy.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class TextBodyProps2 implements Cloneable {
   public ArrayList<Paragraph> items;
   public TextBodyProps options;
   public ListStyle properties;

   /**
    * Since the class implements Cloneable, Object.clone does not throw here. The checked exception
    * is only wrapped to keep the signature unchecked.
    */
   public final Object duplicate() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   public final ArrayList<Paragraph> getItems() {
      if (this.items == null) {
         this.items = new ArrayList<>();
      }

      return this.items;
   }

   public final void setOptions(TextBodyProps options) {
      this.options = options;
   }

   /**
    * The item is attached to this holder before it is added, so it always points at the holder
    * whose list contains it.
    */
   public final void addItem(Paragraph item) {
      item.attachTo(this);
      ListUtils.addAndGetIndex(this.getItems(), item);
   }

   public final TextBodyProps getOptions() {
      if (this.options == null) {
         this.options = new TextBodyProps();
      }

      return this.options;
   }

   public final ListStyle getProperties() {
      if (this.properties == null) {
         this.properties = new ListStyle();
      }

      return this.properties;
   }

   public final TextBodyProps2 deepCopy() {
      TextBodyProps2 copy = (TextBodyProps2)this.duplicate();
      if (this.properties != null) {
         copy.properties = this.properties.deepCopy();
      }

      if (this.options != null) {
         copy.options = this.options.deepCopy();
      }

      if (this.items != null) {
         // The shallow clone still shares the original's items list, so a new list is needed
         // before calling addItem. Without it, the copies would be appended to the original's
         // list.
         copy.items = new ArrayList<>(this.items.size());

         for (Paragraph item : this.items) {
            copy.addItem(item.copy());
         }
      }

      return copy;
   }
}
