package app.layout;

/**
 * A date style carrying one extra label string, exposed through getLabel2 and setLabel2.
 */
public final class LabeledItem extends ShapeNode4
{

    public LabeledItem()
    {
    }

    public final String getLabel2()
    {
        return label3;
    }

    public final void setLabel2(String value)
    {
        label3 = value;
    }

    public String label3;
}
