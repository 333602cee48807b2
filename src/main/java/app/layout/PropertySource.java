/*
 * Declares a chainable property container with indexed access, item addition, bulk copy from
 * another source, removal, a count, and links to a first item and the next source.
 */
package app.layout;

public interface PropertySource {
    app.layout.ChainedItem getFirstItem();

    app.layout.PropertySource getNext();

    app.layout.PropertySource getCopy();

    void setAt(int index, Object value);

    boolean hasAt(int index);

    Object getAt(int index);

    void addAll(app.layout.PropertySource source);

    int getCount();

    void add(app.layout.ChainedItem item);

    Object get(int index);

    void remove(int index);
}
