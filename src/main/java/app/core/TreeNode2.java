/*
 * Tree record in which tag holds the parent link, set by the constructor, setParent or reset,
 * alongside next, name and text.
 */
package app.core;

public final class TreeNode2
{
    public TreeNode2(TreeNode2 source, int nextValue, String val1, String val2)
    {
        tag = source;
        next = nextValue;
        name = val1;
        text = val2;
    }

    public final void setParent(TreeNode2 value)
    {
        tag = value;
    }

    /**
     * Same assignments as the constructor, plus child reset to 0, so a reused node keeps no old
     * child value.
     */
    public final void reset(TreeNode2 source, int nextValue, String val1, String val2)
    {
        tag = source;
        next = nextValue;
        name = val1;
        text = val2;
        child = 0;
    }

    public String value;
    public TreeNode2 tag;
    public int next;
    public String name;
    public String text;
    public int child;

    public String label;
}
