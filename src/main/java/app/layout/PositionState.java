package app.layout;

/**
 * Holds position data belonging to a paragraph node.
 */
public final class PositionState
{
    /**
     * The constructor sets only the owner; node, index and count stay null, 0 and 0 until
     * assigned.
     */
    public LayeredAttributes node;
    public int index;
    public int count;
    public ObjectInterner owner;

    /**
     * A new instance on a paragraph node.
     *
     * @param paragraphNode the paragraph node
     */
    public PositionState(ObjectInterner paragraphNode)
    {
        this.owner = paragraphNode;
    }

    /**
     * @return the paragraph node (the owner of this state).
     */
    public final ObjectInterner getOwner()
    {
        return this.owner;
    }
}
