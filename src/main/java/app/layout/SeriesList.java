/*
 * Holds a list of RenderContext4 items; getItems creates an empty list on first use.
 */
package app.layout;

import java.util.ArrayList;

public final class SeriesList implements Cloneable {
    public ArrayList<RenderContext4> items;

    public final Object copyObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setItems(ArrayList<RenderContext4> items) {
        this.items = items;
    }

    public final ArrayList<RenderContext4> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        return this.items;
    }

    /**
     * Object.clone alone would leave both objects sharing one list. The copy therefore gets a new
     * list filled with each item's parent() result. A null list stays null in the copy until
     * getItems creates it.
     */
    public final SeriesList deepCopy() {
        SeriesList copy = (SeriesList)this.copyObject();
        if (this.items != null) {
            copy.items = new ArrayList<>();

            for(int i = 0; i < this.items.size(); ++i) {
                RenderContext4 item = this.items.get(i);
                copy.items.add(item.parent());
            }
        }

        return copy;
    }
}
