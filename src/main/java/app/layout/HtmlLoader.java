package app.layout;

import app.core.ArrayUtils;
import app.core.OutputPosition;
import app.core.StringEncoder;
import java.util.ArrayList;

/**
 * Reads HTML into a document. The text is parsed into an element tree (MetaLanguage); a frameset
 * page becomes the document's frame tree (FrameSetLayout); otherwise the body is walked into the
 * document through a DocumentEditor: text as runs (white space collapsed outside pre), block
 * elements as paragraphs, br as a line break, a as a hyperlink,
 * tables as tables, and img as an inline image fetched through the resource loader. head, script,
 * style and similar elements give no text. The format argument is 50 for an HTML file and 51 for the
 * HTML part of an MHTML archive.
 */
public final class HtmlLoader implements ElementVisitor3 {
    public static final String[] BLOCK_TAGS = new String[] {
        "address", "article", "aside", "blockquote", "center", "dd", "div", "dl", "dt", "fieldset",
        "figcaption", "figure", "footer", "form", "h1", "h2", "h3", "h4", "h5", "h6", "header", "li",
        "main", "nav", "ol", "p", "pre", "section", "ul", "caption", "hr"
    };

    /** Elements whose content is not document text. */
    public static final String[] SKIPPED_TAGS = new String[] {
        "head", "script", "style", "title", "meta", "link", "noscript", "template", "object", "iframe"
    };

    public ResourceLoader2 resources;
    public DocumentEditor editor;
    public String baseUri = "";
    public int preDepth;

    public HtmlLoader(BaseOptions options, int format, ResourceLoader2 resources) {
        // Neither the options nor the format change how the HTML is read; both forms load alike.
        this.resources = resources;
    }

    /** Reads the whole stream into the document. A null encoding reads it as UTF-8. */
    public final void loadDocument(OutputPosition stream, StringEncoder encoding, Document2 document) throws Exception {
        loadInto(stream, encoding, new DocumentEditor(document));
    }

    /** Inserts an HTML fragment at the editor's position. */
    public final void loadFragment(String html, DocumentEditor target, ToggleFlags2 flags) throws Exception {
        load(MetaLanguage.fromString(html, new NamedEntryTable()), target);
    }

    /** Reads a stream (an HTML file, or the HTML part of an MHTML archive) at the editor's position. */
    public final void loadInto(OutputPosition stream, StringEncoder encoding, DocumentEditor target) throws Exception {
        StringEncoder enc = encoding != null ? encoding : StringEncoder.getUtf8();
        load(MetaLanguage.fromStream(stream, enc, new NamedEntryTable()), target);
    }

    public final void load(MetaLanguage markup, DocumentEditor target) throws Exception {
        this.editor = target;
        String uri = target.getDocument().getBaseUri();
        this.baseUri = uri != null ? uri : "";
        HtmlElement2 root = markup.getElement();
        HtmlElement2 frameset = root.findByTagName("frameset");
        if (frameset != null && root.findByTagName("body") == null) {
            new FrameSetLayout(target.getDocument(), this.baseUri, this.resources).layoutRoot(frameset);
            return;
        }
        HtmlElement2 body = root.findByTagName("body");
        visit(body != null ? body : root);
    }

    /** Walks the element's children into the document. */
    @Override
    public final void visit(HtmlElement2 element) throws Exception {
        for (LayoutNode10 child : element.getChildNodes()) {
            if (child instanceof EscapedTextNode) {
                insertText(((EscapedTextNode) child).getText());
            } else if (child instanceof HtmlElement2) {
                visitElement((HtmlElement2) child);
            }
        }
    }

    public final void visitElement(HtmlElement2 element) throws Exception {
        String tag = element.getTagName();
        if (ArrayUtils.containsString(SKIPPED_TAGS, tag)) {
            return;
        }
        switch (tag) {
            case "br":
                this.editor.insertBreak(8, false);
                return;
            case "img":
                insertImage(element.getAttributes().getOrDefault("src", ""));
                return;
            case "a": {
                String href = element.getAttributes().getOrDefault("href", "");
                if (href.length() == 0) {
                    visit(element);
                    return;
                }
                boolean internal = href.startsWith("#");
                this.editor.insertHyperlink(internal ? href.substring(1) : href, internal, StyleUtils.normalizeWhitespace(textOf(element), false, true, false),
                        element.getAttributes().getOrDefault("title", ""));
                return;
            }
            case "table":
                visitTable(element);
                return;
            default:
                break;
        }
        boolean block = ArrayUtils.containsString(BLOCK_TAGS, tag);
        if (block) {
            endParagraph();
        }
        if ("pre".equals(tag)) {
            this.preDepth++;
        }
        visit(element);
        if ("pre".equals(tag)) {
            this.preDepth--;
        }
        if (block) {
            endParagraph();
        }
    }

