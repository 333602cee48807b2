/*
 * Keeps an ordered list of TwipPair items with value equality, a hash code, a deep copy and
 * resizing. Appends go through ListUtils, and copy builds on Object.clone.
 */
package app.layout;

import app.core.ListUtils;
import app.core.MathUtil;
import app.core.ObjectUtils;
import java.util.ArrayList;

/**
 * Represents a list of sibling tab stops.
 */
public class ItemList16 implements Duplicable, Cloneable {

    public ArrayList<TwipPair> items = new ArrayList<TwipPair>();

    @Override
    @Deprecated
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // The null check runs first, so the getClass call below cannot fail on null.
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        }

        if (ObjectUtils.sameRef(this, obj)) {
            return true;
        }

        // Exact class match, so a subclass instance never equals a base instance.
        if (obj.getClass() != getClass()) {
            return false;
        }

        ItemList16 other = (ItemList16) obj;
        if (items.size() != other.items.size()) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            // Pairs are compared in order by their point values, so the same pairs in another
            // order are unequal.
            if (!MathUtil.areEqual(get(i).firstPoints(), other.get(i).firstPoints())
                    || !MathUtil.areEqual(get(i).secondPoints(), other.get(i).secondPoints())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int value = 0;
        // The expression is (value + first * 397) ^ second; one pair with twips 2 and 5 gives (0 +
        // 794) ^ 5 = 799.
        for (int i = 0; i < items.size(); i++) {
            // Prime numbers for hashing
            value = value + get(i).getFirstTwips() * 397 ^ get(i).getSecondTwips();
        }
        return value;
    }

    /** Returns a duplicate of this object instance. */
    @Override
    public Duplicable copy() {
        // The shallow clone shares the items list, so a new list is set before the pairs are
        // copied.
        ItemList16 other = (ItemList16) copy9();

        // Clone the array list
        other.items = new ArrayList<TwipPair>();

        // Clone children
        for (TwipPair t : this.items) {
            // Each pair is copied too, so changing the copy's pairs leaves this list unchanged.
            TwipPair copy = t.copy();
            ListUtils.addAndGetIndex(other.items, copy);
        }

        return other;
    }

    public final Object copy9() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final void add(TwipPair t) {
        ListUtils.addAndGetIndex(items, t);
    }

    public final int size() {
        return items.size();
    }

    public final TwipPair get(int index) {
        return items.get(index);
    }

    public final void removeAt(int i) {
        items.remove(i);
    }

    /**
     * Grows with new default pairs or trims from the end: size 3 resized to 5 adds two pairs, and
     * resized to 1 removes the last two.
     */
    public final void resize(int newSize) {
        if (items.size() < newSize) {
            while (items.size() < newSize) {
                add(new TwipPair());
            }
        } else {
            while (items.size() > newSize) {
                removeAt(items.size() - 1);
            }
        }
    }
}
