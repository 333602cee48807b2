package app.core;

/**
 * Base of the namespace-aware XML writers: on top of NamedBase it binds prefixes to namespaces
 * on the open elements, checks the reserved xml and xmlns prefixes, and writes namespace
 * declarations and prefixed attributes. Subclasses decide how prefixes are chosen; repairing says
 * whether the writer adds the declarations a name needs by itself.
 */
public abstract class NsXmlWriterBase extends AbstractNamedObject {
    public static final String XML_NS = "http://www.w3.org/XML/1998/namespace";
    public static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

    public final boolean repairing;

    public NsXmlWriterBase(AbstractTextWriter textWriter, String encoding, CssStyleBuilder settings, boolean repairing) {
        super(textWriter, encoding, settings);
        this.repairing = repairing;
    }

    /** Sets the default namespace of the current element without declaring it. */
    public abstract void setDefaultNamespace(String namespaceUri) throws ParseException;

    /** Adds an attribute without a namespace to the open start tag. */
    @Override
    public void writeAttribute(String localName, String value) throws ParseException {
        currentElement.addAttribute(localName, value);
    }

    /** Binds prefix to namespaceUri in the current element without declaring it. */
    public void mapPrefix(String prefix, String namespaceUri) throws ParseException {
        currentElement.addPrefix(prefix, namespaceUri);
    }

    /** The xml prefix belongs to the XML namespace only, and xmlns can't be bound. */
    public final void checkNamespaceBinding(String prefix, String namespaceUri) throws ParseException {
        if ("xml".equals(prefix)) {
            if (!XML_NS.equals(namespaceUri)) {
                XmlWriterErrors.reportError("Trying to bind the prefix 'xml' to '" + namespaceUri + "'");
            }
        } else if ("xmlns".equals(prefix)) {
            XmlWriterErrors.reportError("Trying to bind the prefix 'xmlns'");
        } else if (XML_NS.equals(namespaceUri) || XMLNS_NS.equals(namespaceUri)) {
            XmlWriterErrors.reportError("Trying to bind '" + namespaceUri + "' to the prefix '" + prefix + "'");
        }
    }

    public final void outputNamespaceDeclaration(String prefix, String namespaceUri) throws ParseException {
        currentElement.addPrefix(prefix, namespaceUri);
        currentElement.addAttribute("xmlns:" + prefix, namespaceUri);
    }

    public final void outputDefaultNamespace(String namespaceUri) throws ParseException {
        currentElement.addAttribute("xmlns", namespaceUri == null ? "" : namespaceUri);
    }

    public final void outputAttribute(String namespaceUri, String localName, String prefix, String value) throws ParseException {
        currentElement.addAttribute(prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName, value);
    }

    /** Answers whether the writer repairs namespaces; other properties are unknown. */
    @Override
    public Object getProperty(String propertyId) throws IllegalArgumentException {
        if (propertyId != null && propertyId.endsWith("isRepairingNamespaces")) {
            return Boolean.valueOf(repairing);
        }
        throw new IllegalArgumentException("Unrecognized property '" + propertyId + "'");
    }
}
