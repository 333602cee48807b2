package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The namespace prefixes declared up front for a reader, mapped to their URIs. Declaring a
 * prefix again replaces its URI.
 */
public class NamespaceRegistry {
    public final Map<String, String> namespaces = new HashMap<>();

    public NamespaceRegistry() {
    }

    public final void declare(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }

    /** The URI declared for the prefix, or null. */
    public final String lookup(String prefix) {
        return namespaces.get(prefix);
    }
}
