package app.layout;

/**
 * Groups three nodes with an integer index; the fields are public and can be set directly.
 */
public class Triplet
{
    public Node2 first;
    public Node2 second;
    public Node2 third;
    public int index;

    public Triplet(Node2 first, Node2 second, Node2 third, int index)
    {
        this.first = first;
        this.second = second;
        this.third = third;
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    public Node2 getFirst()
    {
        return first;
    }
}
