/*
 * Writes a PDF file to a stream. The constructor validates the options and writes the header,
 * startPage and endPage emit one page at a time, and close writes the registered objects, info,
 * catalog and resources, followed by the cross-reference data and trailer. The options select
 * either a classic xref table with a PDF 1.4 header or an xref stream with a 1.5 header. The
 * shared FormFieldContext carries options and layout to every writer, and the file id is created
 * once and reused by encryption and the trailer.
 */
package app.core;

import java.util.Objects;

public final class PdfDocument
{
    public FormFieldContext config;

    public boolean closed;

    public PdfFontManager contentFactory;

    public ObjectWriter2 writer;

    public ItemList4 objectRegistry;

    public DocumentInfoWriter infoWriter;

    public ColorChangeEffect documentCatalog;

    public PageRenderer currentPage;

    public byte[] fileId;

    public StandardEncryption thumbnail;

    public boolean flushOnClose;

    public Visitable outputFilter;

    public Metrics info = new Metrics();

    public XmlValueParser encryption;

    public PdfDocument(OutputPosition stream, PdfWriteOptions config) throws Exception
    {
        Objects.requireNonNull(stream, "stream");
        Objects.requireNonNull(config, "options");
        config.validatePdfA();
        flushOnClose = false;
        this.config = new FormFieldContext(this, config);
        contentFactory = new PdfFontManager(this.config);
        writer = new ObjectWriter2(stream, this.config.getLayout());
        objectRegistry = new ItemList4();
        infoWriter = new DocumentInfoWriter(this.config);
        documentCatalog = new ColorChangeEffect(this.config);
        // The 1.4 header is followed by a comment line of byte 37 and four bytes above 127, the
        // usual marker that the file holds binary data.
        if (this.config.isEnabled()) {
            writer.writeLine("%PDF-1.4");
            writer.writeByte((byte) 37);
            writer.writeByte((byte) 200);
            writer.writeByte((byte) 201);
            writer.writeByte((byte) 202);
            writer.writeByte((byte) 203);
            writer.writeLine("");
        } else {
            writer.writeLine("%PDF-1.5");
        }

        if (this.config.getOwner().getSanitized()) {
            documentCatalog.getSettings().enable();
        }

    }

    /**
     * Clearing currentPage after the write is what allows the next startPage.
     */
    public final void endPage() throws Exception
    {
        if (currentPage == null) {
            throw new IllegalStateException("No page to end.");
        } else {
            currentPage.applyPageFlip();
            currentPage.write((Processor) writer);
            currentPage = null;
        }
    }

    public final void close() throws Exception
    {
        // Repeated close calls return at once. Because closed is set only at the end, a close that
        // threw runs again in full.
        if (closed) {
            return;
        }

        // The structure tree is built before the catalog is written, so its root is part of the
        // catalog.
        if (config.isValid()) {
            StructTreeBuilder treeBuilder = new StructTreeBuilder(config);
            documentCatalog.setStructTreeRoot(treeBuilder.buildTree(outputFilter));
        }

        objectRegistry.renderAll(writer);
        infoWriter.write((Processor) writer);
        documentCatalog.write((Processor) writer);
        contentFactory.writeResources(writer);
        TrailerWriter trailerWriter = new TrailerWriter(infoWriter,
                documentCatalog, config.getOwner().isEncrypted()
                ? thumbnail : null, this.getFileId(), config.getLayout());
        // The offset is taken before any cross-reference data is written, so startxref points at
        // the table or stream.
        int xrefOffset = (int) writer.getStream().getPosition();
        RangeSet table;
        if (!config.isEnabled()) {
            table = config.getLayout();
            XRefStreamWriter xrefWriter = new XRefStreamWriter(config, table, trailerWriter);
            xrefWriter.write((Processor) writer);
            TrailerWriter.writeStartXref(writer, xrefOffset);
        } else {
            table = config.getLayout();
            writer.writeLine("xref");
            // The count covers all ranges, including entry 0, whose range is not written from the
            // table.
            writer.writeFormattedLine("0 {0}", CharUtil.formatInt(table.getRanges().size()));
            // Entry 0 is the free list head with generation 65535. The loop starts at 1, and each
            // later range is written with its offset.
            writer.writeLine("0000000000 65535 f");

            for (int i = 1; i < table.getRanges().size(); ++i) {
                CodeRange entry = table.getRanges().get(i);
                // Each later range becomes an in-use entry with generation 00000 at its offset.
                writer.writeFormattedLine("{0} 00000 n", CharUtil.formatOffset(entry.getOffset()));
            }

            PdfWriter out = writer;
            out.writeLine("trailer");
            out.beginDictionary();
            trailerWriter.writeTrailerEntries(out);
            out.endDictionary();
            out.newLine();
            TrailerWriter.writeStartXref(out, xrefOffset);
        }

        writer.writeLine("%%EOF");
        if (encryption != null) {
            writer.getStream();
            encryption.getTarget().finish();
            config.getOwner().getFontSet();
            throw null;
        }

        // The flushOnClose field is public and starts false, so the writer is flushed only when a
        // caller sets it.
        if (flushOnClose) {
            writer.flush();
        }

        closed = true;
    }

    public final PageRenderer getCurrentPage()
    {
        return currentPage;
    }

    public final FormFieldContext getConfig()
    {
        return config;
    }

    /**
     * Created on first use and cached, so the encryption object and the trailer share one id.
     */
    public final byte[] getFileId()
    {
        if (fileId != null) {
            return fileId;
        } else {
            fileId = FontLookup.find("PdfFileId").newId();
            return fileId;
        }
    }

    public final StandardEncryption getThumbnail()
    {
        return thumbnail;
    }

    public final Metrics getInfo()
    {
        return info;
    }

    public final ItemList4 getObjectRegistry()
    {
        return objectRegistry;
    }

    public final PdfFontManager getContentFactory()
    {
        return contentFactory;
    }

    public final String getTitle()
    {
        return documentCatalog.getTitle();
    }

    public final AcroForm getPageLayout()
    {
        return documentCatalog.getAcroForm();
    }

    public final TreeBuilder getOutlines()
    {
        return documentCatalog.getOutlines();
    }

    public final PageTree getPages()
    {
        return documentCatalog.getPages();
    }

    public final void setOutputFilter(Visitable outputFilter)
    {
        this.outputFilter = outputFilter;
    }

    public final void setInfo(Metrics info)
    {
        this.info = info;
    }

    public final void setTitle(String title)
    {
        documentCatalog.setTitle(title);
    }

    public final void startPage(long widthHeight) throws Exception
    {
        // The low 32 bits hold the width's float bits; the height is unpacked by
        // FloatBits.unpackHighFloat.
        float width = Float.intBitsToFloat((int) widthHeight);
        float height = FloatBits.unpackHighFloat(widthHeight);
        if (currentPage != null) {
            throw new IllegalStateException("Cannot start a new page while another page is not finished.");
        } else {
            currentPage = new PageRenderer(config, width, height);
            documentCatalog.getPages().addKid(currentPage.getReference());
            // On an encrypted document, the StandardEncryption object is made and written only
            // when the first page is added, while the page count is 1.
            if (config.getOwner().isEncrypted() && documentCatalog.getPages().getCount() == 1) {
                thumbnail = new StandardEncryption(config, getFileId());
                thumbnail.write((Processor) writer);
            }

            config.getOwner().getFontSet();
            // While the max value still equals -Float.MAX_VALUE, it takes this page's height, and
            // later pages leave it unchanged.
            if (config.getMaxValue() == -3.4028235E38F) {
                config.setMaxValue(height);
            }

        }
    }
}
