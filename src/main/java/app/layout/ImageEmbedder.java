/*
 * Writes a shape's picture while exporting an ODF package. Embedded bytes become a numbered
 * Pictures/ entry with a manifest entry for the detected media type, while a linked image is
 * referenced through a file URL built from the base URI. writeImageLink emits the xlink attributes
 * either onto an element the caller has open or as a new self-closing element.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.ContentTypes;
import app.core.ImageFormats;
import app.core.Text2;

public final class ImageEmbedder
{
	public OdfDocumentWriter doc;

	public ImageEmbedder(OdfDocumentWriter document)
	{
		this.doc = document;
	}

	public void addImage(String elementName, DrawingShape shape)
		throws Exception
	{
		// Export mode 6 writes neither a package entry nor a link.
		if (this.doc.getExportMode() == 6)
		{
			return;
		}
		byte[] bytes;
		// Bytes come from the text body when it has content, otherwise from the fill format's raw
		// data.
		if (shape.hasTextBodyContent())
		{
			bytes = shape.getTextBody().getBytes();
		}
		else
		{
			bytes = shape.getFillFormat().getRawData();
		}
		if (ArrayUtils.hasBytes(bytes))
		{
			int format = ImageFormats.detectFormat(bytes);
			String extension = ContentTypes.extensionFor(format);
			OdfDocumentWriter document = this.doc;
			// The writer's counter is raised before the path is built, so with the counter at 0
			// the first image becomes Pictures/image1 plus the detected format's extension.
			document.setImageIndex(document.getImageIndex() + 1);
			String path = Text2.format("Pictures/image{0}.{1}", this.doc.getImageIndex(),
				extension);
			PackagePart2 part = new PackagePart2(path);
			this.doc.getPackage().getEntries().add(part);
			part.getStream().write(bytes, 0, bytes.length);
			String mediaType = ContentTypes.mediaTypeFor(format);
			ManifestEntry entry = new ManifestEntry(mediaType, path);
			this.doc.getImages().add(entry);
			// Embedded images are linked by their package path, not a file URL.
			this.writeImageLink(elementName, path);
		}
		else if (shape.getTextBody().hasImageData())
		{
			// A linked image is written under the requested elementName, with a URL built from the
			// link path and the document base path.
			String linkPath = shape.getTextBody().getExtension();
			String url = BorderMerger.toFileUrl(linkPath, this.doc.getDocument().getBaseUri(),
				true);
			this.writeImageLink(elementName, url);
		}
	}

	public void writeImageLink(String elementName, String href)
	{
		OdfXmlWriter xmlWriter = this.doc.getXmlWriter();
		// For a list-level-style image the attributes go onto the element the caller already
		// opened, so no tag is opened or closed here.
		if ("text:list-level-style-image".equals(elementName))
		{
			xmlWriter.writeAttribute("xlink:href", href);
			xmlWriter.writeAttribute("xlink:type", "simple");
			xmlWriter.writeAttribute("xlink:show", "embed");
			xmlWriter.writeAttribute("xlink:actuate", "onLoad");
		}
		else
		{
			xmlWriter.writeOpenTag(elementName);
			xmlWriter.writeAttribute2("xlink:href", href);
			xmlWriter.writeAttribute2("xlink:type", "simple");
			xmlWriter.writeAttribute2("xlink:show", "embed");
			xmlWriter.writeAttribute2("xlink:actuate", "onLoad");
			// Only a background image also gets style:repeat set to stretch.
			if ("style:background-image".equals(elementName))
			{
				xmlWriter.writeAttribute2("style:repeat", "stretch");
			}
			xmlWriter.writeLiteral("/>");
		}
	}
}
