package app.core;

import app.core.ConversionException;

import java.math.BigInteger;

/**
 * Converts base datatypes to another base datatypes.
 */
public final class ShortConverter
{
    /** Converts a float number to a unsigned 16-bit short one. 
     * @param value The float number to convert. 
     * @return The rounded value stored in a 16-bit short. 
     */
    public static short toUnsignedShort(float value)
    {
        // Rounds half to even before the range check, so 2.5f gives 2 and 3.5f gives 4. A value
        // outside the int range throws ConversionException from roundToInt, not
        // IllegalArgumentException.
        int i = roundToInt(value);
        if (i < 0 || i > 65535)
            throw new IllegalArgumentException("Integer value: " + i + " can not be converted to 16-bit short!");

        // Values from 32768 to 65535 come out negative in the signed short, e.g. 65535 becomes -1.
        // Read the result back with "& 0xffff" to recover the unsigned value.
        return (short)i;
    }
    
    /** Converts a float number to a 16-bit short one. 
     * @param value The float number to convert. 
     * @return The rounded value stored in a 16-bit short. 
     */
    public static short toShort(float value)
    {
        int i = roundToInt(value);
        if (i < -32768 || i > 32767)
            throw new IllegalArgumentException("Integer value: " + i + " can not be converted to 16-bit short!");

        return (short)i;
    }
    
    /** Converts an int to a 16-bit char.
     * @param value The int to convert. 
     * @return A bit-for-bit copy of parameter without the leading digits. 
     */
    public static char toChar(int value)
    {
        // char is an unsigned 16-bit type, so every accepted value converts without loss.
        if (value < 0 || value > 65535)
            throw new IllegalArgumentException("Integer value: " + value + " can not be converted to 16-bit char!");

        return (char)value;
    }
    
    /** Converts the specified region of a byte array to it's string-encoding.
     * @param data    An array of bytes.
     * @param offset  An offset in 'inArray'.
     * @param length The number of elements in 'inArray'.
     * @return The string representation in base 64 of 'length' elements of 'inArray', starting at
     * position 'offset'.
     */
    public static String encodeRange(byte[] data, int offset, int length)
    {
        if (data == null)
            throw new NullPointerException("inArray");
        // An offset equal to data.length is accepted and, with a length of 0, gives an empty
        // encoding.
        if (offset < 0 || offset > data.length)
            throw new IndexOutOfBoundsException("offset");
        // Written as data.length - offset so that offset + length cannot overflow int.
        if (length < 0 || length > data.length - offset)
            throw new IndexOutOfBoundsException("length");
            
        return Base64Encoder.encode(data, offset, length);
    }
    
    /** Rounds a double precision floating-point value to a signed 32-bit integer. 
     * @param value The double precision floating-point value to convert. 
     * @return Returns the signed 32-bit integer nearest to 'value'.
     * If 'value' is halfway between two values, the even value is returned. 
     */
    public static int roundToInt(double value)
    {
        // The (int) cast truncates toward zero, so the fraction keeps the sign of value. Ties go
        // to the even neighbour: 2.5 gives 2, 3.5 gives 4, -2.5 gives -2 and -3.5 gives -4.
        if (value >= 0.0)
        {
            // The bound is exclusive because 2147483647.5 would round up to the odd side's even
            // neighbour, past Integer.MAX_VALUE.
            if (value < 2147483647.5)
            {
                int integral = (int)value;
                double fraction = value - integral;
                return fraction > 0.5 || fraction == 0.5 && (integral & 1) != 0 ? integral + 1 : integral;
            }
        }
        else if (value >= -2147483648.5)
        {
            // -2147483648.5 is included because its tie rounds to the even Integer.MIN_VALUE.
            int integral = (int)value;
            double fraction = value - integral;
            return fraction < -0.5 || fraction == -0.5 && (integral & 1) != 0 ? integral - 1 : integral;
        }
        
        // NaN fails both comparisons, so NaN, infinities and out-of-range values all end here.
        throw new ConversionException("Overflow_Int32");
    }
    
    /** Converts a byte array to a base64 encoded string.
     * @param data An array of bytes
     * @return String representation of the value of this instance, consisting of a sequence of
     * base 64 characters. 
     */
    public static String encodeBytes(byte[] data)
    {
        if (data == null)
            throw new NullPointerException("inArray");
        return Base64Encoder.encode(data);
    }
    
    /** Converts a specifisied {@code value} to a int data type.
     * @param value The object to process. 
     * @return The integer value of a specifisied {@code value}.
     */
    public static int toInt(Object value)
    {
        // Null converts to 0 rather than throwing.
        if (value == null)
            return 0;
            
        if (value instanceof Integer)
            return (int)value;
        if (value instanceof Byte || value instanceof Short)
            return ((Number)value).intValue();
            
        if (value instanceof Long)
        {
            Long longValue = (Long)value;
            if (longValue > Integer.MAX_VALUE || longValue < Integer.MIN_VALUE)
                throw new ConversionException("Overflow in long to int conversion. long value: " + value + ".");
                
            return (int)(long)longValue;
        }
        
        if (value instanceof Float)
        {
            Float floatValue = (Float)value;
            if (floatValue > Integer.MAX_VALUE || floatValue < Integer.MIN_VALUE)
                throw new ConversionException("Overflow in Float to int conversion. Float value: " + value + ".");
                
            // Float and Double are truncated toward zero here, not rounded as in roundToInt, so
            // 2.7 gives 2 and -2.7 gives -2.
            return (int)(float)floatValue;
        }
        
        if (value instanceof Double)
        {
            Double doubleValue = (Double)value;
            if (doubleValue > Integer.MAX_VALUE || doubleValue < Integer.MIN_VALUE)
                throw new ConversionException("Overflow in Double to int conversion. Double value: " + value + ".");
                
            return (int)(double)doubleValue;
        }
        
        if (value instanceof BigInteger)
        {
            BigInteger decimal = (BigInteger)value;
            if (decimal.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) == 1 || decimal.compareTo(BigInteger.valueOf(Integer.MIN_VALUE)) == -1)
                throw new ConversionException("Overflow in BigInteger to int conversion. BigInteger value: " + value + ".");
                
            return decimal.intValue();
        }
        
        // Surrounding whitespace is removed first. Non-numeric text makes parseInt throw
        // NumberFormatException.
        if (value instanceof String)
            return Integer.parseInt(((String)value).trim());
            
        if (value instanceof Boolean)
            return ((Boolean)value) == true ? 1 : 0;
            
        // This is the digit value, not the code point: '7' gives 7, 'a' gives 10, and a character
        // with no numeric value gives -1.
        if (value instanceof Character)
            return Character.getNumericValue((char)value);
            
        // The result depends on the declaration order of the enum constants.
        if (value instanceof Enum<?>)
            return ((Enum<?>)value).ordinal();
            
        throw new ConversionException("Can't convert to Integer value of type '" + value.getClass().getName() + "'.");
    }
}
