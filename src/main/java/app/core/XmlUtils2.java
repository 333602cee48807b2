/*
 * Static XML helpers for parsing DOM documents through per-thread builder factories, escaping text
 * and attribute values, and writing documents out. writeElement serializes the element under a
 * cursor into a string, recursing into child elements. It tracks namespace declarations in a chain
 * of scopes, one per element, so that every prefix used is declared. selectNodes runs XPath over a
 * DOM element. When no prefix map is given, it builds one from the default namespace attributes it
 * finds, and it rewrites prefixed steps as local-name() tests. matchesNodeType maps the cursor's
 * event-type codes onto DOM node types.
 */
package app.core;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class XmlUtils2
{
    /**
     * Each thread lazily builds its own factory on first get, so no factory instance is shared
     * between threads. If createFactory throws ParserConfigurationException, this thread's value
     * is null.
     */
    public static ThreadLocal<DocumentBuilderFactory> ignoringWhitespaceFactories = new ThreadLocal<DocumentBuilderFactory>() {
        @Override
        public final DocumentBuilderFactory initialValue() {
            try {
                return createFactory(false);
            } catch (ParserConfigurationException e) {
                return null;
            }
        }};
    public static ThreadLocal<DocumentBuilderFactory> preservingWhitespaceFactories = new ThreadLocal<DocumentBuilderFactory>() {
        @Override
        public final DocumentBuilderFactory initialValue() {
            try {
                return createFactory(true);
            } catch (ParserConfigurationException e) {
                return null;
            }
        }};
    /**
     * Starts from the secure factory that XmlUtils provides. It turns on namespace awareness,
     * which the namespace handling in this class relies on, and sets whitespace handling from the
     * flag.
     */
    public static DocumentBuilderFactory createFactory(boolean preserveWhitespace) throws ParserConfigurationException {
        DocumentBuilderFactory factory = XmlUtils.createSecureDocumentBuilderFactory();

        factory.setNamespaceAware(true);
        factory.setIgnoringElementContentWhitespace(!preserveWhitespace);
        return factory;
    }

    /**
     * Picks the per-thread factory that matches the whitespace flag. Each call makes no new
     * factory unless this thread has none yet.
     */
    public static DocumentBuilderFactory getFactory(boolean preserveWhitespace) {
        return preserveWhitespace ?
                preservingWhitespaceFactories.get() :
                ignoringWhitespaceFactories.get();
    }

    /**
     * Each call builds a new DocumentBuilder from the thread's factory. Parsing is delegated to
     * XmlDomConverter.
     */
    public static Document parseDocument(OutputPosition stream, boolean preserveWhitespace) throws Exception {
        DocumentBuilderFactory factory = getFactory(preserveWhitespace);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document;
        try {
            // The finally block runs even when parse throws, so a ByteBuffer2 stream is disposed
            // on failure as well as on success.
            document = new XmlDomConverter().parse(stream, builder);
        } finally {
            // Only ByteBuffer2 streams are released once parsing has finished: their bytes now live
            // in the document.
            if (stream instanceof ByteBuffer2) {
                ((ByteBuffer2)stream).dispose();
            }
        }
        return document;
    }


	/**
	 * <p>Strips out any empty bracket pairs '[]' from the xpath.</p>
	 * 
	 * @param xpath
	 * @return A new string, where any '[]' is filtered out
	 */
	public static String stripEmptyBrackets( String xpath )
	{
		// For example, "a[]/b[]" becomes "a/b". Brackets with content such as "[1]" are left
		// alone.
		return xpath == null ? null : xpath.replaceAll( "\\[\\]", "" );
	}

    /**
     * Escapes &, < and >, and writes the non-breaking space as a numeric reference. Quotes pass
     * through, which is fine in element content. For example, "a<b & c" becomes "a&lt;b &amp; c".
     */
    public static String escapeText( String str )
    {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);

            switch (ch) {
            case '&':
                result.append("&amp;");
                break;
            case '<':
                result.append("&lt;");
                break;
            case '>':
                result.append("&gt;");
                break;
            case '\u00a0':
                // unicode for &nbsp; (non breaking space)
                result.append("&#xa0;");
                break;
            default:
                result.append(ch);
                break;
            }
        }

        return result.toString();
    }

    /**
     * Also escapes both quote kinds, plus CR and LF as numeric references, so the value keeps its
     * line breaks when read back as an attribute. For example, a"b followed by a newline and c
     * becomes a&quot;b&#xA;c.
     */
    public static String escapeAttribute( String str )
    {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < str.length(); ++i) {
			char ch = str.charAt(i);

            switch (ch) {
            case '&':
                result.append("&amp;");
                break;
            case '<':
                result.append("&lt;");
                break;
            case '>':
                result.append("&gt;");
                break;
            case '\'':
                result.append("&apos;");
                break;
            case '"':
                result.append("&quot;");
                break;
            case '\r':
                result.append("&#xD;");
                break;
            case '\n':
                result.append("&#xA;");
                break;
            default:
                result.append(ch);
                break;
            }
        }

        return result.toString();
    }

    /**
     * Runs the text through an EscapingWriter into an in-memory buffer. If an IOException is
     * thrown, the input string is returned unescaped.
     */
    public static String escapeCharacters( String str )
    {
        try {
            CharArrayWriter writer = new CharArrayWriter();
            EscapingWriter escapingWriter = new EscapingWriter(writer, false);

            escapingWriter.write(str);
            escapingWriter.flush();
            return writer.toString();
        }
        catch (IOException e) {
            // ignore
            return str;
        }
    }

    /**
     * Always uses the factory that ignores element-content whitespace.
     */
    public static Document parseDocumentFromString( String xml ) throws Exception
    {
        DocumentBuilderFactory factory = getFactory(false);
        DocumentBuilder builder = factory.newDocumentBuilder();

        return new XmlDomConverter().parse(xml, builder);
    }

    /**
     * Thin constructors; they add no state of their own.
     */
    public static XmlStreamWriter createReader(OutputPosition buffer, StringEncoder encoder) throws Exception
    {
        return new XmlStreamWriter(buffer, encoder);
    }

    public static XmlTextReader createCursor(OutputPosition buffer)
    {
        return new XmlTextReader(buffer);
    }

    public static XmlTextReader createElement(String szPrefix, Map<String, String> namespaces)
    {
        return new XmlTextReader(szPrefix, namespaces);
    }

	/**
	 * The returned string contains the current element and all of its descendants. A null scope is
	 * replaced by a new root scope with no parent, so nothing from outside is assumed to be
	 * declared.
	 */
	public static String toXmlString( XmlTextReader cursor, StringTransform namespaceConverter, ScopeChain namespaceScope )
	{
		// only a start element can be written out
		if ( cursor.getEventType() != 1 )
		{
			return "";
		}

		if ( namespaceScope == null )
		{
            namespaceScope = new ScopeChain( null );
		}

		StringBuilder xml = new StringBuilder();
		writeElement( cursor, xml, namespaceConverter, namespaceScope );
        // After writeElement has consumed the element, the cursor is moved on to the next tag.
        cursor.nextTag();
		return xml.toString();
	}

    /**
     * Writes the start tag, its attributes and namespace declarations, and then each child event
     * until the matching end event. Prefixes are added to the scope only when containsKey reports
     * them absent. The xmlns attributes written are every entry in this scope's own values.
     */
    public static void writeElement
		( 
		XmlTextReader cursor,
		StringBuilder                    xml,
		StringTransform                  namespaceConverter,
		ScopeChain             namespaceScope
		)
	{
		// write the start element
        xml.append( "<" );			
		xml.append( cursor.getQualifiedName() );

		// register the element's namespace declarations in the scope
        SortedArrayMap<String, String> attributes = new SortedArrayMap<String, String>();
		// Namespace declarations reported by the cursor are added to this scope unless its values
		// already hold that prefix.
		for ( Map.Entry<String, String> entry : cursor.getNamespaceMap() )
		{
            if (!namespaceScope.getValues().contains(entry.getKey()))
            {
                namespaceScope.getValues().addUnique(entry.getKey(), entry.getValue());
            }
		}

		// if the node is namespaced, then make sure its prefix "declaration" is also added
		// otherwise, we may reference a namespace that isn't declared
		String attributePrefix = cursor.getAttributePrefix();
		if ( StringUtil2.isNotEmpty( attributePrefix )
			&& StringUtil2.isNotEmpty( cursor.getNamespaceUri() )
			&& !namespaceScope.containsKey( attributePrefix ) )
		{
			namespaceScope.getValues().addUnique( attributePrefix, cursor.getNamespaceUri() );
		}
		
		// add attributes
		if ( cursor.startNamespaceScan() )
		{
			// Attributes are split three ways. Prefixed xmlns:p attributes become scope entries
			// under p, and a bare xmlns becomes the default-namespace entry under the empty key.
			// Every other attribute is collected for output.
			do
			{
				if ( "xmlns".equals( cursor.getAttributePrefix() ) )
				{
					if ( cursor.getLocalName() != null
						&& !namespaceScope.containsKey( cursor.getLocalName() ) )
					{
						namespaceScope.getValues().addUnique( cursor.getLocalName(), cursor.getText() );
					}
				}
				else if ( "xmlns".equals( cursor.getQualifiedName() )
					&& !namespaceScope.containsKey( "" ) )
				{
					namespaceScope.getValues().addUnique( "", cursor.getText() );
				}
				else
				{
					// Any prefixed attribute also gets its prefix declared if the scope lacks it,
					// so the written XML never uses an undeclared prefix.
					attributes.addUnique( cursor.getQualifiedName(), cursor.getText() );

					// if the attribute is namespaced, then make sure its prefix "declaration" is also added
					// otherwise, we may reference a namespace that isn't declared
					if ( StringUtil2.isNotEmpty( cursor.getAttributePrefix() )
						&& StringUtil2.isNotEmpty( cursor.getNamespaceUri() )
						&& !namespaceScope.containsKey( cursor.getAttributePrefix() ) )
					{
						namespaceScope.getValues().addUnique( cursor.getAttributePrefix(), cursor.getNamespaceUri() );
					}
				}
			}
			while ( cursor.moveToNextAttribute() );
		}
		
		// add non-namespace attributes
		if ( attributes.getCount() > 0 )
		{
			for ( Map.Entry<String, String> entry : attributes )
			{
				xml.append( " " );
				xml.append( entry.getKey() );
				xml.append( "=\"" );
				xml.append( XmlUtils2.escapeAttribute( entry.getValue() ) );
				xml.append( "\"" );
			}
		}
		
		// add namespace attributes
		if ( namespaceScope.getValues().getCount() > 0 )
		{
			// Entries with an empty key are written as the default namespace xmlns="…". Every
			// other entry is written as xmlns:prefix="…".
			for ( Map.Entry<String, String> entry : namespaceScope.getValues() )
			{
                // When a converter is supplied, each namespace URI is passed through it before
                // being written. The prefix itself is unchanged.
                String ns = namespaceConverter != null ? namespaceConverter.apply(entry.getValue()) : entry.getValue();
				if ( StringUtil2.isNotEmpty( entry.getKey() ) )
				{
					xml.append( " xmlns:" );
					xml.append( entry.getKey() );
					xml.append( "=\"" );
					xml.append( XmlUtils2.escapeAttribute( ns ) );
					xml.append( "\"" );
				}
				else
				{
					xml.append( " xmlns=\"" );
					xml.append( XmlUtils2.escapeAttribute( ns ) );
                    xml.append("\"");
				}
			}
		}
			
		// end start tag
		cursor.isInAttributes();
		// An element with no content is closed with " />". The cursor is then advanced past it,
		// and no child loop runs.
		if ( cursor.isAtEnd() )
		{
			xml.append( " />" );
		}
		else
		{
			xml.append( ">" );
		}		

		// write children
		if ( cursor.isAtEnd() )
		{
			cursor.advance();
			return;
		}

        // Each pass advances the cursor once and handles one event. Only the end-element case
        // leaves the loop, and only the default case ends it with an exception.
        while (true) {
            cursor.advance();

            switch (cursor.getEventType())
            {
                case 5:
                {
                    // comments are dropped
                    continue;
                }

                // Text is wrapped in a CDATA section as is, with no escaping.
                case 12:
                {
                    xml.append( "<![CDATA[" );
				    xml.append( cursor.getText() );
				    xml.append( "]]>" );	
                    continue;
                }

				// These two event types share one branch. Their text is appended verbatim.
				case 6:

			    case 24:
                {
                    // copied without escaping
                    xml.append( cursor.getText() );
				    continue;
                }

			    // Character content is escaped through escapeCharacters before it is appended.
			    case 4:
                {
                    xml.append( escapeCharacters( cursor.getText() ) );
                    continue;
                }

                // Each nested element gets a new scope whose parent is the current one.
                // Declarations it adds stay out of this element's values and are written on the
                // child only.
                case 1:
                {
                    writeElement( cursor, xml, namespaceConverter, new ScopeChain( namespaceScope ) );
                    continue;
                }

                // Writes the closing tag and returns without advancing. The caller's next step
                // moves the cursor on.
                case 2:
                {
                    xml.append("</");
                    xml.append(cursor.getQualifiedName());
                    xml.append(">");
                    return;
                }

				// Any other event type stops serialization with an exception naming the type.
				default:
                {
					throw new IllegalStateException
						( "Unexpected XML node type: " + NodeTypes.typeName( cursor.getEventType() ) );
                }
            }
        }
    }

	public static String replacePrefixesWithLocalName( Map prefixMap, String prefixedXPath)
	{
		if ( prefixedXPath != null && prefixMap != null && !prefixMap.isEmpty() )
		{
			for ( Map.Entry entry : (Set<Map.Entry>)prefixMap.entrySet() )
			{
                String value = (String)entry.getValue();
                if ( value != null && !value.contains( "://" ) )
                {
				    prefixedXPath = prefixedXPath.replaceAll
					    ( "/" + entry.getKey() + ":([^|/\\[]+)", "/*[local-name()='$1']" );
                }
			}
		}
		
		return prefixedXPath;
	}	

	/**
	 * Returns the matching nodes as a new list. Where no prefix map is given, one is built from
	 * the xmlns attributes of the scope and of the elements named in the path.
	 */
	public static ArrayList<Node> selectNodes( Element scope, String xpath, Map<String, String> namespaces )
	{
        try
        {
	        XPath xpathContext = XmlUtils.getXPathFactory().newXPath();
    
	        // auto-generate namespace parsing if needed
	        if ( namespaces == null )
	        {
                // The scope's own default namespace is stored with counter 0. The path is then
                // stripped of "nsN:" prefixes and "[N]" indexes and split on '/'. For example,
                // "/ns1:root/ns2:item[3]" yields the names root and item.
                namespaces = new HashMap<String, String>();

                // add the default scope namespace
                registerNamespace(namespaces, scope, 0);
                
                // add each parent namespace
                String[] xParts = Text2.splitAllWithOptions(RegexUtils.replaceAll(xpath, "(ns\\d+:)|(\\[\\d+\\])", ""), new char[] { '/' }, ModeConstants.TWO);
                // The counter grows only when a name matches an element, so the keys are
                // consecutive only among the names that match. Only the first matching element, in
                // document order, is used for each name.
                int num = 1;
                for (String xPart : xParts)
                {
                    NodeList nl = scope.getElementsByTagName(xPart);
                    if (nl.getLength() == 0)
                    {
                        continue;
                    }
                    registerNamespace(namespaces, nl.item(0), num++);
                }
            }
    
	        // convert namespace prefix references into local name references
	        xpath = replacePrefixesWithLocalName
		        ( namespaces, xpath );
	    	
	        // The context answers prefix lookups from the same map that was used to rewrite the
	        // path.
	        NamespaceContext context = new PrefixNamespaceContext(namespaces);
	        xpathContext.setNamespaceContext(context);            
	        
	        // The path's empty bracket pairs are removed just before compiling.
	        NodeList nodeSet = (NodeList) xpathContext.compile( stripEmptyBrackets( xpath ) ).evaluate( scope , XPathConstants.NODESET );
	        ArrayList<Node> nodes = new ArrayList<Node>();

	        for( int i = 0; i < nodeSet.getLength(); i++ )
	            nodes.add( nodeSet.item( i ) );
            
		    if (nodes.size() == 1 && !(nodes.get(0) instanceof Node))
		    {
			    // a single non-node result is rejected
			    throw new IllegalStateException("Jaxen XPath evaluated non-node-set. Throw to emulate .Net behaviour.");
		    }
		    return nodes;
        }
        catch (XPathExpressionException e)
        {
            // Compile or evaluation errors are rethrown unchecked, with the cause kept.
            throw new IllegalStateException(e);
        }
    }

	/**
	 * Streams the document into the buffer through a writer configured here. The conversion itself
	 * is delegated to XmlDomConverter.
	 */
	public static void writeDocument( Document document, OutputPosition buffer ) 
    {
        try
        {
            Parse cfg = new Parse();
            cfg.initialize();
            // This property makes the writer emit elements with no content as empty tags instead
            // of separate start and end tags.
            cfg.setProperty( "org.codehaus.stax2.automaticEmptyElements", Boolean.TRUE );
            XmlWriter writer = cfg.createWriter( new SinkOutputStream( buffer ) );
            try
            {
                XmlDomConverter converter = new XmlDomConverter();
                converter.writeDocument( document, writer );
            }
            finally
            {
                // The writer is closed even when conversion fails. A ParseException from either
                // path is rethrown unchecked.
                writer.close();
            }
        }
        catch ( ParseException e )
        {
            throw new IllegalStateException( "XMLStreamException: " + e.getMessage(), e );
        }
	}

	/**
	 * Returns true when the DOM node fits the given event-type code. A null candidate, or any code
	 * with no case here, gives false.
	 */
	public static boolean matchesNodeType(int nodeType, Node candidate)
	{
		if (candidate == null)
		{
			return false;
		}

		switch (nodeType)
		{
		case 1:
	        return candidate.getNodeType() == Node.ELEMENT_NODE;
		case 3:
			return candidate.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE;
		case 4:
			return candidate.getNodeType() == Node.TEXT_NODE;
		case 5:
			return candidate.getNodeType() == Node.COMMENT_NODE;
		// This case tests content, not node type. A Text node matches when its data is empty once
		// CR, LF and tab are removed and the rest is trimmed. For example, "\n\t  " matches, while
		// " x " and any non-Text node do not.
		case 6:
			if (candidate instanceof Text)
			{
				String szValue = ((Text)candidate).getData();

				// whitespace only if nothing is left after removing
				// line breaks, tabs and surrounding whitespace
				if (szValue != null)
				{
					szValue = szValue.replaceAll("\r", "");
					szValue = szValue.replaceAll("\n", "");
					szValue = szValue.replaceAll("\t", "");
				}
				szValue = szValue != null ? szValue.trim() : null;
				if (szValue.length() == 0)
				{
					return true;
				}
			}
			return false;
		case 7:
			return candidate.getNodeType() == Node.DOCUMENT_NODE;
		case 9:
			return candidate.getNodeType() == Node.ENTITY_REFERENCE_NODE;
		case 10:
			return candidate.getNodeType() == Node.ATTRIBUTE_NODE;
		case 11:
			return candidate.getNodeType() == Node.DOCUMENT_TYPE_NODE;
		case 12:
			return candidate.getNodeType() == Node.CDATA_SECTION_NODE;
		case 14:
			return candidate.getNodeType() == Node.NOTATION_NODE;
		case 15:
			return candidate.getNodeType() == Node.ENTITY_NODE;
		default:
			return false;
		}
	}

    /**
     * Reads only the node's default xmlns attribute. A URI is stored under a key built from
     * "ns{0}" and num only when hasText accepts it, and any earlier value under that key is
     * replaced.
     */
    public static void registerNamespace(Map<String, String> namespaces, Node scope, int num)
    {
        String uri = null;
        if (scope.getAttributes() != null)
        {
            // get the attribute that has the namespace definition
            Attr ns = (Attr) scope.getAttributes().getNamedItem("xmlns");
            if (ns != null)
            {
                uri = ns.getNodeValue();
            }
        }

        if (StringUtils.hasText(uri))
        {
            namespaces.put(Text2.format( "ns{0}", num), uri);
        }
    }

    /**
     * Resolves prefixes through the shared map it was given. Changes to that map after
     * construction are seen by later lookups.
     */
    public final static class PrefixNamespaceContext implements NamespaceContext
    {
        public Map<String, String> namespaces;

        public PrefixNamespaceContext( Map<String, String> namespaces )
            { this.namespaces = namespaces; }

        @Override
        public final String getNamespaceURI( String prefix )
            { return namespaces.get( prefix ); }

        @Override
        public final String getPrefix( String uri )
        {
            for ( Map.Entry<String, String> entry : namespaces.entrySet()  )
            {
                // Returns the first prefix bound to the URI, in the map's iteration order, or null
                // if none is.
                if ( entry.getValue().equals( uri ) )
                {
                    return entry.getKey();
                }  
            }
            
            return null;
        }

        /**
         * Iterates every prefix in the map, whatever URI is passed.
         */
        @Override
        public final Iterator getPrefixes( String uri )
            { return namespaces.keySet().iterator(); }
    }
}
