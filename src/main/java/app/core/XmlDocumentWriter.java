package app.core;

import java.util.ArrayList;

/**
 * Base of the document writers of the SVG and HTML savers. DocumentVisitor starts a page
 * (an Element3 the subclass creates) for each page it visits and hands the page content to the
 * current page; when the document is written, the subclass writes its header and then the pages
 * through the saver's XML writer. The size of the document in pixels is the widest page by the
 * sum of the page heights.
 */
public abstract class XmlDocumentWriter {
    public final DocumentSaver context;
    public final ArrayList<Element3> elements = new ArrayList<>();
    /** The page content goes to; the last page started. */
    public Element3 output;
    /** The width of the widest page, in pixels. */
    public int maxPageWidth;
    /** The height of the document, in pixels. */
    public int height;

    public XmlDocumentWriter(DocumentSaver context) {
        this.context = context;
    }

    public final DocumentSaver getContext() {
        return context;
    }

    /** The saver's XML writer the document is written through. */
    public final TextWriter2 getWriter() {
        return context.getContext();
    }

    public final ArrayList<Element3> getElements() {
        return elements;
    }

    public final Element3 getOutput() {
        return output;
    }

    public final int getWidth() {
        return maxPageWidth;
    }

    public final int getHeight() {
        return height;
    }

    /** Sets the height of the document, such as the page heights plus the gaps between pages. */
    public final void setHeight(int height) {
        this.height = height;
    }

    /** Starts a page of the given size (width and height in points) and makes it current. */
    public final void startElement(Length page) throws Exception {
        Element3 element = createPage();
        elements.add(element);
        output = element;
        element.startPage(page);
        int width = (int) Math.ceil(UnitConverter2.pointsToPixels(page.getValue()));
        if (width > maxPageWidth) {
            maxPageWidth = width;
        }
        height += (int) Math.ceil(UnitConverter2.pointsToPixels(page.getWidth()));
    }

    /** Ends the current page. */
    public final void endElement() throws Exception {
        output.finish();
    }

    /** Starts a new document: the pages of an earlier one are dropped. */
    public final void endPage() {
        elements.clear();
        output = null;
        maxPageWidth = 0;
        height = 0;
    }

    /** Writes the document: the header, then the pages, and hands the output on. */
    public final void startPage() throws Exception {
        writeHeader();
        writeContent();
        getWriter().flushWriter();
    }

    public abstract void writeHeader() throws Exception;

    public abstract void writeContent() throws Exception;

    public abstract Element3 createPage() throws Exception;
}
