package app.core;

import java.util.Collection;
import java.util.HashMap;

/**
 * A map from int keys to values. Missing keys read as null.
 */
public class PropertyMap<V> extends HashMap<Integer, V> {

    public PropertyMap() {
        super();
    }

    public final Collection<V> getValues() {
        return values();
    }
}
