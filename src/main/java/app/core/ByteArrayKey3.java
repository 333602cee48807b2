package app.core;

/**
 * Wraps a byte array, a number and a variant as a key for a dictionary.
 */
public final class ByteArrayKey3
{
    /**
     * Array which serves as key. 
     */
    public byte[] bytes;

    /**
     * Number associated with the array.
     */
    public int number;

    /**
     * Additional distinguishing value, -1 by default.
     */
    public int variant;

    public ByteArrayKey3(byte[] bytes, int number)
    {
        // The variant defaults to -1.
        this(bytes, number, -1);
    }
    
    public ByteArrayKey3(byte[] bytes, int number, int variant)
    {
        this.bytes = ByteArrays.cloneArray(bytes);
        this.number = number;
        this.variant = variant;
    }
    
    /**
     * Combines the number, the array hash and the variant.
     */
    @Override
    public int hashCode()
    {
        // Example: number 5, array hash 2 and variant -1 give 5 + 74 - 37 = 42. Equal keys hash
        // alike because equals compares the same three parts.
        return this.number + (ByteArrays.hash(this.bytes) * 37) + (this.variant * 37);
    }
    
    /**
     * Compares this key with other.
     * 
     * @param obj the object to compare this key with.
     * 
     * @return true if the two keys have the same bytes, number and variant.
     */
    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so a null argument returns false.
        if (!(obj instanceof ByteArrayKey3))
        {
            return false;
        }
        
        ByteArrayKey3 other = (ByteArrayKey3)obj;

        // The cheap integer fields are compared before the arrays.
        if (other.number != this.number)
        {
            return false;
        }
        
        if (other.variant != this.variant)
        {
            return false;
        }
        
        return ByteArrays.areEqual(this.bytes, other.bytes);
    }
}
