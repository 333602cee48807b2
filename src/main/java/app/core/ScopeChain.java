/*
 * Chain of string maps in which each scope links to its parent; containsKey searches this scope
 * and then every ancestor, while getValues and toMap see only this scope's own entries.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ScopeChain {
    public IndexedMap<String> values;
    public ScopeChain parent;

    public final IndexedMap<String> getValues() {
        return values;
    }

    public final Map<String, String> toMap() {
        HashMap xtra = new HashMap<>();
        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            DictionaryUtil.addUnique(xtra, entry.getKey(), entry.getValue());
        }
        return xtra;
    }

    public final boolean containsKey(String v) {
        // Stops at the first scope that holds the key; reaching a null parent means no scope in
        // the chain has it.
        for (ScopeChain parent1 = this; parent1 != null; parent1 = parent1.parent) {
            if (parent1.values.containsKey(v)) {
                return true;
            }
        }
        return false;
    }

    public ScopeChain(ScopeChain newParent) {
        values = new IndexedMap<>();
        parent = newParent;
    }
}
