/*
 * Holds four single-character strings, written as Unicode escapes, for use as symbols in output.
 */
package app.layout;

public final class Symbols
{
    public static String bulletChar = "\u2219";
    public static String degreeChar = "\u00B0";
    public static String combiningChar = "\u20DE";
    public static String squareChar = "\u25A3";

}
