/*
 * Holds three nodes and an index together as one mutable record; only the index and the first node
 * have getters, and the other fields are read directly.
 */
package app.layout;

public class Triplet
{
    public Node5 first;
    public Node5 second;
    public Node5 third;
    public int index;

    public Triplet(Node5 first, Node5 second, Node5 third, int index)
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

    public Node5 getFirst()
    {
        return first;
    }
}
