package app.layout;

/**
 * Plain holder for a front and back node position with their names.
 */
public final class FormattingSnapshot
{
	public Node2 frontNode;
	public int frontIndex;
	public Node2 backNode;
	public int backIndex;
	public String frontName;
	public String backName;
}
