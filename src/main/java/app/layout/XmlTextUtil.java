/*
 * XML text helpers over the W3C DOM. selectText turns a namespace attribute string into a map with
 * parseAttributes and selects nodes through XmlUtils2. It then joins each node's
 * whitespace-stripped text from getNodeText, which recurses through elements and calls
 * hasTrailingText to decide on spacing.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.Formatter;
import app.core.Text2;
import app.core.XmlUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * utility class for xml text manipulation
 */
public final class XmlTextUtil
{
	/**
	 * parse a simple xml attribute string into a name/value map.
	 * @param p_p_szXmlAttributes The attribute markup, e.g. name="value" pairs.
	 */
	public static Map<String, String> parseAttributes(String p_p_szXmlAttributes)
		throws Exception
	{
		// Null, empty or unparsable input, and markup with no attributes, all give null rather
		// than an empty map.
		if(Text2.isNullOrEmpty(p_p_szXmlAttributes))
			return null;
		
		try
		{
			// Wrapping the string as the attributes of a dummy root lets the DOM parser split and
			// unescape the pairs.
			Document doc = XmlUtils2.parseDocumentFromString(Text2.format("<root {0} />", p_p_szXmlAttributes));
			Map<String, String> attrs;
			Element e = doc.getDocumentElement();
			NamedNodeMap map = e.getAttributes();
			if(map.getLength() == 0)
				return null;

			attrs = new HashMap<String, String>(map.getLength());
			for(int i = 0; i < map.getLength(); i++)
				DictionaryUtil.addUnique(attrs, map.item(i).getLocalName(), map.item(i).getNodeValue());
			return attrs;
		}
		catch(Exception p_e)
		{
			return null;
		}
	}

	public static boolean hasTrailingText(Node p_node)
	{
		// Follows last children downward while they match code 1 (the code getNodeText casts to
		// Element). It returns true as soon as a last child matches code 6, and false at a
		// childless node or at any other kind of last child.
		do
		{
			if((p_node = p_node.getLastChild()) == null)
				return false;
			if(XmlUtils2.matchesNodeType(6, p_node))
				return true;
		}
		while(XmlUtils2.matchesNodeType(1, p_node));

		return false;
	}
	
	public static String getNodeText(Node p_p_node)
	{
		if(XmlUtils2.matchesNodeType(6, p_p_node))
			return "";
		else if(XmlUtils2.matchesNodeType(4, p_p_node))
			return ((Text)p_p_node).getData();
		else if(XmlUtils2.matchesNodeType(1, p_p_node))
		{
			Element elem;
			StringBuilder builder;
			int index;
			Element last_elem = null; // the last visited element with text.

			elem = (Element)(p_p_node);
			builder = new StringBuilder();

			// add a space between element nodes.
			for(index = 0; index < elem.getChildNodes().getLength(); index++)
			{
				Node child = elem.getChildNodes().item(index);
				String sz = getNodeText(child);
				// Children with empty text are skipped and leave last_elem untouched, so spacing
				// depends on the previous non-empty child.
				if(!Text2.isNullOrEmpty(sz))
				{
					if(last_elem != null)
					{
						// Example: an element whose two element children give x and y returns "x
						// y".
						if(XmlUtils2.matchesNodeType(1, child))
							builder.append(' ');
						if(XmlUtils2.matchesNodeType(4, child) &&
							hasTrailingText(last_elem))
						{
							builder.append(' ');
						}
					}

					Formatter.appendNonNull(builder, sz);
					// When castOrNull gives null for a non-element child, the next non-empty child
					// gets no leading space.
					last_elem = ComponentLocator.castOrNull(child, Element.class);
				}
			}

			return builder.toString();
		}
		else if(XmlUtils2.matchesNodeType(10, p_p_node))
			return ((Attr)p_p_node).getNodeValue();
		else
			Text2.format("Unexpected node type: {0}.", p_p_node.getNodeType());
		
		return "";
	}

	
	public static String selectText(Document p_p_doc, String p_cp_szExpression, String p_p_szProps)
		throws Exception
	{
		ArrayList<Node> list;
		StringBuilder result;
		Map<String, String> namespaces = parseAttributes(p_p_szProps);
		
		try
		{
			list = XmlUtils2.selectNodes(p_p_doc.getDocumentElement(), p_cp_szExpression, namespaces);
		}
		catch(Exception p_e)
		{
			// A failing expression yields an empty string rather than an exception.
			return "";
		}

		result = new StringBuilder();
		for(Node node : list)
			Formatter.appendNonNull(result, Text2.stripWhitespace(getNodeText(node)));

		return result.toString();
	}
}
