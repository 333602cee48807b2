/*
 * A plain holder for a front node and a back node, each with an index and a name.
 */
package app.layout;

public final class FormattingSnapshot
{
	public Node5 frontNode;
	public int frontIndex;
	public Node5 backNode;
	public int backIndex;
	public String frontName;
	public String backName;
}
