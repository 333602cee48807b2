package app.layout;

/**
 * Represents a double measure which can be fixed as value or dirty by affecting cause.
 */
public final class FlaggedValue implements Cloneable
{
    public double value;
    public boolean fixed;
    public boolean dirty;

    /**
     * Creates a new fixed value.
     *
     * @param _value Value.
     *
     * @return Value cache.
     */
    public static FlaggedValue create(double _value)
    {
        // A value built with new has both flags false; only this factory starts it as fixed.
        FlaggedValue fv = new FlaggedValue();
        fv.value = _value;
        fv.fixed = true;
        fv.dirty = false;
        return fv;
    }

    /**
     * Retrieves the actual value.
     */
    public final double getValue()
    {
        return value;
    }

    /**
     * Marks or clears marker the measure is dirty.
     */
    public final void setDirty(boolean value)
    {
        // Marking dirty clears fixed. Clearing dirty leaves fixed as it was.
        dirty = value;
        if (dirty)
            fixed = false;
    }

    /**
     * Tests if the measure is dirty.
     */
    public final boolean isDirty()
    {
        return dirty;
    }

    /**
     * Copies entire object and returns as object type.
     */
    public final Object cloneValue()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // The class implements Cloneable, so clone does not throw; the wrapper only satisfies
            // the checked exception.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Sets the value and clears all flags.
     */
    public final void setValue(double value)
    {
        this.value = value;
        dirty = false;
        fixed = false;
    }

    /**
     * Tests if the measure is fixed or dirty.
     */
    public final boolean isFixedOrDirty()
    {
        return fixed || dirty;
    }

    /**
     * Tests if the measure is fixed.
     */
    public final boolean isFixed()
    {
        return fixed;
    }

    /**
     * Duplicates entire object inner state to new disconnected instance.
     */
    public final FlaggedValue copy()
    {
        // All fields are primitives, so the field-by-field clone shares no state with the source.
        return (FlaggedValue) cloneValue();
    }
}