    /**
     * Rows of thead, tbody and tfoot in order; each td/th becomes a cell. A table inside a cell
     * starts a table of its own. A table without cells gives its text as paragraphs.
     */
    public final void visitTable(HtmlElement2 table) throws Exception {
        endParagraph();
        ArrayList<HtmlElement2> rows = new ArrayList<HtmlElement2>();
        for (LayoutNode10 child : table.getChildNodes()) {
            if (!(child instanceof HtmlElement2)) {
                continue;
            }
            HtmlElement2 part = (HtmlElement2) child;
            if ("tr".equals(part.getTagName())) {
                rows.add(part);
            } else if ("thead".equals(part.getTagName()) || "tbody".equals(part.getTagName()) || "tfoot".equals(part.getTagName())) {
                for (LayoutNode10 row : part.getChildNodes()) {
                    if (row instanceof HtmlElement2 && "tr".equals(((HtmlElement2) row).getTagName())) {
                        rows.add((HtmlElement2) row);
                    }
                }
            } else if ("caption".equals(part.getTagName())) {
                visitElement(part);
            }
        }
        boolean hasCells = false;
        for (HtmlElement2 row : rows) {
            hasCells |= !cellsOf(row).isEmpty();
        }
        if (!hasCells) {
            for (HtmlElement2 row : rows) {
                visit(row);
                endParagraph();
            }
            return;
        }
        this.editor.beginTable();
        for (HtmlElement2 row : rows) {
            ArrayList<HtmlElement2> cells = cellsOf(row);
            if (cells.isEmpty()) {
                continue;
            }
            for (HtmlElement2 cell : cells) {
                this.editor.getTableState();
                visit(cell);
            }
            this.editor.endTableRow();
        }
        this.editor.endTable();
    }

    public static ArrayList<HtmlElement2> cellsOf(HtmlElement2 row) {
        ArrayList<HtmlElement2> cells = new ArrayList<HtmlElement2>();
        for (LayoutNode10 child : row.getChildNodes()) {
            if (child instanceof HtmlElement2
                    && ("td".equals(((HtmlElement2) child).getTagName()) || "th".equals(((HtmlElement2) child).getTagName()))) {
                cells.add((HtmlElement2) child);
            }
        }
        return cells;
    }

    public final void insertImage(String src) throws Exception {
        if (src.length() == 0) {
            return;
        }
        byte[] data = this.resources.loadBytes(this.baseUri, src);
        if (data != null && data.length > 0) {
            this.editor.insertInlineImage(data);
        }
    }

    public final void insertText(String text) {
        String value = this.preDepth > 0 ? text : StyleUtils.normalizeWhitespace(text, false, true, false);
        if (value.length() == 0) {
            return;
        }
        // White space at the start of a paragraph is not shown in HTML.
        if (this.preDepth == 0 && !this.editor.getCurrentParagraph().hasLastChild()) {
            value = value.startsWith(" ") ? value.substring(1) : value;
            if (value.length() == 0) {
                return;
            }
        }
        this.editor.insertText(value);
    }

    /** Closes the current paragraph when it holds anything. */
    public final void endParagraph() {
        if (this.editor.getCurrentParagraph().hasLastChild()) {
            this.editor.insertBreak(0, false);
        }
    }

    public static String textOf(HtmlElement2 element) {
        StringBuilder sb = new StringBuilder();
        for (LayoutNode10 child : element.getChildNodes()) {
            if (child instanceof EscapedTextNode) {
                sb.append(((EscapedTextNode) child).getText());
            } else if (child instanceof HtmlElement2) {
                sb.append(textOf((HtmlElement2) child));
            }
        }
        return sb.toString().trim();
    }
}
