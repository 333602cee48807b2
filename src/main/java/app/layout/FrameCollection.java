package app.layout;

public final class FrameCollection extends NodeCollection<DrawingShape>
{
    public FrameCollection(ParentNode parentNode) {
        super(parentNode, 18, true);
    }

    /**
     * Gets the item at the specified index.
     */
    public final DrawingShape getAt(int index)
    {
        return (DrawingShape) super.getNodeAt(index);
    }

    @Override
    public final Node5 getNodeAt(int index)
    {
        return this.getAt(index);
    }

    @Override
    public final Node5[] toArray2()
    {
        // The array's runtime type is DrawingShape[], so storing any other Node5 into it throws
        // ArrayStoreException.
        return (DrawingShape[]) this.toList().toArray(new DrawingShape[0]);
    }

}
