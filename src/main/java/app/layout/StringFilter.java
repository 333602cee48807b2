package app.layout;

/**
 * The namespace part of a CSS selector: it decides whether a namespace URI matches and writes a
 * name back with its namespace prefix ("*|name", "|name", "ns|name").
 */
public abstract class StringFilter {
    /**
     * Returns the name written with this filter's namespace prefix.
     */
    public abstract String transform(String name);

    /**
     * Tells whether a node in the given namespace URI is matched.
     */
    public abstract boolean accepts(String namespaceUri);
}
