/*
 * Reads one value that is either an inline color or an int index into the page layout table. read
 * must run before current, which either wraps the color in a new ValueHolder4 or looks the index
 * up.
 */
package app.core;

public final class ValueReader
{
    public ValueReader(LayoutEngine win)
    {
        this.source = win;
        this.meta = this.source.getLineLayout();
        this.reader = this.source.getMeasurer();
        this.table = this.source.getPageLayout();
    }

    public void read() throws Exception
    {
        // isConst flag
        isConstant = (meta.getBuffer().testBit(0));

        // Bit 0 of the line layout buffer picks the form. Only the chosen field is updated, so the
        // other keeps its earlier value.
        if (isConstant)
            value = reader.readColor();
        else
            index = reader.readInt32();
    }

    public GraphicsObject current()
    {
        if (isConstant)
            return new ValueHolder4(value);
        else
            return table.getObject(index);
    }

    public PageLayout table;

    public LayoutEngine source;

    public PacketHeader meta;

    public FontDataReader reader;

    public Color2 value;

    public int index;

    public boolean isConstant;
}
