/*
 * Mutable holder for a Paint2 array plus two integers defaulting to 1 and 2. setItems keeps the
 * caller's array itself, and isEmpty treats null and zero length alike.
 */
package app.layout;

public final class SizedArrayHolder {
    public Paint2[] items = null;
    public int first = 1;
    public int second = 2;

    public boolean isEmpty() {
        return this.items == null || this.items.length == 0;
    }

    public int getSecond() {
        return this.second;
    }

    public int getFirst() {
        return this.first;
    }

    public void setSecond(int value) {
        this.second = value;
    }

    public void setFirst(int value) {
        this.first = value;
    }

    public void setItems(Paint2[] items) {
        this.items = items;
    }

    public Paint2[] getItems() {
        return this.items;
    }
}
