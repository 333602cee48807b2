/*
 * Decides which properties to copy when two nodes are combined, and tags the combined nodes with
 * the style fetched by key 85. A key is copied when it is in a fixed set or the base copier
 * accepts it. It is also copied when the source style, or style 85, holds a value for it that also
 * matches style 65 and the node's run value. combine applies the changes and then tags each
 * structured node in the result.
 */
package app.layout;

import app.core.ComponentLocator;

public final class ElementFilter extends AbstractFieldCopier implements Combiner {
   public ElementFilter(int id, StyleCollection styles) {
      super(id, styles);
   }

   @Override
   public final boolean shouldCopy(int key, Object value, StructuredNode node) {
      boolean result = key == 60 || key == 70 || key == 140 || key == 160 || key == 250 || key == 260 || key == 500 || key == 510 || key == 520;
      result = result || super.shouldCopy(key, value, node);
      result = result || this.matchesProperty(this.getPropertyByKey(85), key, node);
      return result || this.matchesProperty(this.getSource(), key, node);
   }

   public final boolean matchesProperty(Style2 style, int key, StructuredNode node) {
      if (style == null) {
         return false;
      } else {
         // A BoolEx value counts as a match at once, with no comparison.
         Object value = style.findProperty(key, false);
         if (value == null) {
            return false;
         } else if (value instanceof BoolEx) {
            return true;
         } else {
            Style2 baseStyle = this.getPropertyByKey(65);
            Object baseValue = null;
            if (baseStyle != null) {
               // These keys are looked up without inheritance
               boolean inherit = true;
               // The keys listed below are read from the base style without inheritance; any other
               // key is read with it.
               switch (key) {
                  case 12:
                  case 13:
                  case 14:
                  case 15:
                  case 890:
                  case 10010:
                     inherit = false;
               }

               baseValue = baseStyle.findProperty(key, inherit);
            }

            // Both checks must pass. For example, a value equal to style 65's but different from
            // the node's run value returns false.
            if (value.equals(baseValue)) {
               baseValue = node.getRunProperties2().getOrDefault(key);
               return value.equals(baseValue);
            } else {
               return false;
            }
         }
      }
   }

   public final Style2 getPropertyByKey(int key) {
      // Returns null when there is no source; otherwise fetches the keyed style from the source's
      // style sheet.
      return this.getSource() != null ? this.getSource().getStyleSheet().fetchStyle(key, true) : null;
   }

   @Override
   public final Node5 combine(Node5 first, Node5 second, boolean flag, PairVisitor2 visitor) throws Exception {
      Node5 combined = this.applyChanges(first, second);

      // Walks the range from combined to itself and sets style 85 on each structured node found.
      for (Node5 child : new NodeRange3(combined, combined)) {
         StructuredNode structured = ComponentLocator.locate(child, StructuredNode.class);
         if (structured != null) {
            structured.getLayoutCache().setCharacterStyleById(85);
         }
      }

      return combined;
   }

   @Override
   public final void applyProperties(StructuredNode target, StructuredNode source) {
      this.copyMatchingProperties(target, source);
   }
}
