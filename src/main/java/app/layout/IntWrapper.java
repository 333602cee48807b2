/*
 * Decoration that carries one mutable int value through a getter and setter.
 */
package app.layout;

public class IntWrapper extends Decoration
{
    public int value;

    public final int getValue()
    {
        return this.value;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }
}
