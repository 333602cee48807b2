package app.layout;

import app.core.ArrayUtils;
import java.util.ArrayList;

/**
 * Builds an element tree from HtmlTokenizer's tokens. The html element is the root; content
 * outside it is put under it, and attributes of a later html tag are added to it. Void elements
 * get no children. Open elements are closed implicitly the way HTML does it: a p before a block
 * element, an li before the next li, dt/dd before the next dt/dd, option before the next option,
 * and table rows and cells before the next row or cell. An end tag closes the nearest open element
 * of that name and everything opened inside it; an end tag with no open element is ignored.
 * Elements inside svg and math get those namespaces and keep a self-closing "/&gt;". Comments and
 * doctypes are dropped.
 */
public final class HtmlParser2 {
    public static final String HTML_NAMESPACE = "http://www.w3.org/1999/xhtml";
    public static final String SVG_NAMESPACE = "http://www.w3.org/2000/svg";
    public static final String MATHML_NAMESPACE = "http://www.w3.org/1998/Math/MathML";

    public static final String[] VOID_TAGS = new String[] {
        "area", "base", "basefont", "bgsound", "br", "col", "embed", "frame", "hr", "img", "input",
        "keygen", "link", "meta", "param", "source", "track", "wbr"
    };

    /** Elements whose start tag closes an open p. */
    public static final String[] CLOSES_P = new String[] {
        "address", "article", "aside", "blockquote", "center", "details", "dialog", "dir", "div",
        "dl", "fieldset", "figcaption", "figure", "footer", "form", "h1", "h2", "h3", "h4", "h5",
        "h6", "header", "hgroup", "hr", "listing", "main", "menu", "nav", "ol", "p", "pre",
        "section", "summary", "table", "ul", "xmp"
    };

    public HtmlTokenizer tokenizer;
    public HtmlElement2 root;
    public ArrayList<HtmlElement2> open;
    public int maxDepth;

    public HtmlParser2(HtmlTokenizer tokenizer) {
        this.tokenizer = tokenizer;
        this.root = new HtmlElement2("html");
        this.open = new ArrayList<>();
        this.open.add(this.root);
        this.maxDepth = 1;
    }

    /**
     * Parses the whole input. The result holds the root element and the deepest nesting of
     * elements reached, the root counting as 1.
     */
    public static MetaLanguage parse(HtmlTokenizer tokenizer) throws Exception {
        HtmlParser2 parser = new HtmlParser2(tokenizer);
        parser.run();
        return new MetaLanguage(parser.root, parser.maxDepth);
    }

    public final void run() throws Exception {
        while (this.tokenizer.next()) {
            switch (this.tokenizer.getKind()) {
                case HtmlTokenizer.START_TAG:
                    startElement(this.tokenizer.getName(), this.tokenizer.getAttributes(), this.tokenizer.isSelfClosing());
                    break;
                case HtmlTokenizer.END_TAG:
                    endElement(this.tokenizer.getName());
                    break;
                case HtmlTokenizer.TEXT:
                    if (this.tokenizer.getValue().length() > 0) {
                        current().getChildNodes().append(new EscapedTextNode(this.tokenizer.getValue()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final HtmlElement2 current() {
        return this.open.get(this.open.size() - 1);
    }

    public final void startElement(String name, AttributeMap3 attributes, boolean selfClosing) {
        if ("html".equals(name)) {
            for (StringPair4 attribute : attributes) {
                this.root.getAttributes().addEntry(attribute);
            }
            return;
        }
        String namespace = current().getNamespace();
        boolean foreign = SVG_NAMESPACE.equals(namespace) || MATHML_NAMESPACE.equals(namespace);
        if ("svg".equals(name)) {
            namespace = SVG_NAMESPACE;
            foreign = true;
        } else if ("math".equals(name)) {
            namespace = MATHML_NAMESPACE;
            foreign = true;
        } else if (!foreign) {
            namespace = HTML_NAMESPACE;
            closeImplied(name);
        }
        HtmlElement2 element = new HtmlElement2(name, namespace, attributes);
        boolean isVoid = !foreign && ArrayUtils.containsString(VOID_TAGS, name);
        element.isVoidTag = isVoid;
        current().getChildNodes().append(element);
        if (!isVoid && !(foreign && selfClosing)) {
            this.open.add(element);
            this.maxDepth = Math.max(this.maxDepth, this.open.size());
        }
    }

    /**
     * Closes the open elements that a start tag of name ends implicitly.
     */
    public final void closeImplied(String name) {
        if (ArrayUtils.containsString(CLOSES_P, name)) {
            closeIfOpen("p", new String[] { "button", "table", "td", "th", "caption" });
        }
        switch (name) {
            case "li":
                closeIfOpen("li", new String[] { "ul", "ol", "menu", "table" });
                break;
            case "dt":
            case "dd":
                closeIfOpen("dt", new String[] { "dl", "table" });
                closeIfOpen("dd", new String[] { "dl", "table" });
                break;
            case "option":
                closeIfOpen("option", new String[] { "select", "datalist" });
                break;
            case "tr":
                closeIfOpen("tr", new String[] { "table", "thead", "tbody", "tfoot" });
                break;
            case "td":
            case "th":
                closeIfOpen("td", new String[] { "tr", "table" });
                closeIfOpen("th", new String[] { "tr", "table" });
                break;
            case "thead":
            case "tbody":
            case "tfoot":
                closeIfOpen("tr", new String[] { "table" });
                closeIfOpen("thead", new String[] { "table" });
                closeIfOpen("tbody", new String[] { "table" });
                closeIfOpen("tfoot", new String[] { "table" });
                break;
            default:
                break;
        }
    }

    /**
     * Closes the nearest open element named name and everything inside it, unless one of the
     * boundary elements comes first.
     */
    public final void closeIfOpen(String name, String[] boundaries) {
        for (int i = this.open.size() - 1; i > 0; i--) {
            String tag = this.open.get(i).getTagName();
            if (name.equals(tag)) {
                popTo(i);
                return;
            }
            if (ArrayUtils.containsString(boundaries, tag)) {
                return;
            }
        }
    }

    public final void endElement(String name) {
        for (int i = this.open.size() - 1; i > 0; i--) {
            if (name.equalsIgnoreCase(this.open.get(i).getTagName())) {
                popTo(i);
                return;
            }
        }
    }

    /**
     * Removes the open element at index and all elements above it.
     */
    public final void popTo(int index) {
        while (this.open.size() > index) {
            this.open.remove(this.open.size() - 1);
        }
    }
}
