package app.layout;

import java.util.Iterator;
import java.util.Map;
import app.core.CacheUtil;
import app.core.IndexedMap;
import app.core.ArgChecks;
import app.core.SortedArrayMap;

/** Named set of document properties. */
public abstract class AttributeSet implements java.lang.Iterable<DocumentProperty> {

    /** Attributes keyed by property name. */
    public IndexedMap<DocumentProperty> attributes = new IndexedMap<>(false);


    /** Creates an empty attribute set of the same concrete type. */
    public abstract AttributeSet newEmpty();

    /**
     * Checks an attribute by name.
     *
     * @return true when the attribute exists
     */
    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    /**
     * Returns an attribute by property name.
     *
     * @param name property name
     * @return the attribute, or null when absent
     */
    public DocumentProperty getAttribute(String name) {
        // An empty name is rejected before any lookup.
        ArgChecks.checkNotEmpty(name, "name");
        return CacheUtil.lookup(attributes, name);
    }

    /**
     * Sets an attribute and returns the newly stored object.
     *
     * @param name property name
     * @param value value to store
     * @return the new attribute object
     */
    public final DocumentProperty setAttribute(String name, Object value) {
        ArgChecks.checkNotEmpty(name, "name");
        ArgChecks.checkNotNull(value, "value");

        // Always stores a new object. References to a replaced property keep the old value.
        DocumentProperty p = new DocumentProperty(name, value);

        attributes.put(name, p);

        return p;
    }

    /**
     * Gets or sets an attribute object.
     *
     * @param name property name
     * @param value candidate value used only when the attribute is absent
     * @return existing or newly stored attribute
     */
    public final DocumentProperty getOrPutAttribute(String name, Object value) {
        ArgChecks.checkNotEmpty(name, "name");
        // The value is checked even when an existing attribute makes it unused.
        ArgChecks.checkNotNull(value, "value");

        DocumentProperty p = CacheUtil.lookup(attributes, name);

        if (p != null)
            return p;

        return setAttribute(name, value);
    }

    /**
     * Copies this set using each attribute's copy method.
     *
     * @return copied attribute set of the same concrete type
     */
    public final AttributeSet copy() {
        // The cast below requires newEmpty's map to be a SortedArrayMap. Keys come from one map,
        // so each one is added once.
        AttributeSet p = newEmpty();

        for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
            Map.Entry pair = (Map.Entry) iterator.next();
            DocumentProperty dp = (DocumentProperty) pair.getValue();
            ((SortedArrayMap) p.attributes).addUnique(pair.getKey(), dp.copy());
        }

        return p;
    }


    @Override
    public Iterator<DocumentProperty> iterator() {
        // Yields values only, in the map's iteration order.
        return attributes.valueList().iterator();
    }

}
