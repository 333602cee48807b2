/*
 * Compares and hashes names made of RDN arrays without depending on RDN order: isSame pairs each
 * RDN of the first name with an unused equal RDN of the second, and hashOf XORs per-attribute
 * hashes so that order has no effect. Both rely on X500NameStrings for equality and for canonical
 * value text.
 */
package app.core;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class NameMatcher implements NameStyle {
    @Override
    public final boolean isSame(AsnSequenceHolder name1, AsnSequenceHolder name2) {
        ItemArray[] orig = name1.getElements();
        ItemArray[] copy = name2.getElements();

        if (orig.length != copy.length) {
            return false;
        }

        boolean reverse;
        if (orig.length == 0 || orig[0].getFirst() == null || copy[0].getFirst() == null) {
            reverse = false;
        } else {
            // When the first RDNs begin with different attribute types, the inner search scans the
            // second name from its end, so a name in reversed RDN order meets its matches first.
            reverse = !orig[0].getFirst().getAlgorithm().equals(copy[0].getFirst().getAlgorithm());
        }

        for (int i = 0; i != orig.length; i++) {
            ItemArray oRDN = orig[i];
            boolean found = false;

            if (reverse) {
                for (int j = copy.length - 1; j >= 0; j--) {
                    if (copy[j] != null && X500NameStrings.equalNames(oRDN, copy[j])) {
                        // Nulling the matched entry stops one RDN of name2 from pairing with two
                        // RDNs of name1; with equal lengths, matching every RDN means both sides
                        // are fully used.
                        copy[j] = null;
                        found = true;
                        break;
                    }
                }
            } else {
                for (int j = 0; j != copy.length; j++) {
                    if (copy[j] != null && X500NameStrings.equalNames(oRDN, copy[j])) {
                        copy[j] = null;
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashOf(AsnSequenceHolder name) {
        ItemArray[] vals = name.getElements();
        int hash = 0;

        // XOR makes the result independent of order: RDNs {a, b} and {b, a} hash the same, in line
        // with isSame.
        for (int i = 0; i != vals.length; i++) {
            if (vals[i].hasMultiple()) {
                AlgorithmIdentifierHolder[] attrs = vals[i].getItems();
                for (int j = 0; j != attrs.length; j++) {
                    hash ^= attrs[j].getAlgorithm().hashCode();
                    hash ^= nameHash(attrs[j].getParameters());
                }
            } else {
                hash ^= vals[i].getFirst().getAlgorithm().hashCode();
                hash ^= nameHash(vals[i].getFirst().getParameters());
            }
        }

        return hash;
    }

    /**
     * Hashes the escaped, canonicalized text, so values that canonicalize alike get the same hash.
     */
    public static int nameHash(TypeProvider id) {
        String c = X500NameStrings.canonicalize(X500NameStrings.escapeValue(id));

        return c.hashCode();
    }

    /**
     * Shallow copy: keys and values are shared with the input table.
     */
    public static Hashtable copyTable(Hashtable in) {
        Hashtable out = new Hashtable();
        Enumeration e = in.keys();

        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            out.put(key, in.get(key));
        }

        return out;
    }
}
