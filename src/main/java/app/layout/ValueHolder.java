/*
 * Wraps an ElementNode4 with value equality. equals needs the exact ValueHolder class and compares
 * the wrapped values through compareValues with a null second argument. hashCode uses the wrapped
 * value's hash, or 0 when it is null.
 */
package app.layout;

import app.core.ObjectUtils;

public class ValueHolder {
   public ElementNode4 value;

   public ValueHolder(ElementNode4 value) {
      this.value = value;
   }

   public final ElementNode4 getValue() {
      return this.value;
   }

    @Override
   public boolean equals(Object other) {
      if (ObjectUtils.sameRef(null, other)) {
         return false;
      } else if (ObjectUtils.sameRef(this, other)) {
         return true;
      } else if (other.getClass() != ValueHolder.class) {
         return false;
      } else {
         ValueHolder holder = (ValueHolder)other;
         if (ObjectUtils.sameRef(null, holder)) {
            return false;
         } else if (ObjectUtils.sameRef(this, holder)) {
            return true;
         } else {
            return this.value.compareValues(holder.value, null);
         }
      }
   }

    @Override
   public int hashCode() {
      return this.value != null ? this.value.hashCode() : 0;
   }
}
