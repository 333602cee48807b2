package app.layout;

import app.core.IndexedMap;
import java.util.HashSet;
import app.core.Text2;
import app.core.TextWriter2;
import java.util.Collection;
import app.core.DateTimes;
import app.core.FontLookup;

/**
 * Generates the OPF package file: The central file in an EPUB publication that defines
 * metadata and lists the other files contained in the publication.
 */
public final class OpfPackageWriter extends EpubPackageBase
{
	/**
	 * Creates an OPF package writer.
	 *
	 * @param curvePath The path inside the EPUB where the OPF package will be created.
	 * @param layout The layout of the document.
	 * @param firstItems A list of document resources such as chapter pages and
	 * cover pages.
	 * @param secondItems A list of additional resources such as images and fonts.
	 * @param hasCover Whether a cover page is referenced from the guide.
	 */
	public OpfPackageWriter(String curvePath, ElementLayout layout, Iterable<Resource> firstItems, Iterable<Resource> secondItems, boolean hasCover) throws Exception
	{
		super(opfPath(curvePath), curvePath, layout);

		this.firstItems = firstItems;
		this.secondItems = secondItems;
		this.hasCover = hasCover;
	}

	public final void writeManifestItem(String xmlId, String pageFileName, String mediaType)
	{
		writeLabeled("item");
		writeAttribute("id", mapId(xmlId));
		writeAttribute("href", pageFileName);
		writeAttribute("media-type", mediaType);

		endElement();
	}

	/**
	 * Ids without a remap entry, and all ids before collectManifestIds runs, are returned
	 * unchanged.
	 */
	public final String mapId(String id)
	{
		IndexedMap<String> idRemap = this.idRemap;
		if (idRemap != null)
		{
			String mapped = idRemap.get(id);
			if (mapped != null)
				id = mapped;
		}

		return id;
	}

	public final void writeItem(Resource resource)
	{
		// The resource value serves as both the item id, after remapping, and its href; the name
		// is the media type.
		writeManifestItem(resource.getValue(), resource.getValue(), resource.getName());
	}

	public final void collectManifestIds()
	{
		// ncx is included so no resource id can collide with the navigation item's id.
		Collection<String> rawIds = new HashSet<>();
		rawIds.add("ncx");
		// Both item lists are iterated here and again when writing, so they must be iterable more
		// than once.
		for (Resource r : firstItems)
			rawIds.add(r.getValue());
		for (Resource r : secondItems)
			rawIds.add(r.getValue());
		idRemap = TextWriter2.buildValidNameMap(rawIds);
	}

	public final void writeManifestItems()
	{
		for (Resource resource : firstItems)
			writeItem(resource);

		for (Resource resource : secondItems)
			writeItem(resource);
	}

	public final void writeSpine()
	{
		writeLabeled("spine");
		writeAttribute("toc", mapId("ncx"));

		// Only the first items form the spine, in iteration order; the second items appear in the
		// manifest only.
		for (Resource s : firstItems)
		{
			String xmlId = s.getValue();
			writeLabeled("itemref");
			writeAttribute("idref", mapId(xmlId));
			endElement();
		}

		endBlock();
	}

	/**
	 * Writes the OPF file.
	 */
	public final void writePackageDocument()
	{
		this.writer.writeXmlDeclaration(null);
		writeLabeled("package");
		writeAttribute("xmlns", "http://www.idpf.org/2007/opf");
		writeAttribute("version", "2.0");
		// Must match the id attribute of the dc:identifier written below.
		writeAttribute("unique-identifier", "uid");

		writeLabeled("metadata");
		writeAttribute("xmlns:opf", "http://www.idpf.org/2007/opf");
		writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
		writeStatement("dc:title", titleOrDefault(getModel().getSettings2().getTitle()));

		// Several authors separated by semicolons each get their own creator element, with
		// surrounding whitespace removed.
		String[] authors = Text2.splitOnChar(getModel().getSettings2().getAuthor(), ';');
		for (String author : authors)
			writeElement("dc:creator", "opf:role", "aut", Text2.stripWhitespace(author));

		writeStatement("dc:publisher", getModel().getSettings2().getCompany());
		writeElement("dc:date", "opf:event", "creation", getModel().getSettings2().getCreatedTime().format("yyyy-MM-dd"));
		writeElement("dc:date", "opf:event", "modification", getModel().getSettings2().getLastSavedTime().format("yyyy-MM-dd"));

		if (getWriter().isAutoFit())
			writeElement("dc:date", "opf:event", "publication", DateTimes.now().toUtc().format("yyyy-MM-dd"));

		writeStatement("dc:subject", getModel().getSettings2().getSubject());
		writeStatement("dc:description", getModel().getSettings2().getDescription());

		// A new UUID on every write, so the same document gets a different identifier each time.
		writeElement("dc:identifier", "id", "uid", "urn:uuid:" + FontLookup.newUuidString());
		writeStatement("dc:language", getLanguageTag());

		if (getWriter().isAutoFit())
		{
			writeElement("dc:contributor", "opf:role", "bkp", "SampleDocs 19.4");
			addMeta("generator", "SampleDocs 19.4");
		}

		endBlock();

		// Must run before the manifest and spine so mapId sees the unique ids.
		collectManifestIds();

		writeLabeled("manifest");
		writeManifestItem("ncx", ncxPath(getBookId(), true), "application/x-dtbncx+xml");
		writeManifestItems();
		endBlock();

		writeSpine();

		if (hasCover)
		{
			writeLabeled("guide");
			writeElementIfAttributes("reference", "href", "cover/cover-page.html", "type", "cover", "title", "Cover");
			endBlock();
		}

		finish(); // package
	}

	/**
	 * A list of resources that correspond to item tags. These items are usually chapter pages.
	 */
	public Iterable<Resource> firstItems;
	/**
	 * A list of resources that correspond to item tags. These items are usually image files and font files.
	 */
	public Iterable<Resource> secondItems;
	/**
	 * Maps raw ids to unique manifest ids.
	 */
	public IndexedMap<String> idRemap;
	/**
	 * Whether the guide references a cover page.
	 */
	public boolean hasCover;

}
