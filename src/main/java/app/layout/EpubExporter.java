/*
 * Converts a laid-out document into an EPUB zip. convert lays out the job, derives the book name,
 * writes the body as XHTML through HtmlDocumentWriter, and optionally adds a cover image and cover
 * page. It then copies every collected part under OEBPS/ and adds container.xml, the OPF package
 * document and the NCX before saving. Three collections are shared across these steps:
 * packageEntries holds every file to write, xhtmlEntries the XHTML documents, and resourceMap the
 * other resources keyed by path. All of them must be filled before writeEntries runs, since it
 * copies packageEntries once.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.ByteBuffer2;
import app.core.ConstantState;
import app.core.ContentTypes;
import app.core.FilePaths;
import app.core.ImageFormats;
import app.core.IndexedMap;
import app.core.ListUtils;
import app.core.RegexUtils;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class EpubExporter
implements Converter
{
    /**
     * Matches runs of characters other than hyphen, underscore, ASCII letters, digits and space;
     * removing them turns a title such as My Book: Vol. 2 into My Book Vol 2.
     */
    public static RegexUtils INVALID_CHARS = new RegexUtils("[^-_a-zA-Z0-9 ]*", 0);
    public ElementLayout exportJob;
    public SaveOptions2 xhtmlWriter;
    public OdfPackage zipWriter;
    public ArrayList<ContentHeader> spineItems;
    public boolean hasCover;
    public ArrayList<Resource> packageEntries = new ArrayList();
    public ArrayList<Resource> xhtmlEntries = new ArrayList();
    public String bookName;
    public IndexedMap<Resource> resourceMap = new IndexedMap();
    public EpubExporter(){}
    
    /**
     * Each entry is written as OEBPS/ plus its path, so cover/cover-page.html becomes
     * OEBPS/cover/cover-page.html; entries added after this call are not written.
     */
    public final void writeEntries() throws Exception {
        Iterator iter = this.packageEntries.iterator();
        while(iter.hasNext()) {
            Resource e = (Resource) iter.next();
            PackagePart2 part = new PackagePart2("OEBPS/" + e.getValue(), e.resolve());
            this.zipWriter.getEntries().add(part);
        }
    }
    
    /**
     * getName holds the media type. XHTML documents go to xhtmlEntries, everything else is keyed
     * by its path in resourceMap, and both kinds go to packageEntries.
     */
    public final void addEntries(ArrayList<Resource> resources) {
        Iterator iter = resources.iterator();
        while(iter.hasNext()) {
            Resource e = (Resource) iter.next();
            ListUtils.addAndGetIndex(packageEntries, e);
            if ("application/xhtml+xml".equals(e.getName())) {
                ListUtils.addAndGetIndex(xhtmlEntries, e);
            } else {
                resourceMap.put(e.getValue(), e);
            }
        }
    }
    
    @Override
    public final ContentType convert(ElementLayout job) throws Exception {
        exportJob = job;
        exportJob.layoutFirst();
        zipWriter = new OdfPackage();
        // The book name falls back from the cleaned settings title to the base name of the job
        // title, then to document; only the settings title passes through INVALID_CHARS.
        String title = INVALID_CHARS.replaceAll(Text2.stripWhitespace(exportJob.context.getSettings2().getTitle()), "");
        if (StringUtils.hasText(title)) {
            bookName = title;
        } else if (StringUtils.hasText(exportJob.title)) {
            bookName = FilePaths.getBaseName(exportJob.title);
        } else {
            bookName = "document";
        }
        // The options below are applied to the object cloneOptions returns, not to
        // exportJob.settings.
        xhtmlWriter = ((SaveOptions2) exportJob.settings).cloneOptions();
        xhtmlWriter.setExportOutline(true);
        xhtmlWriter.setShowHidden(true);
        xhtmlWriter.setMimeType("application/xhtml+xml");
        xhtmlWriter.markE();
        xhtmlWriter.markF();
        xhtmlWriter.setFlagX(false);
        // When the code page is none of UTF-8, Unicode or the one forCodePage(28591) returns, the
        // state object is replaced with a ConstantState of false.
        int cSet = xhtmlWriter.getStateObject().getCodePage();
        if (cSet != StringEncoder.getUtf8().getCodePage()) {
            if (cSet != StringEncoder.getUnicode().getCodePage()) {
                if (cSet != StringEncoder.forCodePage(28591).getCodePage()) {
                    xhtmlWriter.setStateObject(new ConstantState(Boolean.FALSE));
                }
            }
        }
        // The body buffer exists only when the revision count is 0; otherwise s stays null and no
        // body entry is added later.
        ByteBuffer2 s = (xhtmlWriter.getRevisionCount() == 0) ? new ByteBuffer2() : null;
        NavigationMapBuilder link = new NavigationMapBuilder(xhtmlWriter.getColorMode());
        ResourceCollector layoutCollector = new ResourceCollector();
        HtmlDocumentWriter htmlDocumentWriter = new HtmlDocumentWriter(
            exportJob.context,
            s,
            null,
            xhtmlWriter,
            exportJob,
            layoutCollector,
            link);
        // The navigation builder and the writer refer to each other, so the source is set once the
        // writer exists and before save runs.
        link.setSource(htmlDocumentWriter);
        htmlDocumentWriter.save();
        byte[] d = exportJob.context.getSettings2().getThumbnail();
        hasCover = ArrayUtils.hasBytes(d);
        if (hasCover) {
            // Format code 0 means unrecognised data and throws IllegalStateException; only codes
            // 9, 5 and 6 pass, and any other throws UnsupportedOperationException.
            int mt = ImageFormats.detectFormat(d);
            if (mt == 0) {
                throw new IllegalStateException("Thumbnail data is in unknown format.");
            }
            if (mt != 9) {
                if (mt != 5) {
                    if (mt != 6) {
                        throw new UnsupportedOperationException("Only Gif, Jpeg and Png thumbnails are supported for ePub.");
                    }
                }
            }
            String ext = ContentTypes.getExtension(mt);
            String fName = "cover-image." + ext;
            // The image lives at cover/cover-image.<ext>, and the cover page is written into the
            // same cover folder, so its img src is the bare file name.
            String v = "cover/" + fName;
            Resource e = new BinaryFontPart("image/" + ext, v, d);
            ListUtils.addAndGetIndex(packageEntries, e);
            resourceMap.put(v, e);
            ByteBuffer2 buf = new ByteBuffer2();
            try {
                // Builds a minimal XHTML cover page that centres the image at full height.
                XhtmlWriter xmlWriter = new XhtmlWriter(buf, xhtmlWriter);
                xmlWriter.writeLine("html");
                xmlWriter.writeLabeled("head");
                xmlWriter.writeStatement("title", "Cover");
                xmlWriter.writeLabeled("style");
                xmlWriter.writeAttribute("type", "text/css");
                xmlWriter.writeText("body { text-align: center; padding:0pt; margin: 0pt; }");
                xmlWriter.endElement();
                xmlWriter.endElement();
                xmlWriter.writeLabeled("body");
                xmlWriter.writeLabeled("img");
                xmlWriter.writeAttribute("src", fName);
                xmlWriter.writeAttribute("alt", "Cover Image");
                xmlWriter.writeAttribute("style", "height: 100%");
                xmlWriter.endElement();
                xmlWriter.endElement();
                xmlWriter.finish();
                e = new BinaryFontPart(xhtmlWriter.getStateObject(),
                    xhtmlWriter.getMimeType(),
                    "cover/cover-page.html",
                    buf);
                ListUtils.addAndGetIndex(packageEntries, e);
                // Added before the body entry, so the cover page precedes the body in
                // xhtmlEntries.
                ListUtils.addAndGetIndex(xhtmlEntries, e);
            } finally {
                buf.close();
            }
        }
        // Resources collected during save are added after the cover entries and before the body
        // entry.
        addEntries(layoutCollector.getResources());
        if (s != null) {
            Resource e = new BinaryFontPart(xhtmlWriter.getStateObject(),
                xhtmlWriter.getMimeType(),
                EpubPackageBase.htmlPath(bookName),
                s);
            ListUtils.addAndGetIndex(packageEntries, e);
            ListUtils.addAndGetIndex(xhtmlEntries, e);
        }
        // Taken after save and before writeEntries; the NCX writer below receives them.
        spineItems = link.getPoints();
        writeEntries();
        ContainerXmlEntry ce = new ContainerXmlEntry(bookName, exportJob);
        ce.discard();
        ce.writeLabeled("container");
        ce.writeAttribute("xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
        ce.writeAttribute("version", "1.0");
        ce.writeLabeled("rootfiles");
        ce.writeLabeled("rootfile");
        // container.xml points to the OPF path that ContainerXmlEntry reports.
        ce.writeAttribute("full-path", ce.getOpfPath());
        ce.writeAttribute("media-type", "application/oebps-package+xml");
        ce.endElement();
        ce.endElement();
        ce.finish();
        zipWriter.getEntries().add(ce.getSource());
        // The OPF package receives xhtmlEntries, the resourceMap values and the cover flag.
        OpfPackageWriter xw = new OpfPackageWriter(bookName, exportJob, xhtmlEntries, resourceMap.valueList(), hasCover);
        xw.writePackageDocument();
        zipWriter.getEntries().add(xw.getSource());
        NcxWriter ncx = new NcxWriter(bookName, exportJob, spineItems);
        ncx.writeNcx();
        zipWriter.getEntries().add(ncx.getSource());
        zipWriter.save(exportJob.frame, "application/epub+zip");
        return new ContentType("application/epub+zip");
    }
}
