package app.layout;

// Numeric CSS value holding a double.
public final class NumberValue2 extends CssToken
{
    public double value;

    /**
     * Type 3 is passed to the base class. The double is kept apart from the source text.
     */
    public NumberValue2(String text, double value)
    {
        super(text, 3);
        this.value = value;
    }

    public final double getValue()
    {
        return this.value;
    }
}
