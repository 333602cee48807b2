package app.layout;

/**
 * A text node carrying one extra label string, exposed through getLabel2 and setLabel2, and the
 * text properties of a date style.
 */
public final class LabeledItem extends TextNode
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

    /**
     * The text properties of the style (its language and text formatting), or null when it has
     * none.
     */
    public TextProperties2 textProperties;

    public final TextProperties2 getTextProperties()
    {
        return textProperties;
    }

    public final void setTextProperties(TextProperties2 value)
    {
        textProperties = value;
    }
}
