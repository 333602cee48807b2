/*
 * Holds one numbered slot of a ListFormat together with a weight and an optional label. The owner
 * and index are fixed at construction, and the label starts empty, so hasLabel is false until
 * setLabel stores non-empty text.
 */
package app.layout;

import app.core.Text2;

public final class ItemSlot {
    public int index;
    public String label;
    public ListFormat owner;
    public int weight;

    public ItemSlot(ListFormat owner, int index) {
        this.owner = owner;
        this.index = index;
        this.label = "";
    }

    public final ListFormat getOwner() {
        return this.owner;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final boolean hasLabel() {
        return !Text2.equalsNullSafe(this.label, "");
    }
}
