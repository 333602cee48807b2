/*
 * Holds two optional doubles boxed in Object fields. Null means unset, and the getters return 0.0
 * for an unset value.
 */
package app.layout;

public final class NumericPair
{
    /**
     * Only the setters shown store values here, and the getters cast them back to Double.
     */
    public Object altValue, value;

    public final void setAltValue(double newValue) // These vars are objects
    {
        altValue = newValue; // Boxing
    }

    public final void setValue(double newValue) 
    {
        this.value = newValue;  // Boxing
    }

    public final boolean hasAltValue() 
    { 
        return altValue != null; 
    }

    public final boolean hasValue() 
    { 
        return value != null; 
    }

    public final double getAltValue() 
    {
        return hasAltValue() ? (Double) altValue : 0.0; // Unboxing
    }

    public final double getValue() 
    {
        return hasValue() ? (Double) value : 0.0; // Unboxing
    }
}
