package app.layout;

/**
 * <summary>
 * This class is used to hold a pair of decimal values.
 * </summary>
 *
 */
public final class LengthPair implements Cloneable
{

    /**
     * Both values are public and can be replaced directly; deepCopy replaces them on the copy.
     */
    public DecimalValue first;
    
    public DecimalValue second;
    
    /**
     * <summary>
     * Constructs a <see cref="LengthPair"/> from two strings.
     * </summary>
     */
    public LengthPair(String first, String second)
    {
        this.first = new DecimalValue(first);
        this.second = new DecimalValue(second);
    }

    /**
     * <summary>
     * Constructs a <see cref="LengthPair"/> from two numbers.
     * </summary>
     */
    public LengthPair(double first, double second)
    {
        this.first = new DecimalValue(first);
        this.second = new DecimalValue(second);
    }

    /**
     * <summary>
     * Constructs a <see cref="LengthPair"/> of zeros.
     * </summary>
     */
    public LengthPair()
    {
        // Same as LengthPair(0.0, 0.0).
        this.first = new DecimalValue(0.0);
        this.second = new DecimalValue(0.0);
    }

    /**
     * <summary>
     * Gets the second value.
     * </summary>
     * <value>The second value.</value>
     */
    public DecimalValue getSecond()
    {
        return this.second;
    }

    /**
     * <summary>
     * Gets the first value.
     * </summary>
     * <value>The first value.</value>
     */
    public DecimalValue getFirst()
    {
        return this.first;
    }

    /**
     * The class implements Cloneable, so clone does not throw here; the checked exception is
     * turned into an unchecked one so callers need not catch it.
     */
    public final Object cloneValue()
    {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * <summary>
     * Returns a deep copied clone of this class.
     * </summary>
     * <returns>A copy of this instance.</returns>
     */
    public final LengthPair deepCopy()
    {

        // clone copies references, so the copy would share both DecimalValue objects with this
        // one; the next two lines give it the results of duplicate instead.
        final LengthPair newSize = (LengthPair)this.cloneValue();
        newSize.first = this.first.duplicate();
        newSize.second = this.second.duplicate();
        return newSize;
    }
}
