/*
 * Declares access to values by integer index, with a bounds map and a separate direct read.
 */
package app.layout;

public interface IndexedStore {

    app.core.SortedArrayMap<Integer, Integer> getBounds();

    Object getValue(int index);

    void setValue(int index, Object value) throws Exception;

    Object getDirectValue(int index) throws Exception;

}
