/*
 * Keeps SignatureReference items in insertion order and iterates over them. addItem appends an
 * item and then sets its transform to the list's owner Resolver.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList8 implements Iterable<SignatureReference> {
    public ArrayList<SignatureReference> items = new ArrayList<SignatureReference>();
    public Resolver owner;

    public ItemList8(Resolver owner) {
        this.owner = owner;
    }

    @Override
    public final Iterator<SignatureReference> iterator() {
        return this.items.iterator();
    }

    public final void addItem(SignatureReference item) {
        ListUtils.addAndGetIndex(this.items, item);
        item.setTransform(this.owner);
    }
}
