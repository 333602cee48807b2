/*
 * Base for factories that keep an integer index and build a CssToken from a string and a position.
 */
package app.layout;

public abstract class IndexedFactory {
    public int index;

    public IndexedFactory(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public abstract CssToken createEntry(String what, int position);
}
