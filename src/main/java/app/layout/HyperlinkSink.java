package app.layout;

import app.core.PathUtils;
import app.core.StringUtils;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Writes the hyperlinks of the HTML export as "a" elements: footnote and comment references,
 * hyperlink and cross-reference fields, and linked shapes. Bookmark anchors met while a link is
 * open are queued by the bookmark writer and written after the link, because "a" elements do not
 * nest.
 */
public final class HyperlinkSink extends ExporterBase {
    public Document2 document;
    public boolean epub;
    public Renderer writer;
    public BookmarkWriter bookmarks;
    /** Whether an "a" element of this sink is open in the output. */
    public boolean elementOpen;

    public HyperlinkSink(Document2 document, boolean epub, Renderer writer, BookmarkWriter bookmarks) {
        this.document = document;
        this.epub = epub;
        this.writer = writer;
        this.bookmarks = bookmarks;
    }

    /**
     * With check set, the target must form a valid URI reference once encoded; without it every
     * target is taken.
     */
    @Override
    public boolean accepts(String name, boolean check) {
        if (!check)
            return true;
        try {
            new URI(PathUtils.encodeIfNeeded(name));
            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Closes the open element and writes the bookmark anchors queued while it was open.
     */
    @Override
    public void release() {
        if (!this.elementOpen)
            return;
        this.writer.getStyle().appendText("a");
        this.elementOpen = false;
        this.bookmarks.flushPending();
    }

    /**
     * A reference to a bookmark ("#name") takes the name the bookmark writer gives that bookmark.
     */
    @Override
    public String convert(String text) {
        if (text.startsWith("#") && text.length() > 1)
            return "#" + this.bookmarks.mapName(text.substring(1));
        return text;
    }

    /**
     * Opens the element with the target and, when given, the title.
     */
    @Override
    public void apply(String primary, String secondary, boolean flag) {
        // An element left open by an earlier call is closed first.
        release();
        this.bookmarks.enterRange();
        NodeBuilder out = this.writer.getStyle();
        out.pushNode("a", 0);
        out.addAttribute("href", primary);
        if (StringUtils.hasText(secondary))
            out.addAttribute("title", secondary);
        this.elementOpen = true;
    }
}
