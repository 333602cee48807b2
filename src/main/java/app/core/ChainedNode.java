/*
 * Keeps a chain of entries, each new entry inserted ahead of the previous head, ending at this
 * node.
 */
package app.core;

public abstract class ChainedNode extends app.core.DocumentVisitor2
{
	public DocumentVisitor2 tail;

	public ChainedNode()
	{
		this.tail = this;
	}

	public final void insertBefore(VisitorNode entry)
	{
		entry.setNext(this.tail);
		this.tail = entry;
	}
}
