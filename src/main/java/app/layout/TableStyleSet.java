package app.layout;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The master page styles of an imported document, keyed by their style name (the first value of
 * each ElementRef). Iteration follows the order in which the styles were added; a later style
 * with the same name replaces the earlier one.
 */
public final class TableStyleSet implements Iterable<ElementRef> {
    public LinkedHashMap<String, ElementRef> items = new LinkedHashMap<>();

    /**
     * A null or unknown name gives null.
     */
    public final ElementRef get(String name) {
        return name == null ? null : this.items.get(name);
    }

    public final void add(ElementRef item) {
        this.items.put(item.getFirstValue(), item);
    }

    public final int size() {
        return this.items.size();
    }

    public final void clear() {
        this.items.clear();
    }

    @Override
    public final Iterator<ElementRef> iterator() {
        return this.items.values().iterator();
    }
}
