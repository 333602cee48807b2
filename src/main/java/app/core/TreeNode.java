/*
 * A mutable tree node holding a parent link, depth, index, flag and payload. addChild is the only
 * place that sets depth, so depths stay correct only when nodes are attached top-down. detach
 * clears the parent link but leaves the node in its former parent's children list.
 */
package app.core;

import java.util.ArrayList;

public final class TreeNode {
   public TreeNode parent;
   /**
    * Never set by addChild; callers assign it through setIndex.
    */
   public int index;
   public int depth;
   public boolean flag;
   public Object payload;
   public ArrayList<TreeNode> children = new ArrayList<>();

   public final Object getPayload() {
      return this.payload;
   }

   public final boolean isFlag() {
      return this.flag;
   }

   public final ArrayList<TreeNode> getChildren() {
      return this.children;
   }

   public final void resetDepth() {
      this.depth = 0;
   }

   public final int getDepth() {
      return this.depth;
   }

   public final int getIndex() {
      return this.index;
   }

   public final void detach() {
      this.parent = null;
   }

   public final TreeNode getParent() {
      return this.parent;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final void addChild(TreeNode child) {
      child.parent = this;
      // Only the direct child's depth is updated, so grandchildren that were already attached keep
      // their old depth.
      child.depth = this.depth + 1;
      // The index returned by the list append is ignored here.
      ListUtils.addAndGetIndex(this.children, child);
   }

   public final void setFlag(boolean flag) {
      this.flag = flag;
   }

   public final void setPayload(Object payload) {
      this.payload = payload;
   }
}
