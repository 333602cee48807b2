/*
 * Owns one NamedItemList, created in the constructor and returned by getInner.
 */
package app.layout;

public final class Holder {
    public NamedItemList inner;

    public Holder() {
        this.inner = new NamedItemList();
    }

    public final NamedItemList getInner() {
        return inner;
    }
}
