/*
 * A document node with a name and an outline level, which also acts as a counter and a named item.
 * The counter's getCount and setValue read and write the outline level, and the named item's name
 * maps to the name field through the null-checking setter.
 */
package app.layout;

public class NamedNode extends Node5 implements Counter, NamedItem
{

    /**
     * Starts empty; both setters reject null, while the one-argument constructor keeps the empty
     * default.
     */
    public String name = "";
    /**
     * The outline level defaults to 2 and no setter checks its range.
     */
    public int outlineLevel = 2;

    public NamedNode(Document3 document)
    {
        super(document);
    }

    public NamedNode(Document3 document, String name)
    {
        super(document);
        app.core.ArgChecks.checkNotNull(name, "name");
        this.name = name;
    }

    public final void setOutlineLevel(int outlineLevel1)
    {
        outlineLevel = outlineLevel1;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception
    {
        // Visiting calls visitNamedNode and turns its result into whether the walk continues.
        return Node5.isVisitContinue(visitor.visitNamedNode(this));
    }

    public final void setName3(String name1)
    {
        app.core.ArgChecks.checkNotNull(name1, "name");
        name = name1;
    }

    public final int getOutlineLevel()
    {
        return outlineLevel;
    }

    @Override
    public int getNodeType()
    {
        return 0xA;
    }

    @Deprecated
    @Override
    public int getCount()
    {
        return outlineLevel;
    }

    @Deprecated
    @Override
    public void setValue(int value)
    {
        this.outlineLevel = value;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String value)
    {
        setName3(value);
    }

}
