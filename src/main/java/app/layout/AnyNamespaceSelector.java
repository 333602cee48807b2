/*
 * Namespace filter that matches any namespace: accepts returns true for every URI, and transform
 * prefixes names with "*|".
 */
package app.layout;

public final class AnyNamespaceSelector extends StringFilter {
    public static AnyNamespaceSelector INSTANCE = new AnyNamespaceSelector();

    @Override
    public final String transform(String str) {
        return "*|" + str;
    }

    @Override
    public final boolean accepts(String attrUri) {
        return true;
    }
}
