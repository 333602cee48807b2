/*
 * Offers platform checks read from JVM system properties and helpers that format numbers as
 * fixed-width, zero-padded strings through padLeft.
 */
package app.core;

public class StringUtil2
{
    private static final boolean assertionsOff = true;
    public static boolean isAndroid()
    {
        String name = System.getProperty("java.runtime.name");
        return name.startsWith("Android");
    }
    public static boolean isWindows()
    {
        return ( System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0 );
    }

    /**
     * The result is always two characters: 10 gives "0a", and 0x1ff keeps only its last two hex
     * digits, "ff".
     */
    public static String toHexByte( int i)
    {
        return StringUtil2.padLeft( Integer.toHexString( i ), 2 );
    }

    /**
     * Returns true for the empty string, since no character fails the digit test.
     */
    public static boolean isDigits( String text)
    {
        if (text == null) return false;

        for (int i=0; i<text.length(); ++i)
            if (!CharUtils.isDigit( text.charAt( i ) ) ) return false;

        return true;
    }

    public static boolean isNotEmpty( String text)
    {
        return text != null && text.length() > 0;
    }

    public static String toPaddedString( int i, int maxDigits)
    {
        if (!assertionsOff && maxDigits <= 0) throw new AssertionError();
        return StringUtil2.padLeft( Integer.toString( i ), maxDigits );
    }

    /**
     * Pads with zeros on the left or, when s is longer, keeps only its last totalWidth characters:
     * padLeft("12345", 3) gives "345", and padLeft("7", 3) gives "007".
     */
    public static String padLeft( String s, int totalWidth)
    {
        int currentLength = s.length();

        if (currentLength == totalWidth)
        {
            return s;
        } else if (currentLength < totalWidth)
        {
            return Text2.repeatChar( '0', totalWidth - currentLength ) + s;
        } else
        {
            String r = s.substring( currentLength - totalWidth, currentLength ); // last n digits
            return r;
        }
    }
}
