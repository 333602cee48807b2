/*
 * Holds a named set of four indexed lists: start items, end items, markers and rules. Each add
 * method appends and returns the new item's index, and each At lookup maps an index back. A lookup
 * past the end clamps to the last item, and an empty list gives a fresh default. deepCopy clones
 * the bundle and rebuilds every list, so the copy's lists are its own.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ShapeBundle implements Cloneable {
    public ArrayList<Element2> startItems = new ArrayList<>();
    public ArrayList<Element2> endItems = new ArrayList<>();
    public ArrayList<DrawingShape2> markers = new ArrayList<>();
    public ArrayList<StyleProperties5> rules = new ArrayList<>();
    public String name;

    // Out-of-range indexes fall back to the last item; an empty list yields a new default item.
    public final Element2 startItemAt(int index) {
        if (this.startItems.size() == 0)
            return new PlainElement();
        if (index >= this.startItems.size())
            index = this.startItems.size() - 1;
        return this.startItems.get(index);
    }

    /**
     * Same clamping as startItemAt: with three rules, index 7 returns rules.get(2). The default
     * StyleProperties5 is new on each call and is not stored. A negative index is not clamped and
     * makes get throw.
     */
    public final StyleProperties5 ruleAt(int index) {
        if (this.rules.size() == 0)
            return new StyleProperties5();
        if (index >= this.rules.size())
            index = this.rules.size() - 1;
        return this.rules.get(index);
    }

    public final Element2 endItemAt(int index) {
        if (this.endItems.size() == 0)
            return new PlainElement();
        if (index >= this.endItems.size())
            index = this.endItems.size() - 1;
        return this.endItems.get(index);
    }

    public final DrawingShape2 markerAt(int index) {
        if (this.markers.size() == 0)
            return new DrawingShape2();
        if (index >= this.markers.size())
            index = this.markers.size() - 1;
        return this.markers.get(index);
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Object.clone makes a shallow copy, so the lists are shared with this bundle until deepCopy
     * replaces them. Because the class implements Cloneable, the catch does not fire.
     */
    public final Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int addEndItem(Element2 item) {
        // Returns size minus one, the index the item now has; the first add returns 0.
        ListUtils.addAndGetIndex(this.endItems, item);
        return this.endItems.size() - 1;
    }

    public final int addMarker(DrawingShape2 marker) {
        ListUtils.addAndGetIndex(this.markers, marker);
        return this.markers.size() - 1;
    }

    public final int addStartItem(Element2 item) {
        ListUtils.addAndGetIndex(this.startItems, item);
        return this.startItems.size() - 1;
    }

    public final int addRule(StyleProperties5 rule) {
        ListUtils.addAndGetIndex(this.rules, rule);
        return this.rules.size() - 1;
    }

    public final int getRuleCount() {
        return this.rules.size();
    }

    public final int getMarkerCount() {
        return this.markers.size();
    }

    public final int getEndItemCount() {
        return this.endItems.size();
    }

    public final int getStartItemCount() {
        return this.startItems.size();
    }

    /**
     * Start and end items are duplicated and markers copied one by one, while rules go through
     * ListUtils.copyOfCollection into a new list. The name comes over with the clone.
     */
    public final ShapeBundle deepCopy() {
        ShapeBundle copy = (ShapeBundle) copyObject();
        copy.startItems = new ArrayList<>();
        Iterator<Element2> iterator = this.startItems.iterator();
        while (iterator.hasNext()) {
            ListUtils.addAndGetIndex(copy.startItems, iterator.next().duplicate());
        }
        copy.endItems = new ArrayList<>();
        Iterator<Element2> iterator1 = this.endItems.iterator();
        while (iterator1.hasNext()) {
            ListUtils.addAndGetIndex(copy.endItems, iterator1.next().duplicate());
        }
        copy.markers = new ArrayList<>();
        Iterator<DrawingShape2> iterator2 = this.markers.iterator();
        while (iterator2.hasNext()) {
            ListUtils.addAndGetIndex(copy.markers, iterator2.next().copy());
        }
        copy.rules = ListUtils.copyOfCollection(this.rules);
        return copy;
    }
}
