/*
 * Base for properties that take exactly one token, judged by the subclass's matches. matchFamily
 * accepts only a one-item list and returns null otherwise. createRule parses the item at the given
 * index. On success it sets the counter to 1 and returns a new rule; on rejection it sets the
 * counter to 0 and returns null. A null initial value leaves the property with no default list.
 */
package app.layout;

import app.core.IntHolder;

public abstract class SimpleProperty extends AbstractStyleSelector {
   public SimpleProperty(String name, boolean inherited, DecorationKind initialValue) {
      super(name, inherited, initialValue != null ? new PropertyValueList(initialValue) : null);
   }

   @Override
   public final PropertyValueList matchFamily(ElementList2 values) {
      if (values.getCount() == 1) {
         return this.parseValue(values.getItem(0));
      }
      return null;
   }

   @Override
   public final StyledRunKey createRule(ElementList2 values, int index, boolean important, IntHolder counter) {
      PropertyValueList parsed = this.parseValue(values.getItem(index));
      if (parsed != null) {
         counter.set(1);
         return new StringStyleProperty(this.getName(), parsed, important);
      }
      counter.set(0);
      return null;
   }

   public final PropertyValueList parseValue(DecorationKind value) {
      if (this.matches(value)) {
         return new PropertyValueList(value);
      }
      return null;
   }

   public abstract boolean matches(DecorationKind value);
}
