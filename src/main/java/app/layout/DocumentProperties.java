package app.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import app.core.ByteBuffer2;
import app.core.ComponentLocator;
import app.core.CorePropertiesWriter;
import app.core.DictionaryUtil;
import app.core.StringDictionary;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;
import app.core.XmlReader;
import app.core.XmlUtils2;

/// <summary>
/// Provides access to the document properties.
/// </summary>
public class DocumentProperties implements Cloneable
{
	/**
	 * Maps core-property element local names, as found in the last XPath step, to the built-in
	 * property names setValue writes. A core mapping whose name is not listed here cannot be
	 * written.
	 */
	public static StringDictionary corePropertyNames;

	public Worksheet document;
	public String partPath = "";
	public String namespaceMapping = "";
	public DataPart part;
	public String customName;

	static 
	{
		corePropertyNames = new StringDictionary('\0');

		corePropertyNames.add("title", "Title");
		corePropertyNames.add("subject", "Subject");
		corePropertyNames.add("creator", "Author");
		corePropertyNames.add("keywords", "Keywords");
		corePropertyNames.add("description", "Comments");
		corePropertyNames.add("category", "Category");
		corePropertyNames.add("contentStatus", "ContentStatus");
	}

	public DocumentProperties(Worksheet owner)
	{
		this.document = owner;
	}

	/// <summary>
	/// Gets the XML data part to which these properties mapped to.
	/// </summary>
	public DataPart getPart()
	{
		// A name that did not resolve earlier is retried on each call. Once the part is found the
		// name is dropped, so the part is used from then on.
		if (part == null && StringUtils.hasText(customName))
		{
			part = findPart(customName);
			if (part != null)
			{
				customName = null;
			}
		}

		return part;
	}

	/// <summary>
	/// Gets value of the XML namespace mappings (in the xmlns:prefix="http://example.com/namespace1" format
	/// separated by the spaces)
	/// </summary>
	/// <returns>Value of the XML map namespaces.</returns>
	public String getNamespaceMapping()
	{
		return namespaceMapping;
	}

	/// <summary>
	/// Gets the identifier of the data part corresponding to the values.
	/// </summary>
	public String resolveName()
	{
		// The resolved part takes precedence over the stored name. Returns "" when neither is set.
		if (part != null)
		{
			return part.getId();
		}
		else
		{
			if (StringUtils.hasText(customName))
			{
				return customName;
			}
		}

		return "";
	}

	/// <summary>
	/// Gets the XML mapping xpath location.
	/// </summary>
	/// <returns>XPath location of the document property value.</returns>
	public String getPartPath()
	{
		return partPath;
	}

	/// <summary>
	/// Clears the XML mapping of these document properties.
	/// </summary>
	public void delete()
	{
		namespaceMapping = "";
		partPath = "";
		customName = "";
		part = null;
	}

	/// <summary>
	/// Gets a value indicating whether the document properties are not defined.
	/// </summary>
	public final boolean isEmpty()
	{
		// Empty only when all four mapping fields are unset. setValue refuses an empty mapping.
		return !StringUtils.hasText(partPath) && !StringUtils.hasText(namespaceMapping) && !StringUtils.hasText(customName) && part == null;
	}

