/*
 * An IndexedContainer that also holds a string array. copy fills a new array for the copy when
 * items is non-null, so changing an entry in one array leaves the other unchanged; setItems stores
 * the passed array itself.
 */
package app.layout;

public final class StringArrayHolder extends IndexedContainer {
    public String[] items;

    public final void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public final Decoration copy() {
        StringArrayHolder copy = (StringArrayHolder)super.copy();
        if (items != null) {
            String[] copiedItems = new String[items.length];
            copy.items = copiedItems;
            String[] sourceItems = items;
            for (int i = 0; i < sourceItems.length; ++i)
                copy.items[i] = sourceItems[i];
        }
        return copy;
    }

    public final String[] getItems() {
        return items;
    }

}
