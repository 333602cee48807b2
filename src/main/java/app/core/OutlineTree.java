/*
 * Builds a tree of level-numbered nodes added in document order, like an outline. The tail field
 * holds the last attached node, and a new node becomes a child of the nearest earlier node whose
 * level is lower. A node's level comes either from nameIndex, built at construction from the
 * source's items under formatted names, or from a PointOp's level plus one. A node whose level is
 * not above the root's level 0 is detached instead of attached.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class OutlineTree {
   public TreeNode root;
   public TreeNode tail;

   public GraphicsState3 source;
   public IndexedMap<Integer> nameIndex =
      new IndexedMap<Integer>(false);

   public OutlineTree(GraphicsState3 value) {
      this.source = value;

      this.root = new TreeNode();
      root.setIndex(0);
      root.resetDepth();

      this.tail = this.root;
      
      indexEntries();
   }
   
   public final void indexEntries() {
      Iterator<Map.Entry<String,Integer>> iter = 
         source.getItems().iterator();
      while (iter.hasNext()) {
         Map.Entry<String,Integer> e = iter.next();         

         String val = NameFormatter.formatName(e.getKey());
         nameIndex.put(val, e.getValue());
      }
   }
   
   public final TreeNode getRoot() {
      return this.root;
   }

   public final void attachNode(TreeNode node) {
      if (node.getIndex() <= root.getIndex()) {
         node.detach();
         return;
      }
      // The flag is set only for levels up to the source's height.
      node.setFlag(node.getIndex() <= source.getHeight());
      // Climbs from the tail until it reaches a lower level. For example, after levels 1, 2, 3 a
      // new level-2 node climbs to the level-1 node. The climb stops at the root at the latest,
      // because the root has index 0 and index 0 was rejected above.
      while (node.getIndex() <= tail.getIndex()) {
         tail = tail.getParent();
      }
      
      // fill missing levels with intermediate nodes
      if (source.isVisible()) {
         // When the source is visible, skipped levels get intermediate parents whose index equals
         // their depth, so a node two levels deeper than the tail receives one intermediate
         // parent.
         while (node.getIndex() > (tail.getDepth() + 1)) {
            TreeNode intermediate = new TreeNode();
            tail.addChild(intermediate);
            intermediate.setIndex(intermediate.getDepth());
            intermediate.setFlag(intermediate.getDepth() <= source.getHeight());
            tail = intermediate;
         }
      }
      tail.addChild(node);
      tail = node;
   }
   
   public final boolean addNamedNode(NameFormatter section, Object value) {
      int index = 
         (nameIndex.containsKey(section.getName()))
            ? nameIndex.get(section.getName())
            : source.getDepth();
      
      // Names not found in nameIndex fall back to the source's depth. A resolved level of 0, or an
      // optional section, adds nothing and returns false.
      if (index == 0 || section.isOptional()) { return false; }
      
      TreeNode node = new TreeNode();
      node.setIndex(index);
      node.setPayload(value);
      attachNode(node);
      return true;
   }
   
   public final boolean addIndexedNode(PointOp label, Object value)
   {
      // Levels at or beyond the source's width are refused. Accepted nodes are placed one level
      // below their label level, keeping level 0 free for the root.
      if (label.getLevel() >= source.getWidth()) {
         return false;
      }
      
      TreeNode node = new TreeNode();
      node.setIndex(label.getLevel() + 1);
      node.setPayload(value);
      attachNode(node);
      
      return true;
   }
}
