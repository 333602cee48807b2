/*
 * Binary tree node holding an int height and a range that starts at (0, 0).
 */
package app.core;

public final class TreeNode5 {
   public TreeNode5 left;
   public TreeNode5 right;
   public int height;
    public LongPair range = new LongPair(0L, 0L);
}
