/*
 * Base for measures that compute a double from a NumericLookup and carry a settable name; copy
 * returns the result of clone.
 */
package app.layout;

public abstract class NamedMeasure implements Cloneable 
{
    public abstract double measure(NumericLookup lookup);
    public final NamedMeasure copy() { return (NamedMeasure)cloneObject(); }
    public final Object cloneObject() 
    {
        try
        {
            
            return clone();
        }
        catch (CloneNotSupportedException ex) 
        { 
            // Rethrowing unchecked means copy never has to declare the checked exception.
            throw new IllegalStateException(ex); 
        }
    }
    public String name;
    
    public final void setName(String name)
    {
        this.name = name;
    }
    
    public final String getName()
    {
        return name;
    }
}
