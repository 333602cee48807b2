package app.core;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The parts of a package, by name. Names compare without regard to case, as package part names
 * do, and iteration follows the order the parts were added.
 */
public final class PartCollection implements Iterable<Part> {
    public final LinkedHashMap<String, Part> partsByName = new LinkedHashMap<String, Part>();

    public PartCollection() {
    }

    public static String keyOf(String name) {
        return name.toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * A part with the same name as one already held replaces it in place.
     */
    public final void add(Part part) {
        partsByName.put(keyOf(part.getName()), part);
    }

    public final boolean contains(String name) {
        return partsByName.containsKey(keyOf(name));
    }

    /**
     * The part with the name, or null.
     */
    public final Part get(String name) {
        return partsByName.get(keyOf(name));
    }

    @Override
    public final Iterator<Part> iterator() {
        return partsByName.values().iterator();
    }
}
