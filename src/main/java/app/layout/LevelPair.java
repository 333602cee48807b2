/*
 * Holds an integer type and value pair in which type 2 stands for a zero value. Setting a zero
 * value switches the type to 2, setting any other value moves a type 2 back to 0, and setting type
 * 2 zeroes the value. Both setters first call clearResource. Copies are shallow clones, and
 * equality and hashing use both fields.
 */
package app.layout;

public final class LevelPair extends ResourceHolder implements Duplicable, Cloneable
{
    public int value;
    public int type;

    public LevelPair(int type, int value)
    {
        // The order matters: setValue runs last, so a zero value overrides the type passed in. For
        // example, (5, 0) ends as type 2, and (2, 7) ends as type 0 with value 7.
        this.setType(type);
        this.setValue(value);
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public Duplicable copy()
    {
        return (LevelPair) cloneShallow();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj != null && LevelPair.class == obj.getClass())
        {
            LevelPair objBorderProps = (LevelPair)obj;
            return value == objBorderProps.value && type == objBorderProps.type;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Multiplication binds tighter than XOR. For example, value 3 and type 1 give 1191 ^ 1 =
        // 1190.
        return value * 397 ^ type;
    }

    public Object cloneShallow()
    {
        try
        {
            return this.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // This should not happen since we implement Cloneable explicitly.
            throw new IllegalStateException(e);
        }
    }

    // Type 2 always has a value of 0
    public int getValue()
    {
        return type == 2 ? 0 : value;
    }

    public void setValue(int value)
    {
        // clearResource runs before every change of value or type.
        clearResource();
        if (value == 0)
            this.type = 2;
        else if (this.type == 2)
            this.type = 0;
        this.value = value;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        clearResource();
        this.type = type;
        if (type == 2)
            this.value = 0;
    }
}
