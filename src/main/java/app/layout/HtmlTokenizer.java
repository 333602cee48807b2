package app.layout;

import app.core.ArrayUtils;

/**
 * Splits HTML text into start tags, end tags, text, comments and doctypes for HtmlParser2.
 * Character references are decoded in text and attribute values. The content of script, style,
 * textarea, title, xmp, iframe, noembed, noframes and noscript is read as raw text up to the
 * matching end tag. Downlevel conditional comments ("&lt;!--[if expr]&gt; ... &lt;![endif]--&gt;"
 * and "&lt;![if expr]&gt; ... &lt;![endif]&gt;") are evaluated against the table: the content of a
 * true condition is tokenized as usual, that of a false or unreadable one is skipped.
 */
public final class HtmlTokenizer {
    public static final int END = 0;
    public static final int START_TAG = 1;
    public static final int END_TAG = 2;
    public static final int TEXT = 3;
    public static final int COMMENT = 4;
    public static final int DOCTYPE = 5;

    public static final String[] RAW_TEXT_TAGS = new String[] {
        "script", "style", "textarea", "title", "xmp", "iframe", "noembed", "noframes", "noscript"
    };

    public String text;
    public NamedEntryTable table;
    public int position;
    public int kind;
    public String name;
    public String value;
    public AttributeMap3 attributes;
    public boolean selfClosing;
    /** Set after a raw text start tag; the next token is its text. */
    public String rawTextTag;

    public HtmlTokenizer(String text, NamedEntryTable table) {
        this.text = text == null ? "" : text;
        this.table = table;
    }

    public final int getKind() {
        return this.kind;
    }

    /**
     * The lowercased tag name of a tag token.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * The decoded text of a text token, or the content of a comment or doctype.
     */
    public final String getValue() {
        return this.value;
    }

    public final AttributeMap3 getAttributes() {
        return this.attributes;
    }

    public final boolean isSelfClosing() {
        return this.selfClosing;
    }

    /**
     * Reads the next token; false once the text is used up (the kind is then END).
     */
    public final boolean next() throws Exception {
        this.name = null;
        this.value = null;
        this.attributes = null;
        this.selfClosing = false;
        if (this.rawTextTag != null) {
            String tag = this.rawTextTag;
            this.rawTextTag = null;
            int end = findEndTag(tag, this.position);
            if (end > this.position) {
                String raw = this.text.substring(this.position, end);
                this.position = end;
                this.kind = TEXT;
                this.value = "textarea".equals(tag) || "title".equals(tag) ? decode(raw) : raw;
                return true;
            }
        }
        while (this.position < this.text.length()) {
            char ch = this.text.charAt(this.position);
            if (ch != '<') {
                return readText();
            }
            if (this.text.startsWith("<!--", this.position)) {
                if (this.text.startsWith("<!--[if", this.position)) {
                    readConditional(this.position + 4, "-->");
                    continue;
                }
                readComment();
                return true;
            }
            if (this.text.startsWith("<![if", this.position)) {
                readConditional(this.position + 2, ">");
                continue;
            }
            if (this.text.startsWith("<![endif]", this.position)) {
                // The end marker of a condition whose content was kept.
                int close = this.text.indexOf('>', this.position);
                this.position = close < 0 ? this.text.length() : close + 1;
                continue;
            }
            if (this.text.startsWith("<!", this.position) || this.text.startsWith("<?", this.position)) {
                readDeclaration();
                return true;
            }
            if (this.position + 1 < this.text.length()) {
                char nextChar = this.text.charAt(this.position + 1);
                if (Character.isLetter(nextChar)) {
                    readStartTag();
                    return true;
                }
                if (nextChar == '/' && this.position + 2 < this.text.length()
                        && Character.isLetter(this.text.charAt(this.position + 2))) {
                    readEndTag();
                    return true;
                }
            }
            // A '<' that starts no markup is text.
            return readText();
        }
        this.kind = END;
        return false;
    }

    public final boolean readText() {
        int start = this.position;
        int end = this.position + 1;
        while (end < this.text.length() && !startsMarkup(end)) {
            end++;
        }
        this.position = end;
        this.kind = TEXT;
        this.value = decode(this.text.substring(start, end));
        return true;
    }

    public final boolean startsMarkup(int index) {
        if (this.text.charAt(index) != '<' || index + 1 >= this.text.length()) {
            return false;
        }
        char nextChar = this.text.charAt(index + 1);
        return Character.isLetter(nextChar) || nextChar == '/' || nextChar == '!' || nextChar == '?';
    }

    public final void readComment() {
        int start = this.position + 4;
        int end = this.text.indexOf("-->", start);
        this.kind = COMMENT;
        if (start < this.text.length() && this.text.charAt(start) == '>') {
            // "<!-->" is an empty comment, as in the "<!--[if !mso]><!-->" idiom.
            this.value = "";
            this.position = start + 1;
        } else if (end < 0) {
            this.value = this.text.substring(start);
            this.position = this.text.length();
        } else {
            this.value = this.text.substring(start, end);
            this.position = end + 3;
        }
    }

