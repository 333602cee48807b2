/*
 * Mutable tree-node record with a depth, two flags, a parent of the same type and left and right
 * children of type TreeNode5.
 */
package app.core;

public final class TreeNode4
{
	public int depth;

	public boolean marked;

	public TreeNode4 parent;

	public TreeNode5 left;

	public TreeNode5 right;

	public boolean visited;
}
