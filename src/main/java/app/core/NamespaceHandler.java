package app.core;

/**
 * Interface implemented by classes handling XML namespaces.
 */
public interface NamespaceHandler {

    void write(TypedProperty property) throws ParseException;

    String getNamespaceURI(String prefix);

    int resolveAttribute(String namespace, String uri, String prefix, String datatype) throws ParseException;

    NamedValue2 getDocument();
}
