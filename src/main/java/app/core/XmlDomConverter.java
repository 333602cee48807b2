/*
 * Converts between a pull-parser event stream and a DOM tree in both directions. parse picks a
 * reader for a String, OutputPosition or InputStream and hands it to buildDocument. buildDocument
 * walks the events with a current-node cursor, appending each new node under the cursor and moving
 * down on an element start and up on an element end. writeDocument goes the other way: it wraps
 * the writer for namespace repair, then writeNode emits each top-level node and its subtree by
 * recursion. A new NamespacePrefixCache is made for each buildDocument call and is shared by the
 * declaration and attribute loops of every element.
 */
package app.core;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class XmlDomConverter
{
    // When set, ignorable whitespace events are not copied into the document.
    public boolean ignoreWhitespace;

    public final Document buildDocument(PullParser xmlReader, DocumentBuilder documentBuilder)
            throws ParseException
    {
        Document document = documentBuilder.newDocument();
        int depth = xmlReader.getDepth();
        // The cursor: it always points at the node that new children are appended to.
        Node currentNode = document;
        // When the starting depth is 7, end events that bring the cursor back to document level do
        // not stop the build, which then ends only at the end-of-document event.
        boolean isDocumentFragment = depth == 7;
        PullReader xmlStreamReader = PullReaders.wrap(xmlReader);
        NamespacePrefixCache prefixCache = new NamespacePrefixCache();
        Object property = xmlStreamReader.getProperty("com.aspose.javax.xml.stream.isNamespaceAware");
        // Namespace awareness is on unless the reader explicitly reports false.
        boolean isNamespaceAware = !(property instanceof Boolean && !(Boolean) property);
        int eventType = xmlStreamReader.getEventType();
        while (true)
        {
            switch (eventType)
            {
                // These event kinds add nothing to the tree; the loop simply moves on to the next
                // event.
                case 7: // '\007'
                case 11: // '\013'
                case 14: // '\016'
                case 15: // '\017'
                    break;

                case 8: // '\b'
                    return document;

                case 2: // '\002'
                    // Moves the cursor up after an element ends; back at document level, a
                    // non-fragment build is complete and no further events are read.
                    currentNode = currentNode.getParentNode();
                    if ((currentNode == null || currentNode == document) && !isDocumentFragment)
                        return document;
                    break;

                case 4: // '\004'
                    currentNode.appendChild(document.createTextNode(xmlStreamReader.getText()));
                    break;

                case 5: // '\005'
                    currentNode.appendChild(document.createComment(xmlStreamReader.getText()));
                    break;

                case 1: // '\001'
                    String localName = xmlStreamReader.getLocalName();
                    // The sanitized local name is used only when namespace awareness is off.
                    localName = XmlUtils.sanitizeXmlName(localName);
                    Element newElement;
                    if (isNamespaceAware)
                    {
                        String nsPrefixedName = xmlStreamReader.getQName();
                        nsPrefixedName = XmlUtils.sanitizeXmlName(nsPrefixedName);
                        // In namespace-aware mode the element takes the sanitized prefixed name
                        // together with the reader's namespace URI.
                        newElement = document.createElementNS(xmlStreamReader.getNamespaceURI(), nsPrefixedName);
                    }
                    else
                        newElement = document.createElement(localName);
                    // Namespace declarations and attributes go into one list so they can be sorted
                    // before any of them is set.
                    List list = new ArrayList();
                    int nsCount = xmlStreamReader.getNamespaceCount();
                    for (int i = 0; i < nsCount; i++)
                    {
                        String nsPrefix = xmlStreamReader.getNamespacePrefix(i);
                        String qualifiedNsName = null;
                        // A declared prefix p becomes xmlns:p, and the default declaration becomes
                        // plain xmlns; both are placed in the xmlns namespace even when awareness
                        // is off.
                        if (!Text2.isNullOrEmpty(nsPrefix))
                            qualifiedNsName = prefixCache.qualify("xmlns", nsPrefix);
                        else
                            qualifiedNsName = "xmlns";
                        list.add(new XmlAttribute("http://www.w3.org/2000/xmlns/", qualifiedNsName, xmlStreamReader.getNamespaceURI(i)));
                    }

                    int attrCount = xmlStreamReader.getAttributeCount();
                    for (int i = 0; i < attrCount; i++)
                    {
                        String attrName = xmlStreamReader.getAttributeLocalName(i);
                        String value = xmlStreamReader.getAttributeValue(i);
                        if (isNamespaceAware)
                        {
                            String attrNs = xmlStreamReader.getAttributePrefix(i);
                            String qualifiedAttrName;
                            if (!Text2.isNullOrEmpty(attrNs))
                                qualifiedAttrName = prefixCache.qualify(attrNs, attrName);
                            else
                                qualifiedAttrName = attrName;
                            list.add(new XmlAttribute(xmlStreamReader.getAttributeNamespace(i), qualifiedAttrName, value));
                        } else
                        {
                            list.add(new XmlAttribute(attrName, value));
                        }
                    }

                    // Sorting with XmlAttribute.BY_NAME sets the attributes in a fixed order that
                    // does not depend on the order the reader reports them.
                    Collections.sort(list, XmlAttribute.BY_NAME);

                    for (Iterator iterator = list.iterator(); iterator.hasNext();)
                    {
                        XmlAttribute attr = (XmlAttribute) iterator.next();
                        if (attr.isNamespaced())
                            newElement.setAttributeNS(attr.getNamespace(), attr.getName(), attr.getValue());
                        else
                            newElement.setAttribute(attr.getName(), attr.getValue());
                    }

                    // The element is appended under the old cursor first, then becomes the cursor
                    // for its children until its end event.
                    currentNode.appendChild(newElement);
                    currentNode = newElement;
                    break;

                case 3: // '\003'
                    currentNode.appendChild(document.createProcessingInstruction(xmlStreamReader.getPITarget(), xmlStreamReader.getPIData()));
                    break;

                case 6: // '\006'
                    // Whitespace at document level is dropped even when ignoreWhitespace is false,
                    // since a DOM Document does not accept text children.
                    if (!ignoreWhitespace && currentNode != document)
                        currentNode.appendChild(document.createTextNode(xmlStreamReader.getText()));
                    break;

                case 12: // '\f'
                    currentNode.appendChild(document.createCDATASection(xmlStreamReader.getText()));
                    break;

                case 9: // '\t'
                    currentNode.appendChild(document.createEntityReference(xmlStreamReader.getLocalName()));
                    break;

                case 10: // '\n'
                default:
                    // Event type 10 and any unlisted type end the build with ParseException.
                    throw new ParseException((new StringBuilder()).append("Unrecognized iterator event type: ").append(xmlStreamReader.getEventType()).append("; should not receive such types (broken stream reader?)").toString());
            }
            // The first event handled is the reader's current one, read before the loop; next() is
            // called only after an event has been processed.
            eventType = xmlStreamReader.next();
        }
    }

    /**
     * Accepts a String, OutputPosition or InputStream; anything else, null included, throws
     * IllegalArgumentException. The order of the checks decides which branch an object matching
     * more than one type takes.
     */
    public final Document parse(Object xmlData, DocumentBuilder documentBuilder)
            throws Exception
    {
        PullParser parser;
        XmlReaderFactory xmlReaderFactory = XmlUtils.createConfiguredContext(false);

        if (xmlData instanceof String)
        {
            parser = xmlReaderFactory.createReader(new StringReader((String) xmlData));
        } else if (xmlData instanceof OutputPosition)
        {
            parser = xmlReaderFactory.createReader(new FontInputStream((OutputPosition) xmlData));
        } else if (xmlData instanceof InputStream)
        {
            parser = xmlReaderFactory.createReader((InputStream) xmlData);
        } else
        {
            throw new IllegalArgumentException("xmlData can be String, Stream, InputStream");
        }
        return buildDocument(parser, documentBuilder);
    }

    /**
     * Writes one node and, for an element, its whole subtree by recursion, so stack depth grows
     * with tree depth.
     */
    public final void writeNode(Handler2 xmlWriter, Node node)
            throws ParseException
    {
        NamedNodeMap attrMap;
        String namespaceUri;
        String nsName;
        switch (node.getNodeType())
        {
            case 2: // '\002'
            case 6: // '\006'
            case 9: // '\t'
            case 11: // '\013'
            case 12: // '\f'
            default:
                // Node kinds not handled below, including any unknown kind, throw ParseException
                // naming the node's class.
                throw new ParseException((new StringBuilder()).append("Unrecognized or unexpected node class: ").append(node.getClass().getName()).toString());

            case 8: // '\b'
                xmlWriter.writeComment(node.getNodeValue());
                return;

            case 3: // '\003'
                xmlWriter.writeString(node.getNodeValue());
                return;

            case 4: // '\004'
                xmlWriter.cdata(node.getNodeValue());
                return;

            case 5: // '\005'
                xmlWriter.writeEntityRef(node.getNodeName());
                return;

            case 7: // '\007'
                String target = node.getNodeName();
                String data = node.getNodeValue();
                // A processing instruction whose data is null or empty is written with the call
                // that takes only the target.
                if (data == null || data.length() == 0)
                    xmlWriter.processingInstruction(target);
                else
                    xmlWriter.writeProcessingInstruction(target, data);
                return;

            case 1: // '\001'
                Element element = (Element) node;
                String prefix = element.getPrefix();
                // A null prefix or namespace URI is passed to the writer as an empty string.
                if (prefix == null)
                    prefix = "";
                namespaceUri = element.getNamespaceURI();
                if (namespaceUri == null)
                    namespaceUri = "";
                // Nodes created without namespaces have a null local name, so the node name is
                // used instead.
                xmlWriter.writeStartElementNs(prefix, element.getLocalName() != null ? element.getLocalName() : element.getNodeName(), namespaceUri);
                attrMap = element.getAttributes();
                for (int i = 0; i < attrMap.getLength(); i++)
                {
                    Attr attr = (Attr) attrMap.item(i);
                    String attrPrefix = attr.getPrefix();
                    String attrName = attr.getLocalName() != null ? attr.getLocalName() : attr.getNodeName();
                    String value = attr.getValue();
                    // An unprefixed xmlns becomes a default-namespace declaration, and xmlns:p is
                    // written as a namespace declaration for p. Other prefixed attributes go to
                    // writeElement with their namespace URI, and everything else is a plain
                    // attribute.
                    if (attrPrefix == null || attrPrefix.length() == 0)
                    {
                        if ("xmlns".equals(attrName))
                            xmlWriter.writeDefaultNamespace(value);
                        else
                            xmlWriter.attribute(attrName, value);
                    } else if ("xmlns".equals(attrPrefix))
                    {
                        xmlWriter.writeNamespace(attrName, value);
                    } else
                    {
                        nsName = attr.getNamespaceURI();
                        xmlWriter.writeElement(attrPrefix, attrName, nsName, value);
                    }
                }

                // Children are written in document order before endElement, so inner elements
                // close before their parent.
                Node childNode = element.getFirstChild();
                while (childNode != null)
                {
                    writeNode(xmlWriter, childNode);
                    childNode = childNode.getNextSibling();
                }
                xmlWriter.endElement();
                return;

            case 10: // '\n'
                DocumentType dtd = (DocumentType) node;
                StringBuilder dtdContent = new StringBuilder();
                dtdContent.append("<!DOCTYPE ");
                dtdContent.append(dtd.getName());
                String publicId = dtd.getPublicId();
                String systemId = dtd.getSystemId();
                // A name of note with no public id and a system id of note.dtd gives <!DOCTYPE
                // note SYSTEM "note.dtd">. With a public id, both ids follow PUBLIC; with neither
                // id, only the name is written.
                if (publicId == null || publicId.length() == 0)
                {
                    if (systemId != null && systemId.length() > 0)
                    {
                        dtdContent.append(" SYSTEM \"");
                        dtdContent.append(systemId);
                        dtdContent.append('"');
                    }
                } else
                {
                    dtdContent.append(" PUBLIC \"");
                    dtdContent.append(publicId);
                    dtdContent.append("\" \"");
                    dtdContent.append(systemId);
                    dtdContent.append('"');
                }
                String internalSubset = dtd.getInternalSubset();
                // A non-empty internal subset is appended in square brackets before the closing >.
                if (internalSubset != null && internalSubset.length() > 0)
                {
                    dtdContent.append(" [");
                    dtdContent.append(internalSubset);
                    dtdContent.append(']');
                }
                dtdContent.append('>');
                xmlWriter.docType(dtdContent.toString());
                break;
        }
    }

    public final void writeDocument(Document document, XmlWriter xmlWriter)
            throws ParseException
    {
        // Every top-level node, such as the doctype, comments and the root element, is written
        // through the namespace-repairing wrapper, and that wrapper is what gets closed after the
        // last node.
        Handler2 xmlWriter2 = NamespaceRepairingWriter.wrap(xmlWriter);
        for (Node childNode = document.getFirstChild(); childNode != null; childNode = childNode.getNextSibling())
            writeNode(xmlWriter2, childNode);

        xmlWriter2.close();
    }

    // Remembers the last prefix/local-name pair so repeated qualified names are not rebuilt.
    public static final class NamespacePrefixCache
    {
        public final String qualify(String prefix, String localName)
        {
            // Keeps a single entry: calling qualify("xmlns", "a") twice builds the string once,
            // and a following qualify("x", "a") replaces the entry.
            if (!Text2.equalsNullSafe(localName, lastLocalName) || !Text2.equalsNullSafe(prefix, lastPrefix))
            {
                lastLocalName = localName;
                lastPrefix = prefix;
                lastQualifiedName = prefix + ':' + localName;
            }
            return lastQualifiedName;
        }

        public String lastPrefix;
        public String lastLocalName;
        public String lastQualifiedName;

        public NamespacePrefixCache()
        {
            // With every field null, the first call with a non-null prefix or name always builds
            // its string.
            lastPrefix = null;
            lastLocalName = null;
            lastQualifiedName = null;
        }
    }


    public XmlDomConverter()
    {
        ignoreWhitespace = false;
    }
}
