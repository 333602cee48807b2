/*
 * Writes the XML parts of an OpenDocument package: each writeXxxStart opens a root element and
 * declares its namespaces, and the tag helpers build elements from raw text. The namespace sets
 * nest, base inside meta inside all, so styles and content get every prefix while settings adds
 * only config. Raw tags are open-ended: writeOpenTag leaves '<name ' waiting for attributes, and
 * writeEmptyElement or writeOpenElement must close it.
 */
package app.layout;

import app.core.ConstantState;
import app.core.Text2;

public final class OdfXmlWriter extends AttributeWriter
{
	public OdfXmlWriter(PackagePart2 part, boolean simplifyLists) throws Exception
	{
		// Passes a constant-false state and fixed flags to AttributeWriter; only simplifyLists
		// varies.
		super(part.getStream(), new ConstantState(Boolean.FALSE), simplifyLists, false);
	}

	public final void writeStyleName(String name)
	{
		// Only the encoded name goes in style:name; the decoded form is added as
		// style:display-name only when it differs.
		String value = BorderMerger.encodeNameChars(name);
		String displayName = BorderMerger.decodeNameChars(name);
		writeNonEmptyAttribute("style:name", value);
		if (!Text2.equalsNullSafe(displayName, value))
			writeNonEmptyAttribute("style:display-name", displayName);
	}

	public final void writeCloseTag(String section)
	{
		// Written as literal text, so section must be the full prefixed element name.
		writeLiteral(Text2.format("</{0}>", section));
	}

	public final void writeOpenTag(String section)
	{
		writeLiteral(Text2.format("<{0} ", section));
	}

	public final void writeBaseNamespaces(OdfDocumentWriter writer)
	{
		// office:version is 1.1 when the save option isEnabled6 is set, otherwise 1.2.
		writeAttribute("office:version", writer.getSaveOptions().isEnabled6() ? "1.1" : "1.2");
		writeAttribute("xmlns:office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
		writeAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
		writeAttribute("xmlns:ooo", "http://openoffice.org/2004/office");
	}

	public final void writeMetaNamespaces(OdfDocumentWriter writer)
	{
		writeBaseNamespaces(writer);
		writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
		writeAttribute("xmlns:meta", "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
	}

	public final void writeAllNamespaces(OdfDocumentWriter writer)
	{
		writeMetaNamespaces(writer);
		writeAttribute("xmlns:style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
		writeAttribute("xmlns:text", "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
		writeAttribute("xmlns:table", "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
		writeAttribute("xmlns:draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
		writeAttribute("xmlns:fo", "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
		writeAttribute("xmlns:number", "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
		writeAttribute("xmlns:svg", "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
		writeAttribute("xmlns:chart", "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
		writeAttribute("xmlns:dr3d", "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
		writeAttribute("xmlns:math", "http://www.w3.org/1998/Math/MathML");
		writeAttribute("xmlns:form", "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
		writeAttribute("xmlns:script", "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
		writeAttribute("xmlns:ooow", "http://openoffice.org/2004/writer");
		writeAttribute("xmlns:oooc", "http://openoffice.org/2004/calc");
		writeAttribute("xmlns:dom", "http://www.w3.org/2001/xml-events");
	}

	public final void writeSettingsStart(OdfDocumentWriter writer)
	{
		writeLabeled("office:document-settings");
		writeBaseNamespaces(writer);
		writeAttribute("xmlns:config", "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
	}

	public final void writeMetaStart(OdfDocumentWriter writer)
	{
		writeLabeled("office:document-meta");
		writeMetaNamespaces(writer);
	}

	public final void writeStylesStart(OdfDocumentWriter writer)
	{
		writeLabeled("office:document-styles");
		writeAllNamespaces(writer);
	}

	public final void writeContentStart(OdfDocumentWriter writer)
	{
		writeLabeled("office:document-content");
		writeAllNamespaces(writer);
	}

	public final void writeEmptyElement(String name, String value)
	{
		// Writes the last attribute, if any, then '/>' to close the tag opened by writeOpenTag.
		writeAttribute2(name, value);
		writeLiteral("/>");
	}

	public final void writeOpenElement(String name, String value)
	{
		writeAttribute2(name, value);
		writeLiteral(">");
	}

	public final void writeAttribute2(String name, String value)
	{
		// A null value writes nothing. Double quotes are removed, not escaped, so a"b becomes ab.
		// The trailing space leaves room for the next attribute.
		if (value != null)
			writeText(Text2.format("{0}=\"{1}\" ", name, value.replace("\"", "")));
	}

	public final void writeManifestStart()
	{
		// The manifest root declares only its own namespace, not the office set.
		writeLabeled("manifest:manifest");
		writeAttribute("xmlns:manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
	}
}
