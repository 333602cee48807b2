/*
 * A raw Comparator that casts both arguments to XmlAttribute and orders them with compareOrder.
 */
package app.layout;

import java.util.Comparator;

public final class KoComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        return ((XmlAttribute) left).compareOrder((XmlAttribute) right);
    }
}
