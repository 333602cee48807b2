/*
 * Describes the non-inherited "content" property, whose initial value is a one-item list holding
 * normal. rewriteValue resets any value to normal unless the item spec is reversed. createRule
 * never builds a rule: it sets the counter to zero and returns null.
 */
package app.layout;

import app.core.IntHolder;

public final class ContentProperty extends AbstractStyleSelector {
   public ContentProperty() {
      super("content", false, new PropertyValueList(new ElementList2(DecorationKind.normal)));
   }

   @Override
   public final PropertyValueList rewriteValue(PropertyValueList value, ItemSpec spec) {
      if (!spec.isReversed()) {
         return new PropertyValueList(new ElementList2(DecorationKind.normal));
      } else {
         // Example: a reversed spec turns [normal] into [none]; [none], or any list with more than
         // one item, is returned unchanged.
         return value.size() == 1 && value.get(0).matches(DecorationKind.normal) ? new PropertyValueList(new ElementList2(DecorationKind.none)) : value;
      }
   }

   @Override
   public final PropertyValueList matchFamily(ElementList2 values) {
      return new PropertyValueList(values);
   }

   @Override
   public final StyledRunKey createRule(ElementList2 values, int index, boolean important, IntHolder counter) {
      counter.set(0);
      return null;
   }
}
