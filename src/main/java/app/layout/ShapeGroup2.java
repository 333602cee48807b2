/*
 * Element with type code 5 holding a name, a description, child elements and a frame, and accept
 * dispatches it to visitShapeGroup. The frame is created in the constructor and has no setter.
 * children stays null until setChildren is called.
 */
package app.layout;

public final class ShapeGroup2 extends Element3
{
    public CellMetrics2 frame;
    public String description;
    public String name;

    @Override
    public void accept(ElementVisitor2 visitor)
    {
        visitor.visitShapeGroup(this);
    }

    public Element3[] children;

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public Element3[] getChildren()
    {
        return this.children;
    }

    public void setChildren(Element3[] value)
    {
        this.children = value;
    }

    public CellMetrics2 getFrame()
    {
        return this.frame;
    }

    public ShapeGroup2()
    {
        this.frame = new CellMetrics2();
    }

    @Override
    public int getTypeCode()
    {
        return 5;
    }
}
