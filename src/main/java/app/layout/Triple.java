/*
 * Holds a start index, an end index and a length as plain mutable ints.
 */
package app.layout;

public final class Triple {
    public int startIndex;
    
    public int endIndex;

    public int length;
}
