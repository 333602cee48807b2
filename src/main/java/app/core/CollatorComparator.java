/*
 * Adapts a java.text.Collator to a raw Comparator so strings sort by the collator's rules; each
 * argument is cast to String, so any other type throws ClassCastException.
 */
package app.core;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorComparator implements Comparator {
    public final Collator collator;

    public CollatorComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String s1 = (String) o1;
        String s2 = (String) o2;
        return collator.compare(s1, s2);
    }
}
