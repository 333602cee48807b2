/*
 * Node that owns an ordered list of child nodes and passes operations down to them. Copying
 * duplicates each child recursively, and setContent reaches every descendant. close sets a closed
 * flag that no method here clears.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public class GroupNode2 extends CopyableNode2 {
   public PropertyDefaults owner;
   public ArrayList<CopyableNode2> children = new ArrayList<>();
   public boolean closed;

   public GroupNode2(PropertyDefaults owner, ShapeProperties3 properties) {
      this.setProperties(properties);
      this.owner = owner;
   }

   public GroupNode2(PropertyDefaults owner) {
      this(owner, new ShapeProperties3());
   }

   public final ArrayList<CopyableNode2> getChildren() {
      return this.children;
   }

   public final void addChild(CopyableNode2 child) {
      ListUtils.addAndGetIndex(this.children, child);
   }

   public final PropertyDefaults getOwner() {
      return this.owner;
   }

   @Override
   public final CopyableNode2 copy() {
      GroupNode2 result = (GroupNode2)super.copy();
      if (this.children != null) {
         // The copy gets its own list of child copies, so adding children to one group leaves the
         // other group's list unchanged.
         result.children = new ArrayList<>(this.children.size());

         for (CopyableNode2 child : this.children) {
            result.addChild(child.copy());
         }
      }

      return result;
   }

   @Override
   public final void setContent(Paragraph paragraph) {
      // Sets the paragraph on this node first, then on each child, which recurses through nested
      // groups.
      super.setContent(paragraph);

      for (CopyableNode2 child : this.children) {
         child.setContent(paragraph);
      }
   }

   public final void close() {
      this.closed = true;
   }

   public final boolean isClosed() {
      return this.closed;
   }
}
