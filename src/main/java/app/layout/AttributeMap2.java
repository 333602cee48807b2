/*
 * Holds named string attributes in an IndexedMap and exposes them for lookup, counting and
 * iteration as map entries. A value that StringUtils.hasText rejects is stored as the empty
 * string, and a name that isn't present also reads back as the empty string.
 */
package app.layout;

import app.core.IndexedMap;
import app.core.ArgChecks;
import app.core.StringUtils;
import java.util.Iterator;
import java.util.Map;

public class AttributeMap2 implements Iterable<Map.Entry<String, String>> {
    public IndexedMap<String> values;

    public AttributeMap2() {
        this.values = new IndexedMap<>(false);
    }

    public void putValue(String name, String value) {
        this.values.put(name, !StringUtils.hasText(value) ? "" : value);
    }

    /**
     * An empty name fails ArgChecks.checkNotEmpty before the lookup. Because a stored empty value
     * and an absent name both return "", callers can't tell the two cases apart through this
     * method.
     */
    public String getValue(String name) {
        ArgChecks.checkNotEmpty(name, "name");
        return this.values.getOrDefault(name, "");
    }

    public int getCount() {
        return this.values.getCount();
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        return this.values.iterator();
    }
}