	/// <summary>
	/// Creates a shallow copy of these document properties.
	/// </summary>
	/// <returns>The copy of these document properties.</returns>
	public Object copy()
	{
		try
		{
			// Object.clone is shallow, so the copy shares the owner tag and the part object until
			// a setter or withDocument replaces them.
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/// <summary>
	/// Sets value to the document property.
	/// </summary>
	/// <param name="value">New property value.</param>
	public final void setValue(String value) throws Exception
	{
		if (isEmpty())
		{
			throw new IllegalStateException("XML mapping is not defined.");
		}

		Document2 d = (Document2) document.getDocument();

		// Parts other than the two property sets are edited in place. The first node the XPath
		// matches gets the text, and the whole part is re-serialised.
		if (!isCoreProperties() && !isExtendedProperties())
		{
			DataPart part = d.getTextStore().findById(resolveName());
			if (part == null)
			{
				throw new IllegalStateException("Custom XML part is not found.");
			}

			ArrayList<Node> nodes = parseNodes(part.getData());
			if (nodes.size() > 0)
			{
				Node node = nodes.get(0);
				node.setTextContent(value);

				ByteBuffer2 newContent = new ByteBuffer2();
				XmlUtils2.writeDocument(node.getOwnerDocument(), newContent);

				part.setData(newContent.toByteArray());
			}
			else
			{
				throw new IllegalStateException("XML node is not found.");
			}

			return;
		}

		String name;

		// For the property parts the last XPath step names the property, e.g.
		// "/ns0:coreProperties[1]/ns1:title[1]" gives "ns1:title", then "title", then "Title".
		if ((isCoreProperties() || isExtendedProperties()) && partPath != null)
		{
			// The part check is a case-insensitive substring test on the whole path.
			if (isCoreProperties() && !partPath.toUpperCase().contains("COREPROPERTIES"))
			{
				// unsupported docProps part.
				name = null;
			}
			else if (isExtendedProperties() && !partPath.toUpperCase().contains("PROPERTIES"))
			{
				// unsupported docProps part.
				name = null;
			}
			else
			{
				int slashIndex = partPath.lastIndexOf('/');
				// A backslash counts as the separator only when the path has no forward slash.
				if (slashIndex < 0)
				{
					slashIndex = partPath.lastIndexOf('\\');
				}

				if (slashIndex >= 0)
				{
					int bracketIndex = partPath.lastIndexOf('[');
					// A '[' before the last separator belongs to an earlier step, so the name then
					// runs to the end of the path.
					if (bracketIndex < 0 || bracketIndex < slashIndex)
					{
						bracketIndex = partPath.length();
					}

					name = partPath.substring(slashIndex + 1, (slashIndex + 1) + (bracketIndex - slashIndex - 1));
					int column = name.indexOf(':');
					if (column >= 0)
					{
						name = name.substring(column + 1);
					}

					// Extended-property names are used as found, without translation.
					if (isCoreProperties())
					{
						if (corePropertyNames.containsKey(name))
						{
							name = corePropertyNames.get6(name);
						}
						else
						{
							name = null;
						}
					}
				}
				else
				{
					name = null;
				}
			}
		}
		else
		{
			name = null;
		}

		if (!StringUtils.hasText(name))
		{
			throw new IllegalStateException("Cannot find document property.");
		}

		d.getSettings2().getProperty(name).setStringValue(value);

		if (isCoreProperties())
		{
			// Drops the cached core XML so the next read is rebuilt from the new settings.
			cachedBytes = null;
		}
	}

	/// <summary>
	/// Creates a copy of these document properties attached to another structured document tag.
	/// </summary>
	/// <param name="owner">The other structured document tag.</param>
	/// <returns>The copy of these document properties.</returns>
	public final DocumentProperties withDocument(Worksheet owner)
	{
		DocumentProperties copy = (DocumentProperties)copy();
		copy.document = owner;
		copy.cachedBytes = null;
		return copy;
	}

	/// <summary>
	/// Sets the XML mapping xpath location.
	/// </summary>
	/// <param name="value">XPath location of the document property value.</param>
	public final void setPartPath(String value)
	{
		partPath = value;
	}

	/// <summary>
	/// Sets the identifier of the data part; keeps it as a name when no such part is found.
	/// </summary>
	/// <param name="value">Identifier of the data part.</param>
	public final void setCustomName(String value)
	{
		// Keeps either the found part or the raw name: customName becomes "" whenever a part is
		// found.
		part = findPart(value);
		customName = part != null ? "" : value;
	}

	public final DataPart findPart(String name) 
	{
		// Returns null while the owner tag is not placed under a Document2.
		Document2 d = ComponentLocator.locate(document.getParent(), Document2.class);
		if (d != null)
		{
			return d.getTextStore().findById(name);
		}

		return null;
	}

	public final ArrayList<Node> parseNodes(byte[] xml) throws Exception
	{
		ArrayList<Node> result = new ArrayList<Node>();
		try
		{
			Document xDocument = XmlUtils2.parseDocument(new ByteBuffer2(xml), true);

			result = XmlUtils2.selectNodes(xDocument.getDocumentElement(), getPartPath(), parseNamespaces());

			// A relative path that matches nothing is retried as absolute, e.g. "a/b" becomes
			// "/a/b".
			if (result.size() == 0 && !getPartPath().startsWith("/"))
			{
				result = XmlUtils2.selectNodes(xDocument.getDocumentElement(), Text2.format("/{0}", getPartPath()), parseNamespaces());
			}

			// A match in the partner-controls namespace is a container. The path is extended to
			// its TermInfo/TermName child, using the prefix mapped to that namespace, or "" when
			// none is mapped.
			if (result.size() > 0 && "http://schemas.microsoft.com/office/infopath/2007/PartnerControls".equals(result.get(0).getNamespaceURI()))
			{
				String prefix = "";
				for (Map.Entry<String, String> ns : parseNamespaces().entrySet())
				{
					if ("http://schemas.microsoft.com/office/infopath/2007/PartnerControls".equals(ns.getValue()))
					{
						prefix = ns.getKey();
						break;
					}
				}

				String partnerControlsPath = Text2.format("{0}/{1}:TermInfo/{1}:TermName", getPartPath(), prefix);
				result = XmlUtils2.selectNodes(xDocument.getDocumentElement(), partnerControlsPath, parseNamespaces());
			}
		}
		catch (Exception e)
		{
		}

		return result;
	}

	public final Map<String, String> parseNamespaces()
	{
		// Returns null rather than an empty map when no mappings are set.
		if (!StringUtils.hasText(getNamespaceMapping()))
		{
			return null;
		}

		// The mappings are parsed as the attribute list of a dummy "map" element, so they must be
		// valid attribute syntax, such as xmlns:a="...".
		XmlReader reader = new XmlReader("<?xml version='1.0' encoding='utf-8' standalone='yes'?><map " + getNamespaceMapping() + "/>", null);
		HashMap<String, String> result = new HashMap<String, String>();

		reader.hasNextToken();
		while (reader.hasAttributes(false))
		{
			DictionaryUtil.addUnique(result, reader.getText(), reader.getPrefix());
		}

		return result;
	}

	/// <summary>
	/// Gets a value indicating whether a mapped value can be written for the type of the owner tag.
	/// </summary>
	public final boolean isWritable()
	{
		// Writable only for a non-empty mapping on one of the listed tag types, a repeating
		// section, or a tag for which isFinalized holds.
		return !isEmpty() && (document.getSdtType() == 11 || document.getSdtType() == 7 || document.getSdtType() == 8 || document.getSdtType() == 2 || document.getSdtType() == 13 || document.isRepeatingSection() || document.isFinalized());
	}

	/**
	 * The mapping names a data part the document holds: when its XPath then selects nothing, the
	 * tag shows its placeholder (FieldUpdater). Without the part the tag keeps its content.
	 */
	public final boolean isPlaceholder()
	{
		return getPart() != null;
	}

	public final boolean isExtendedProperties()
	{
		return "{6668398D-A668-4E3E-A5EB-62B293D839F1}".equals(resolveName());
	}

	public final boolean isCoreProperties()
	{
		return "{6C3C8BC8-F283-45AE-878A-BAB7291924A1}".equals(resolveName());
	}

	public final void refreshPart()
	{
		part = findPart(resolveName());
	}

	/**
	 * Rebuilt on every call, unlike the core XML.
	 */
	public static byte[] buildExtendedXml(BuiltInProperties settings) throws Exception
	{
		ByteBuffer2 content = new ByteBuffer2();
		TextWriter2 w = new TextWriter2(content, true);

		w.writeLine("Properties");
		w.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
		w.writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");

		w.writeOrdinal("Manager", settings.getManager());
		w.writeStatement("Company", settings.getCompany());
		w.finish();

		return content.toByteArray();
	}

	public byte[] cachedBytes;

	public final byte[] buildCoreXml(BuiltInProperties settings) throws Exception
	{
		// Built once per instance. setValue on a core mapping and withDocument reset the cache.
		if (cachedBytes == null)
		{
			ByteBuffer2 content = new ByteBuffer2();
			TextWriter2 w = new TextWriter2(content, true);

			CorePropertiesWriter.write(w, settings.getTitle(), settings.getSubject(), settings.getAuthor(), settings.getKeywords(), settings.getComments(), settings
				.getLastSavedBy(), Integer.toString(settings.getRevisionNumber()), settings.getCreatedTime(), settings.getLastSavedTime(), settings.getLastPrinted(),
				settings.getCategory(), settings.getContentStatus(), "", "");

			cachedBytes = content.toByteArray();
		}
		return cachedBytes;
	}
	public final ArrayList<Node> readNodes(Document2 d) throws Exception
	{
		ArrayList<Node> nodes = new ArrayList<Node>();

		if (isCoreProperties())
		{
			nodes = parseNodes(buildCoreXml(d.getSettings2()));
		}
		else if (isExtendedProperties())
		{
			nodes = parseNodes(buildExtendedXml(d.getSettings2()));
		}
		else
		{
			// When the named part is missing, every data part is tried in store order and the
			// first whose XPath yields nodes wins. The list stays empty if none match.
			if (d.getTextStore().findById(resolveName()) == null)
			{
				for (DataPart item : d.getTextStore())
				{
					nodes = parseNodes(item.getData());
					if (nodes.size() > 0)
					{
						break;
					}
				}
			}
			else
			{
				DataPart part = d.getTextStore().findById(resolveName());
				nodes = parseNodes(part.getData());
			}
		}

		return nodes;
	}

	public final ArrayList<Node> getNodes(Document2 d) throws Exception
	{
		return readNodes(d);
	}

	public final void assign(String partId, String xpath, String namespaceMappings)
	{
		namespaceMapping = namespaceMappings;
		partPath = xpath;
		// An empty id yields no part and is kept as customName.
		part = StringUtils.hasText(partId) ? findPart(partId)  : null;
		customName = part != null ? "" : partId;
	}
}
