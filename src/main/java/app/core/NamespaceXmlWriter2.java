/*
 * Writes namespace-aware start elements, namespace declarations and attributes, and decides when a
 * prefix must be declared. Each call checks the prefix against the open element's scope: a bound
 * prefix is reused, otherwise a declaration is emitted and recorded with addPrefix so later
 * lookups see it. Attribute prefixes come from the caller, an existing binding, the map filled by
 * mapPrefix, or a generated name. Element objects come from a free list when one is available.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NamespaceXmlWriter2 extends NsXmlWriterBase
{
    /**
     * Counter for generated attribute prefixes, created on first need as a one-element array
     * starting at 1, so every generatePrefix call from this writer shares it.
     */
    public int[] namespaceIndex = null;
    public String defaultNamespace  = null;
    /**
     * Keyed by namespace URI, with the preferred prefix as value; read only when a namespaced
     * attribute arrives without a prefix.
     */
    public HashMap<String, String> prefixMap = null;
    public final String documentNamespace;

    public NamespaceXmlWriter2(AbstractTextWriter target, String xmlVersion, CssStyleBuilder settings)
    {
        super(target, xmlVersion, settings, true);
        this.documentNamespace = settings.getNamespaceUri();
    }

    @Override
    public final void setDefaultNamespace(String namespaceUri) throws ParseException
    {
        if(namespaceUri != null && namespaceUri.length() != 0)
            defaultNamespace = namespaceUri;
        else
            defaultNamespace = null;
    }

    @Override
    public final void mapPrefix(String prefix, String namespaceUri) throws ParseException
    {
        // An empty or null URI unmaps the prefix by removing every entry whose value is that
        // prefix, through the iterator so removal is allowed mid-walk; a non-empty URI replaces
        // any earlier prefix for that URI.
        if(namespaceUri == null || namespaceUri.length() == 0)
        {
            if(prefixMap != null)
            {
                Iterator<Map.Entry<String, String>> iterator = prefixMap.entrySet().iterator();
                while(iterator.hasNext())
                {
                    Map.Entry<String, String> entry = iterator.next();
                    if(entry.getValue().equals(prefix))
                        iterator.remove();
                }
            }
        } else
        {
            if(prefixMap == null)
                prefixMap = new HashMap<String, String>(16);
            prefixMap.put(namespaceUri, prefix);
        }
    }

    @Override
    public final void writeStartElementNs(String prefix, String localName, String namespaceUri) throws ParseException
    {
        checkStartElement(localName, prefix);
        String boundPrefix = null;
        String item = "";
        // No declaration is needed when the prefix is already bound to this URI, or when an
        // un-namespaced element meets no default namespace; in every other case boundPrefix stays
        // null.
        if(namespaceUri != null && namespaceUri.length() != 0)
        {
            if(currentElement.lookup(prefix, namespaceUri, true) == 1)
                boundPrefix = prefix;
        } else
        {
            String defaultUri = currentElement.getDefaultNamespace();
            if(defaultUri == null || defaultUri.length() == 0)
                boundPrefix = "";
        }
        if(boundPrefix != null)
        {
            if(validator != null)
                validator.startElement(localName, namespaceUri, boundPrefix);
            // A pooled element is taken from the head of the free list, and reuseAsChild's return
            // value becomes the new head.
            if(freeElement != null)
            {
                OutputElement reused = freeElement;
                freeElement = reused.reuseAsChild(currentElement, boundPrefix, localName, namespaceUri);
                freeElementCount--;
                currentElement = reused;
            } else
            {
                currentElement = currentElement.createChild(boundPrefix, localName, namespaceUri);
            }
            startElementWritten(boundPrefix, localName);
            return;
        }
        // A declaration is required from here: a namespaced element keeps the caller's prefix,
        // with null made empty, while an un-namespaced element under a non-empty default gets the
        // empty prefix.
        String elementPrefix = prefix == null ? "" : prefix;
        if(namespaceUri != null && namespaceUri.length() != 0)
            item = elementPrefix;
        if(validator != null)
            validator.startElement(localName, namespaceUri, item);
        if(freeElement != null)
        {
            OutputElement reused = freeElement;
            freeElement = reused.reuseAsChild(currentElement, item, localName, namespaceUri);
            freeElementCount--;
            currentElement = reused;
        } else
        {
            currentElement = currentElement.createChild(item, localName, namespaceUri);
        }
        currentElement.setPrefix(item);
        startElementWritten(item, localName);
        // An empty prefix is declared as the element's default namespace, carrying the empty URI
        // for an un-namespaced element; otherwise the prefix is bound and declared.
        if(item.length() == 0)
        {
            currentElement.setDefaultNamespace(namespaceUri);
            outputDefaultNamespace(namespaceUri);
            return;
        } else
        {
            currentElement.addPrefix(item, namespaceUri);
            outputNamespaceDeclaration(item, namespaceUri);
            return;
        }
    }

    @Override
    public final void writeNamespace(String prefix, String namespaceUri) throws ParseException
    {
        if(prefix == null || prefix.length() == 0)
        {
            writeDefaultNamespace(namespaceUri);
            return;
        }
        if(!inStartElement)
            XmlWriterErrors.reportError("Trying to write a namespace declaration when there is no open start element.");
        // Only a lookup result of 0 adds and emits the binding; any other result writes nothing.
        if(currentElement.lookup(prefix, namespaceUri, true) == 0)
        {
            currentElement.addPrefix(prefix, namespaceUri);
            outputNamespaceDeclaration(prefix, namespaceUri);
        }
    }

    @Override
    public final void writeDefaultNamespace(String namespaceUri) throws ParseException
    {
        if(!inStartElement)
            XmlWriterErrors.reportError("Trying to write a namespace declaration when there is no open start element.");
        String defaultPrefix = currentElement.getPrefix();
        // The declaration is made only when the open element has a non-empty prefix; for an
        // unprefixed element the call writes nothing.
        if(defaultPrefix != null && defaultPrefix.length() > 0)
        {
            currentElement.setDefaultNamespace(namespaceUri);
            outputDefaultNamespace(namespaceUri);
        }
    }
    
    @Override
    public final void writeElement(String prefix, String localName, String namespaceUri, String qName) throws ParseException
    {
        if(!inStartElement)
            XmlWriterErrors.reportError(XmlErrorMessages.NO_OPEN_START_ELEMENT);
        String resolvedPrefix = null;
        if(namespaceUri != null && namespaceUri.length() != 0)
        {
            if(prefix != null)
            {
                // Result 1 uses the caller's prefix as bound, 0 declares it on this element first,
                // and -1 falls through to finding another prefix for the URI.
                switch(currentElement.lookup(prefix, namespaceUri, false))
                {
                case 1:
                    outputAttribute(namespaceUri, localName, prefix, qName);
                    return;

                case 0:
                    currentElement.addPrefix(prefix, namespaceUri);
                    outputNamespaceDeclaration(prefix, namespaceUri);
                    outputAttribute(namespaceUri, localName, prefix, qName);
                    return;

                case -1: 
                    break;
                }
            }
            resolvedPrefix = currentElement.resolvePrefix(namespaceUri);
            if(resolvedPrefix == null)
            {
                // With no binding for the URI in scope, a null caller prefix is replaced by the
                // mapPrefix choice when the map exists.
                if(prefix == null)
                    if(prefixMap != null)
                        prefix = prefixMap.get(namespaceUri);
                    else
                        prefix = resolvedPrefix;
                String candidatePrefix = prefix;
                // The candidate is kept only if it is non-empty and not bound on this element, so
                // an empty or clashing prefix gets a generated one. Example: no caller prefix, map
                // {U: x}, x unbound, so x is declared and used.
                if(prefix == null || prefix.length() != 0 && currentElement.getNamespaceUri(prefix) == null)
                    resolvedPrefix = candidatePrefix;
                if(resolvedPrefix == null)
                {
                    if(namespaceIndex == null)
                    {
                        namespaceIndex = new int[1];
                        namespaceIndex[0] = 1;
                    }
                    prefix = currentElement.generatePrefix(documentNamespace, namespaceUri, namespaceIndex);
                } else
                {
                    prefix = resolvedPrefix;
                }
                currentElement.addPrefix(prefix, namespaceUri);
                outputNamespaceDeclaration(prefix, namespaceUri);
            } else
            {
                prefix = resolvedPrefix;
            }
        } else
        {
            prefix = null;
        }
        outputAttribute(namespaceUri, localName, prefix, qName);
    }
}
