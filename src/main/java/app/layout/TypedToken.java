/*
 * Abstract base carrying an integer type given to the constructor and read through getType.
 */
package app.layout;

public abstract class TypedToken
{
    public int type;

    public TypedToken(int type)
    {
        this.type = type;
    }

    public final int getType()
    {
        return type;
    }
}
