/*
 * Pairs a start and an end TreeNode5 with a LongPair of bounds that starts at zero.
 */
package app.core;

public final class Segment2 {
	public TreeNode5 start;

	public TreeNode5 end;

	public LongPair bounds = new LongPair(0L, 0L);

}
