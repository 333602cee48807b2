/*
 * Scans the start of a byte stream tag by tag to decide whether it is HTML and which charset it
 * declares. detectEncoding drives one sniffer over the shared reader. Each pass skips to the next
 * '<', reads a tag name, passes over comments and style blocks, and parses attributes into an
 * IndexedMap. It then updates phase and the chosen encoding. phase gathers evidence, and
 * encodingFixed stops later declarations from replacing an encoding.
 */
package app.layout;

import app.core.ByteTextReader;
import app.core.CacheUtil;
import app.core.IndexedMap;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class HtmlCharsetSniffer {

    /**
     * Both patterns run on a meta content value: the first captures the leading token up to a
     * quote, semicolon or space, the second captures the text after charset=.
     */
    public static RegexUtils QUOTED_CHARSET = new RegexUtils("^['\"]?([^'\"; ]*)",
            66);

    public static RegexUtils CHARSET_PATTERN = new RegexUtils("charset=([^'\"; ]*)",
            66);

    /**
     * The indices of these names drive both switches below; the empty entry matches a tag name
     * read as empty, which ends the scan.
     */
    public static final StringIndexMap HTML_TAGS = new StringIndexMap("?xml", "!doctype", "html", "head", "title", "meta", "script", "/head", "body", "!--", "style", "", "table", "tr", "td", "h1", "h2", "h3", "h4", "h5", "h6", "div", "p", "img", "ol", "ul");

    public ByteTextReader reader;

    public StringBuilder nameBuffer = new StringBuilder();

    /**
     * Evidence counter: 3 or more means the input counts as HTML, and a negative value means it
     * does not.
     */
    public int phase;

    public StringEncoder detectedEncoding;

    /**
     * Set when the reader's decoder is already Unicode or once a charset has been applied;
     * declared charsets are then ignored.
     */
    public boolean encodingFixed;

    public HtmlCharsetSniffer(ByteTextReader input) {
        this.reader = input;
    }

    /**
     * Returns a RenderState3 with alpha 50 and the chosen encoding once phase reaches 3. Returns
     * null when the input runs out, a tag is malformed or a doctype rules out HTML before that.
     */
    public static RenderState3 detectEncoding(ByteTextReader reader) throws Exception {
        HtmlCharsetSniffer sniffer = new HtmlCharsetSniffer(reader);
        sniffer.detectedEncoding = sniffer.reader.getDecoder();
        if (isUnicode(sniffer.detectedEncoding)) {
            sniffer.encodingFixed = true;
        }

        scan:
        while (true) {
            // Stop when the input is not HTML, or when it is and the charset is settled
            if ((sniffer.isResolved() || sniffer.phase < 0) && (!sniffer.isResolved() || sniffer.encodingFixed)) {
                break;
            }

            // Skip to the next tag; a stray '>' or the end of input ends the scan
            boolean atTag = false;

            while (sniffer.reader.hasMoreChars()) {
                char ch = sniffer.reader.nextChar();

                if (ch == '<') {
                    sniffer.reader.unreadChar();
                    atTag = true;
                    break;
                }

                if (ch == '>') {
                    break;
                }
            }

            if (!atTag) {
                break;
            }

            String data;

            readTagName:
            {
                // The '<' is consumed and the lowercase name is built until whitespace or '>', and
                // the '>' is pushed back for the attribute stage. "!-" followed by '-' yields
                // "!--" at once, so "<!--x" is a comment. A NUL or the end of input yields an
                // empty name.
                if (sniffer.reader.hasMoreChars()) {
                    sniffer.reader.nextChar();
                    sniffer.nameBuffer.setLength(0);

                    while (sniffer.reader.hasMoreChars()) {
                        char ch = sniffer.reader.nextChar();

                        if (ch == '\0') {
                            break;
                        }

                        if (ch == '>') {
                            sniffer.reader.unreadChar();
                            data = sniffer.nameBuffer.toString();
                            break readTagName;
                        }

                        if (StringUtils.isWhitespaceCode(ch)) {
                            data = sniffer.nameBuffer.toString();
                            break readTagName;
                        }

                        if (ch == '-' && "!-".equals(sniffer.nameBuffer.toString())) {
                            data = "!--";
                            break readTagName;
                        }

                        sniffer.nameBuffer.append(StringUtils.toLowerAscii(ch));
                    }
                }

                data = "";
            }

            switch (HTML_TAGS.indexOf(data)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                sniffer.reader.applyReadLimit();
                break;
            case 7:
            case 8:
                sniffer.reader.keepPosition();
                break;
            case 9:
                // Skip the comment up to its closing "-->"
                while (true) {
                    // Counts consecutive dashes. A '>' after two or more resumes the scan. A line
                    // break calls applyReadLimit and restarts the count, and so does any other
                    // character. The end of input ends the scan.
                    int dashes = 0;

                    while (true) {
                        if (!sniffer.reader.hasMoreChars()) {
                            break scan;
                        }

                        char ch = sniffer.reader.nextChar();

                        if (ch == '\n' || ch == '\r') {
                            sniffer.reader.applyReadLimit();
                            break;
                        }

                        if (ch != '-') {
                            if (ch != '>' || dashes < 2) {
                                break;
                            }

                            continue scan;
                        }

                        ++dashes;
                    }
                }
            case 10:
                // Style content is passed over by feeding lowercased characters to the matcher
                // until "</style>". CSS separators call applyReadLimit on the way, and reaching
                // the end of input inside a style ends the scan.
                HtmlCharsetSniffer.EndTagMatcher endTagMatcher = new HtmlCharsetSniffer.EndTagMatcher("</style>");

                while (sniffer.reader.hasMoreChars()) {
                    char ch = sniffer.reader.nextChar();
                    if (endTagMatcher.feed(StringUtils.toLowerAscii(ch))) {
                        sniffer.reader.applyReadLimit();
                        continue scan;
                    }

                    switch (ch) {
                    case ',':
                    case ';':
                    case '{':
                    case '}':
                        sniffer.reader.applyReadLimit();
                    }
                }

                break scan;
            case 11:
                break scan;
            default:
                break;
            }

            IndexedMap headers = new IndexedMap();

            boolean nameValuePair;

            // Pairs are read until readAttributeValue returns an empty name, as it does at '/',
            // '>' or the end of input.
            do {
                HtmlCharsetSniffer.AttributeEntry att = new HtmlCharsetSniffer.AttributeEntry((byte) 0);
                att.name = sniffer.readAttributeValue();
                nameValuePair = false;

                if (!"".equals(att.name)) {
                    // A value follows only after '='; otherwise the attribute keeps an empty value
                    while (true) {
                        if (sniffer.reader.hasMoreChars()) {
                            char ch = sniffer.reader.nextChar();
                            if (StringUtils.isWhitespaceCode(ch)) {
                                continue;
                            }

                            if (ch != '=') {
                                sniffer.reader.unreadChar();
                                break;
                            }
                        }

                        att.value = sniffer.readAttributeValue();
                        break;
                    }

                    nameValuePair = true;
                }

                if (nameValuePair && !"".equals(att.name)) {
                    // Names and values both go through Text2.toUpperCaseChars before storage; the
                    // key lookups and the content-type comparison below work on that same form.
                    String attrUCase = Text2.toUpperCaseChars(att.name);
                    headers.put(attrUCase, Text2.toUpperCaseChars(att.value));

                    if (attrUCase.startsWith("xmlns:")) {
                        sniffer.reader.applyReadLimit();
                    }
                } else {
                    break;
                }
            } while (true);

            nameValuePair = false;

            // The tag must close here or after one more character. For <meta charset=x/> the value
            // stops before '/', the next name reads as empty, and then '/' and '>' pass this
            // check. Anything else drops the attributes and stops the scan.
            if (sniffer.reader.hasMoreChars()) {
                char ch = sniffer.reader.nextChar();
                nameValuePair = ch == '>' || sniffer.reader.hasMoreChars() && sniffer.reader.nextChar() == '>';
            }

            if (!nameValuePair) {
                headers = null;
            }

            if (headers == null) {
                break;
            }

            switch (HTML_TAGS.indexOf(data)) {
            case 0:
                if (!sniffer.encodingFixed) {
                    String charset = (String) CacheUtil.lookup(headers, "encoding");
                    if (charset != null) {
                        sniffer.applyCharset(charset);
                    }
                }
                break;
            case 1:
                // A doctype settles the question at once: phase 3 with an html key, otherwise -1,
                // which ends the loop as non-HTML.
                sniffer.phase = headers.containsKey("html") ? 3 : -1;
                break;
            case 2:
                sniffer.phase = 3;
                break;
            case 3:
            case 4:
                sniffer.phase++;
                break;
            case 5:
                // Meta always adds one step. A charset attribute without http-equiv applies that
                // charset and sets phase 3. For an http-equiv content-type, content "text/html;
                // charset=windows-1252" gives "text/html" to the type check, which sets phase 3 on
                // a match, and "windows-1252" to applyCharset.
                sniffer.phase++;

                if (sniffer.encodingFixed) {
                    break;
                }

                String httpEq = (String) CacheUtil.lookup(headers, "http-equiv");
                String chSet = (String) CacheUtil.lookup(headers, "charset");
                if (chSet != null && httpEq == null) {
                    sniffer.applyCharset(chSet);
                    sniffer.phase = 3;
                } else if (httpEq != null && "content-type".equals(Text2.toUpperCaseChars(httpEq))) {
                    String content = (String) CacheUtil.lookup(headers, "content");
                    if (content != null) {
                        RegexMatch m = QUOTED_CHARSET.match(content);
                        if (m.isFound() && "text/html".equals(Text2.toUpperCaseChars(m.getGroups().getGroup(1).getText()))) {
                            sniffer.phase = 3;
                        }

                        m = CHARSET_PATTERN.match(content);
                        if (m.isFound()) {
                            sniffer.applyCharset(m.getGroups().getGroup(1).getText());
                        }
                    }
                }
                break;
            case 6:
                break;
            case 8:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                // Body and the listed block tags each add one step, so head, title and body
                // together reach 3.
                sniffer.phase++;
                break;
            case 7:
                break;
            default:
                break;
            }
        }

        if (sniffer.isResolved()) {
            RenderState3 state = new RenderState3();
            state.setAlpha(50);
            state.setFillStyle(sniffer.detectedEncoding);
            return state;
        }

        return null;
    }

    /**
     * Compares identity with the shared Unicode, big-endian Unicode, code page 12001, UTF-32 and
     * UTF-8 instances.
     */
    public static boolean isUnicode(StringEncoder enc) {
        return enc == StringEncoder.getUnicode() || enc == StringEncoder.getBigEndianUnicode() || enc == StringEncoder.forCodePage(12001) || enc == StringEncoder.getUtf32() || enc == StringEncoder.getUtf8();
    }

    /**
     * Only non-Unicode charsets take effect; a Unicode name leaves both the encoding and
     * encodingFixed unchanged, so scanning can go on.
     */
    public final void applyCharset(String charset) {
        try {
            StringEncoder enc = StringEncoder.getEncodingByName(charset);
            if (!isUnicode(enc)) {
                this.detectedEncoding = enc;
                this.encodingFixed = true;
            }
        } catch (IllegalArgumentException ignored) {
            // Unknown charset names leave the current encoding in place
        }

    }

    /**
     * Leading whitespace is skipped. A quoted run is read up to the matching quote, and an empty
     * one returns the literal "empty". A bare token ends at whitespace, which is consumed, or at
     * '/', '>' or '=', which are pushed back. Returns "" at the end of input or for an empty bare
     * token.
     */
    public final String readAttributeValue() throws Exception {
        while (this.reader.hasMoreChars()) {
            char ch = this.reader.nextChar();

            if (!StringUtils.isWhitespaceCode(ch)) {
                if (ch != '\'' && ch != '"') {
                    this.reader.unreadChar();
                    this.nameBuffer.setLength(0);

                    while (this.reader.hasMoreChars()) {
                        char next = this.reader.nextChar();
                        if (StringUtils.isWhitespaceCode(next)) {
                            break;
                        }

                        if (next == '/' || next == '>' || next == '=') {
                            this.reader.unreadChar();
                            break;
                        }

                        this.nameBuffer.append(next);
                    }

                    return this.nameBuffer.toString();
                }

                // Quoted value: read up to the matching quote
                this.nameBuffer.setLength(0);

                while (this.reader.hasMoreChars()) {
                    char next = this.reader.nextChar();
                    if (next == ch) {
                        break;
                    }

                    this.nameBuffer.append(next);
                }

                if (this.nameBuffer.length() > 0) {
                    return this.nameBuffer.toString();
                }

                return "empty";
            }
        }

        return "";
    }

    public final boolean isResolved() {
        return this.phase >= 3;
    }

    /**
     * Ring buffer holding the last pattern-length characters. After each write, position points at
     * the oldest one, so the comparison starts there. count is capped at the pattern length, so
     * for "</style>" nothing can match before eight characters have been fed.
     */
    public static final class EndTagMatcher {

        public int count;

        public int position;

        public String pattern;

        public char[] window;

        public EndTagMatcher(String endTagPattern) {
            StringUtils.hasText(endTagPattern);
            this.pattern = endTagPattern;
            this.window = new char[endTagPattern.length()];
        }

        public final boolean feed(char ch) {
            this.window[this.position] = ch;
            this.position = (this.position + 1) % this.window.length;
            ++this.count;

            if (this.count < this.pattern.length()) {
                return false;
            } else {
                this.count = this.pattern.length();

                for (int i = 0; i < this.pattern.length(); ++i) {
                    if (this.pattern.charAt(i) != this.window[(this.position + i) % this.pattern.length()]) {
                        return false;
                    }
                }

                return true;
            }
        }

    }

    /**
     * Holds one attribute; both parts start empty, and the byte constructor only delegates.
     */
    public static final class AttributeEntry {

        public String name = "";
        public String value = "";

        public AttributeEntry() {
        }

        public AttributeEntry(byte b) {
            this();
        }
    }

}
