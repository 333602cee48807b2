/*
 * A list type specialized to TreeNode4 elements.
 */
package app.core;

public final class TreeNodeList extends ObjectList2<TreeNode4> {
}
