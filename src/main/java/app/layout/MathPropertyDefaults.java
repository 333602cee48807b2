/*
 * Widens the base selectability rule so that a math node of type 33 whose style kind is 14 is also
 * selectable, and reports kind 13.
 */
package app.layout;

public final class MathPropertyDefaults extends PropertyDefaults {
   @Override
   public final boolean isSelectable(Node5 node) {
      if (super.isSelectable(node)) {
         return true;
      } else {
         return node.getNodeType() == 33 && ((MathNode) node).getStyle().getKind() == 14;
      }
   }

   @Override
   public final int getKind() {
      return 13;
   }
}