    public final void readDeclaration() {
        int start = this.position + 2;
        int end = this.text.indexOf('>', start);
        String content = end < 0 ? this.text.substring(start) : this.text.substring(start, end);
        this.position = end < 0 ? this.text.length() : end + 1;
        this.kind = content.regionMatches(true, 0, "doctype", 0, 7) ? DOCTYPE : COMMENT;
        this.value = content;
    }

    /**
     * start points at "[if". A true condition moves the position past its "]&gt;", so the content
     * is read as usual and the closing "&lt;![endif]" marker is dropped when reached. A false or
     * unreadable one skips everything up to the end of the closing marker, which ends with
     * closeMarker.
     */
    public final void readConditional(int start, String closeMarker) throws Exception {
        int conditionEnd = this.text.indexOf("]>", start);
        if (conditionEnd < 0) {
            this.position = this.text.length();
            return;
        }
        String condition = this.text.substring(start + 3, conditionEnd).trim();
        this.position = conditionEnd + 2;
        Operand operand = new ExpressionParser().parse(condition);
        boolean include = operand != null && this.table != null && operand.evaluate(this.table);
        if (!include) {
            int endif = this.text.indexOf("<![endif]", this.position);
            if (endif < 0) {
                this.position = this.text.length();
            } else {
                int close = this.text.indexOf(closeMarker, endif);
                this.position = close < 0 ? this.text.length() : close + closeMarker.length();
            }
        }
    }

    public final void readStartTag() {
        int index = this.position + 1;
        int nameStart = index;
        while (index < this.text.length() && !isTagNameEnd(this.text.charAt(index))) {
            index++;
        }
        this.name = this.text.substring(nameStart, index).toLowerCase();
        this.attributes = new AttributeMap3();
        while (index < this.text.length()) {
            char ch = this.text.charAt(index);
            if (ch == '>') {
                index++;
                break;
            }
            if (ch == '/') {
                if (index + 1 < this.text.length() && this.text.charAt(index + 1) == '>') {
                    this.selfClosing = true;
                    index += 2;
                    break;
                }
                index++;
                continue;
            }
            if (Character.isWhitespace(ch)) {
                index++;
                continue;
            }
            int attrStart = index;
            while (index < this.text.length() && !isAttributeNameEnd(this.text.charAt(index))) {
                index++;
            }
            String attrName = this.text.substring(attrStart, index).toLowerCase();
            while (index < this.text.length() && Character.isWhitespace(this.text.charAt(index))) {
                index++;
            }
            String attrValue = "";
            if (index < this.text.length() && this.text.charAt(index) == '=') {
                index++;
                while (index < this.text.length() && Character.isWhitespace(this.text.charAt(index))) {
                    index++;
                }
                if (index < this.text.length() && (this.text.charAt(index) == '"' || this.text.charAt(index) == '\'')) {
                    char quote = this.text.charAt(index);
                    int close = this.text.indexOf(quote, index + 1);
                    if (close < 0) {
                        close = this.text.length();
                    }
                    attrValue = this.text.substring(index + 1, close);
                    index = Math.min(close + 1, this.text.length());
                } else {
                    int valueStart = index;
                    while (index < this.text.length() && !Character.isWhitespace(this.text.charAt(index))
                            && this.text.charAt(index) != '>') {
                        index++;
                    }
                    attrValue = this.text.substring(valueStart, index);
                }
            }
            if (attrName.length() > 0) {
                // The first of two attributes with one name wins (AttributeMap3.addEntry).
                this.attributes.addEntry(new StringPair4(attrName, decode(attrValue)));
            }
        }
        this.position = index;
        this.kind = START_TAG;
        if (!this.selfClosing && ArrayUtils.containsString(RAW_TEXT_TAGS, this.name)) {
            this.rawTextTag = this.name;
        }
    }

    public final void readEndTag() {
        int index = this.position + 2;
        int nameStart = index;
        while (index < this.text.length() && !isTagNameEnd(this.text.charAt(index))) {
            index++;
        }
        this.name = this.text.substring(nameStart, index).toLowerCase();
        int close = this.text.indexOf('>', index);
        this.position = close < 0 ? this.text.length() : close + 1;
        this.kind = END_TAG;
    }

    /**
     * The index of "&lt;/tag" (any case) at or after from, or the text length when there is none.
     */
    public final int findEndTag(String tag, int from) {
        int index = from;
        while (true) {
            index = this.text.indexOf("</", index);
            if (index < 0) {
                return this.text.length();
            }
            if (this.text.regionMatches(true, index + 2, tag, 0, tag.length())) {
                int after = index + 2 + tag.length();
                if (after >= this.text.length() || isTagNameEnd(this.text.charAt(after))) {
                    return index;
                }
            }
            index += 2;
        }
    }

    public static boolean isTagNameEnd(char ch) {
        return Character.isWhitespace(ch) || ch == '>' || ch == '/';
    }

    public static boolean isAttributeNameEnd(char ch) {
        return Character.isWhitespace(ch) || ch == '>' || ch == '/' || ch == '=';
    }

    /**
     * Decodes character references: "&amp;nbsp;" gives U+00A0, and numeric references and the five
     * XML entities go through XmlEntities.unescapeXml. Other references stay as written.
     */
    public static String decode(String raw) {
        if (raw.indexOf('&') < 0) {
            return raw;
        }
        return XmlEntities.unescapeXml(raw.replace("&nbsp;", "\u00a0"));
    }
}
