/*
 * Writes an EPUB NCX navigation document from a list of ContentHeader entries. writeNcx emits the
 * declaration, doctype, root attributes and head metadata, then the title and author, then a
 * navMap whose nested navPoint elements follow each entry's level. prevLevel tracks nesting.
 * Skipped levels get placeholder navPoints, and each navPoint stays open until a later entry at
 * the same or a shallower level, or the end of the map, closes it. The helpers build on the base
 * class's element and attribute calls, so each writeLabeled must be balanced by an endElement.
 */
package app.layout;

import app.core.FilePaths;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class NcxWriter extends EpubPackageBase
{
    public NcxWriter(final String s, final ElementLayout elementLayout, final ArrayList<ContentHeader> navEntries) throws Exception
    {
        // The output path is derived from the given string by a base-class helper; the same string
        // and the layout also go to the base constructor.
        super(EpubPackageBase.ncxPath(s, false), s, elementLayout);
        this.navEntries = navEntries;
    }

    public final void writeNcx() throws Exception
    {
        this.startDocument();
        this.writeDocType("", "", "");
        this.writeLabeled("");
        this.writeAttribute("", "http://www.daisy.org/z3986/2005/ncx/");
        this.writeAttribute("version", "2005-1");
        this.writeAttribute("xml:lang", this.getLanguageTag());
        this.writeLabeled("head");
        this.writeMeta("", "uid");
        this.writeMeta("dtb:depth", "1");
        if (this.getWriter().isAutoFit())
        {
            this.writeMeta("dtb:generator", "Aspose.Words for Android via Java 19.4");
        }
        this.writeMeta("dtb:totalPageCount", "0");
        this.writeMeta("dtb:maxPageNumber", "0");
        this.endElement();
        // Title and author both go through writeTextElement, so an empty author leaves out the
        // whole element.
        this.writeTextElement("docTitle", EpubPackageBase.titleOrDefault(this.getModel().getSettings2().getTitle()));
        this.writeTextElement("docAuthor", this.getModel().getSettings2().getAuthor());
        // baseUrl is the content file used by any entry that has no file of its own.
        this.baseUrl = EpubPackageBase.htmlPath(this.getBookId());
        this.writeLabeled("navMap");

        final ArrayList<ContentHeader> entries = this.navEntries;
        if (entries != null)
        {
            entries.size();
        }

        // playOrder grows once per real entry, and placeholder navPoints reuse the current value.
        int playOrder = 1;
        int count = 0;
        int prevLevel = 0;
        for (final ContentHeader entry : this.navEntries)
        {
            // An entry points at its own file when charset is set and at baseUrl otherwise. A
            // non-null mainType is appended as a fragment, so "ch1.html" with mainType "h2" gives
            // "ch1.html#h2".
            final String contentFile = (entry.charset == null) ? baseUrl : entry.charset;
            final String name = FilePaths.getBaseName(contentFile);
            String src = contentFile;
            String label;
            if ((label = entry.mainType) != null)
            {
                src = Text2.format("{0}#{1}", new Object[] { contentFile, label });
            }

            // The id combines the level with the fragment or, without one, the file's base name,
            // such as "level2-h2".
            final String id = Text2.format("level{0}-{1}", new Object[] { entry.index, (entry.mainType != null) ? entry.mainType : name });
            if ((label = entry.subType) == null)
            {
                // Without a subType the label falls back to the file's base name.
                label = name;
            }

            // placeholder entries for skipped heading levels
            final int nextLevel = prevLevel + 1;
            // For example, prevLevel 1 and entry index 4 writes placeholders for levels 2 and 3,
            // each left open so the real entry nests inside them; afterwards the number of open
            // navPoints equals prevLevel.
            for (int j = nextLevel; j < entry.index; ++j)
            {
                final String format = Text2.format("level{0}-unnamed{1}", new Object[] { j, ++count });
                writeNavPoint(format, playOrder, "***", src);
            }
            // Closes open navPoints until prevLevel is below the new level, so a sibling or a
            // shallower entry is not nested inside the previous one.
            while (prevLevel >= entry.index)
            {
                endElement();
                --prevLevel;
            }
            this.writeNavPoint(id, playOrder, label, src);
            prevLevel = entry.index;
            ++playOrder;
        }
        // After the last entry, every navPoint still open is closed, one per level, before navMap
        // itself is closed.
        while (prevLevel > 0)
        {
            this.endElement();
            --prevLevel;
        }

        this.endElement();
        this.finish();
    }

    // leaves the navPoint element open; it is closed by the caller
    public final void writeNavPoint(final String id, final int playOrder, final String label, final String src)
    {
        this.writeLabeled("navPoint");
        this.writeAttribute("", id);
        this.writeIntAttribute("playOrder", playOrder);
        this.writeTextElement("navLabel", label);
        this.writeLabeled("content");
        this.writeAttribute("src", src);
        this.endElement();
    }

    public final void writeTextElement(final String elementName, final String text)
    {
        // Empty or missing text writes nothing, not even the outer element.
        if (StringUtils.hasText(text))
        {
            this.writeLabeled(elementName);
            this.writeLabeled("text");
            this.writeText(text);
            this.endElement();
            this.endElement();
        }
    }

    /**
     * Writes the XML declaration that opens the NCX document.
     */
    public final void startDocument()
    {
        this.writer.writeDefaultDeclaration();
    }

    public final void writeDocType(final String name, final String publicId, final String systemId)
    {
        // The doctype is written raw, so the three strings appear in the output exactly as given.
        this.writer.writeRaw(Text2.format("<!DOCTYPE {0} PUBLIC \"{1}\" \"{2}\">", new Object[] { name, publicId, systemId }));
    }

    /**
     * Writes an empty meta element with its name and content attributes.
     */
    public final void writeMeta(final String name, final String content)
    {
        this.writeLabeled("meta");
        this.writeAttribute("name", name);
        this.writeAttribute("content", content);
        this.endElement();
    }

    public ArrayList<ContentHeader> navEntries;

    public String baseUrl;
}
