/*
 * Stores named string attributes in an IndexedMap keyed by name, where each StringPair4 holds the
 * name as first and the value as second. Reads go through CacheUtil.getOrNull, and writes go
 * through addEntry and renameKey. Each write that changes the map bumps modCount, so callers can
 * detect changes by comparing getModCount results. toXmlString serialises the entries in valueList
 * order as name="value" pairs, and equality compares contents without regard to order.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.CharUtil;
import app.core.IndexedMap;
import app.core.ObjectUtils;
import app.core.Formatter;
import app.core.StringUtils;
import java.util.Iterator;

public class AttributeMap3 implements Iterable<StringPair4> {

    /**
     * Keyed by each pair's first element; addEntry and renameKey both store a pair under a key
     * equal to that pair's name.
     */
    public IndexedMap<StringPair4> attributes;
    /**
     * Starts at 1 and rises by one for each entry added or renamed; nothing here lowers it.
     */
    public long modCount = 1L;

    public AttributeMap3() {
        this.attributes = new IndexedMap<>();
    }

    public final long getModCount() {
        return modCount;
    }

    /**
     * Returns the stored value, or defaultValue only when no entry has this key; a present entry
     * with an empty value still returns that empty value.
     */
    public final String getOrDefault(String key, String defaultValue) {
        StringUtils.hasText(key);

        StringPair4 pair = CacheUtil.getOrNull(attributes, key);
        return pair != null ? pair.getSecond() : defaultValue;
    }

    /**
     * A missing key, or any parse result equal to Integer.MIN_VALUE, yields defaultValue, so a
     * stored value that parses to Integer.MIN_VALUE itself is also replaced by the default.
     */
    public final int getIntOrDefault(String key, int defaultValue) {
        StringUtils.hasText(key);

        StringPair4 pair = getEntry(key);
        if (pair == null) {
            return defaultValue;
        } else {
            int parsedValue = StyleUtils.parseIntOrMin(pair.getSecond());
            return parsedValue != Integer.MIN_VALUE ? parsedValue : defaultValue;
        }
    }

    /**
     * Does nothing when oldKey is absent; otherwise the entry is removed and re-added under newKey
     * with the same value, as a new StringPair4 so the key and the pair's name match.
     */
    public final void renameKey(String oldKey, String newKey) {
        StringPair4 pair = CacheUtil.getOrNull(attributes, oldKey);
        if (pair != null) {
            attributes.remove(oldKey);
            StringPair4 newPair = new StringPair4(newKey, pair.getSecond());
            attributes.put(newKey, newPair);
            modCount++;
        }
    }

    public final StringPair4 getEntry(String key) {
        StringUtils.hasText(key);
        return CacheUtil.getOrNull(attributes, key);
    }

    /**
     * First writer wins: an entry whose name is already present is dropped without replacing the
     * old value and without touching modCount.
     */
    public final void addEntry(StringPair4 entry) {
        if (!attributes.containsKey(entry.getFirst())) {
            attributes.put(entry.getFirst(), entry);
            modCount++;
        }
    }

    /**
     * Only entries whose names the resolver reports as declared prefixes are written, and skipped
     * entries add no separator, so two written entries give a="1" b="2" with no leading or
     * trailing space. An empty map, or one with no qualifying entries, yields an empty string.
     */
    public final String toXmlString(NamespaceResolver namespaceResolver) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;

        for (StringPair4 attr : attributes.valueList()) {
            if (namespaceResolver.isPrefixDeclared(attr.getFirst())) {
                if (!first) {
                    builder.append(' ');
                }
                first = false;

                Formatter.appendNonNull(builder, attr.getFirst());
                Formatter.appendNonNull(builder, "=\"");

                // Only non-breaking space, ampersand and double quote are escaped, so a&"b becomes
                // a&amp;&quot;b. The value is double-quoted, so single quotes pass through.
                for (int i = 0; i < attr.getSecond().length(); i++) {
                    char c = attr.getSecond().charAt(i);
                    switch (c) {
                        case '\u00a0':
                            Formatter.appendNonNull(builder, "&#xa0;");
                            break;
                        case '&':
                            Formatter.appendNonNull(builder, "&amp;");
                            break;
                        case '\"':
                            Formatter.appendNonNull(builder, "&quot;");
                            break;
                        default:
                            builder.append(c);
                            break;
                    }
                }
                builder.append('\"');
            }
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.sameRef(obj, null)) return false;
        if (ObjectUtils.sameRef(obj, this)) return true;

        // Exact class match, so an instance of a subclass is never equal to an AttributeMap3.
        if (obj.getClass() != AttributeMap3.class) {
            return false;
        }
        return equalsContents((AttributeMap3) obj);
    }

    /**
     * Compares counts first, then looks each entry up by name in other, so insertion order does
     * not matter; pairs are compared with StringPair4.sameAs.
     */
    public final boolean equalsContents(AttributeMap3 other) {
        if (other == null) return false;
        if (other == this) return true;

        if (attributes.getCount() != other.attributes.getCount()) {
            return false;
        }

        for (StringPair4 attr : attributes.valueList()) {
            StringPair4 otherAttr = other.getEntry(attr.getFirst());
            if (otherAttr == null || !otherAttr.sameAs(attr)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds entry hashes in valueList order: for hashes h1 then h2 the result is (h1 * 397) ^
        // h2, and an empty map hashes to 0.
        int hash = 0;
        for (StringPair4 attr : attributes.valueList()) {
            hash = hash * 397 ^ attr.hashCode();
        }
        return hash;
    }

    @Override
    public Iterator<StringPair4> iterator() {
        return attributes.valueList().iterator();
    }
}
