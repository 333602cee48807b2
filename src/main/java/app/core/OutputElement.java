package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One open element of a namespace-aware writer: its name, the namespace bindings it declares,
 * its default namespace, and the attributes of its start tag, kept until the tag is closed so
 * a repeated name can be refused. Finished elements are kept in a chain of free ones
 * (nextFree) and reused for later children.
 */
public class OutputElement {
    public OutputElement parent;
    public String prefix;
    public String localName;
    public String namespaceUri;
    /** The default namespace declared here; null inherits the parent's. */
    public String defaultNamespace;
    public Map<String, String> prefixes;
    public final List<String> attributeNames = new ArrayList<String>();
    public final List<String> attributeValues = new ArrayList<String>();
    public int depth;
    public OutputElement nextFree;

    public OutputElement(OutputElement parent, String prefix, String localName, String namespaceUri) {
        init(parent, prefix, localName, namespaceUri);
    }

    /** The element above the root: no name, depth 0, the empty default namespace. */
    public static OutputElement createRoot() {
        OutputElement root = new OutputElement(null, null, "", "");
        root.defaultNamespace = "";
        return root;
    }

    public final void init(OutputElement parent, String prefix, String localName, String namespaceUri) {
        this.parent = parent;
        this.prefix = prefix;
        this.localName = localName;
        this.namespaceUri = namespaceUri;
        this.defaultNamespace = null;
        this.prefixes = null;
        this.attributeNames.clear();
        this.attributeValues.clear();
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public final OutputElement createChild(String prefix, String localName, String namespaceUri) {
        return new OutputElement(this, prefix, localName, namespaceUri);
    }

    /**
     * Makes this free element a child of parent with the given name and returns the next free
     * element of the chain.
     */
    public final OutputElement reuseAsChild(OutputElement parent, String prefix, String localName, String namespaceUri) {
        OutputElement next = this.nextFree;
        this.nextFree = null;
        init(parent, prefix, localName, namespaceUri);
        return next;
    }

    /** Puts this finished element at the head of the free chain and returns it. */
    public final OutputElement addToFreeChain(OutputElement head) {
        this.parent = null;
        this.nextFree = head;
        return this;
    }

    public final boolean isRoot() {
        return parent == null;
    }

    public final String getQualifiedName() {
        return prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * How prefix stands for namespaceUri here: 1 when it is bound to that URI, 0 when it is not
     * bound at all, -1 when it is bound to another one. The empty prefix stands for the default
     * namespace of an element; an attribute without a prefix has no namespace.
     */
    public final int lookup(String prefix, String namespaceUri, boolean isElement) {
        String uri = namespaceUri == null ? "" : namespaceUri;
        if (prefix == null || prefix.length() == 0) {
            String bound = isElement ? getDefaultNamespace() : "";
            return bound.equals(uri) ? 1 : -1;
        }
        String bound = getNamespaceUri(prefix);
        if (bound == null) {
            return 0;
        }
        return bound.equals(uri) ? 1 : -1;
    }

    /** A prefix declared here or above that still stands for namespaceUri, or null. */
    public final String resolvePrefix(String namespaceUri) {
        for (OutputElement e = this; e != null; e = e.parent) {
            if (e.prefixes == null) {
                continue;
            }
            for (Map.Entry<String, String> entry : e.prefixes.entrySet()) {
                if (entry.getValue().equals(namespaceUri) && namespaceUri.equals(getNamespaceUri(entry.getKey()))) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * A new prefix for namespaceUri: base followed by the counter, which is advanced past every
     * number whose prefix is already bound here.
     */
    public final String generatePrefix(String base, String namespaceUri, int[] counter) {
        String stem = base == null || base.length() == 0 ? "ns" : base;
        String generated;
        do {
            generated = stem + counter[0]++;
        } while (getNamespaceUri(generated) != null);
        return generated;
    }

    public final void setDefaultNamespace(String namespaceUri) {
        this.defaultNamespace = namespaceUri == null ? "" : namespaceUri;
    }

    public final String getDefaultNamespace() {
        for (OutputElement e = this; e != null; e = e.parent) {
            if (e.defaultNamespace != null) {
                return e.defaultNamespace;
            }
        }
        return "";
    }

    public final void addPrefix(String prefix, String namespaceUri) {
        if (prefixes == null) {
            prefixes = new HashMap<String, String>();
        }
        prefixes.put(prefix, namespaceUri);
    }

    /** The namespace prefix is bound to here or above, or null. */
    public final String getNamespaceUri(String prefix) {
        if ("xml".equals(prefix)) {
            return "http://www.w3.org/XML/1998/namespace";
        }
        for (OutputElement e = this; e != null; e = e.parent) {
            if (e.prefixes != null && e.prefixes.containsKey(prefix)) {
                return e.prefixes.get(prefix);
            }
        }
        return null;
    }

    /** Records an attribute of the start tag; a name already written in it is refused. */
    public final void addAttribute(String name, String value) throws ParseException {
        if (attributeNames.contains(name)) {
            XmlWriterErrors.reportError("Duplicate attribute '" + name + "' in element '" + getQualifiedName() + "'");
        }
        attributeNames.add(name);
        attributeValues.add(value == null ? "" : value);
    }

    public final void clearAttributes() {
        attributeNames.clear();
        attributeValues.clear();
    }
}
