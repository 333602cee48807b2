/*
 * Maps an int index to an OfficeArtBlipRecord font and back.
 */
package app.layout;

public interface FontLookup {
    OfficeArtBlipRecord fontAt(final int index);
    
    int indexOfFont(final OfficeArtBlipRecord font);
}
