package app.layout;

import app.core.ScriptChecks;

/**
 * Conversions the document model and the field code writers share: header/footer kinds and the
 * story types their nodes keep as depth, quoted field arguments, shading level codes, the font
 * slots of characters and line break normalisation.
 */
public final class Parse {

    /**
     * Header and footer nodes keep their kind (0 even header, 1 primary header, 2 even footer,
     * 3 primary footer, 4 first page header, 5 first page footer) as a story type, which starts
     * at 6 for the even page header; the body is story type 1.
     */
    private static final int FIRST_HEADER_FOOTER_STORY = 6;

    /** The shading levels that stand for a plain percentage of the foreground colour. */
    private static final int[] PERCENT_LEVELS = { 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 35, 36, 37, 38, 39,
            40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 1 };

    private Parse() {
    }

    /** The story type of a header/footer kind: kind 1 (primary header) gives 7. */
    public static int encodeAlignment(int headerFooterKind) {
        return headerFooterKind + FIRST_HEADER_FOOTER_STORY;
    }

    /** The header/footer kind of a story type, the inverse of encodeAlignment. */
    public static int decodeAlignment(int storyType) {
        return storyType - FIRST_HEADER_FOOTER_STORY;
    }

    /**
     * The text as one quoted field argument: a backslash and a double quote inside it get a
     * backslash before them, which the field code reader removes again (FieldCodeFilter). Null
     * gives an empty argument.
     */
    public static String quote(String text) {
        StringBuilder sb = new StringBuilder().append('"');
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == '\\' || ch == '"') {
                    sb.append('\\');
                }
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    /** True for an IF field operand written as a quoted string, which is compared as text. */
    public static boolean isLiteral(String operand) {
        return operand != null && operand.length() >= 2 && operand.charAt(0) == '"'
                && operand.charAt(operand.length() - 1) == '"';
    }

    /** The text without one pair of enclosing double quotes; other text is returned as it is. */
    public static String unquote(String text) {
        return isLiteral(text) ? text.substring(1, text.length() - 1) : text;
    }

    /**
     * The shading level whose share of the foreground colour (ShapeNames.percentFraction) is
     * nearest to the fraction: 0.2 gives 4 (20 percent), 0 gives 0 (clear), 1 gives 1 (solid).
     */
    public static int toPercent(double fraction) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int level : PERCENT_LEVELS) {
            double distance = Math.abs(ShapeNames.percentFraction(level) - fraction);
            if (distance < bestDistance) {
                best = level;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * The font slot of a character, in the order of the run fonts: 0 ASCII (U+0000 to U+007F),
     * 1 high ANSI, 2 East Asian (CJK) and 3 complex script (right-to-left).
     */
    public static int getCharType(char ch) {
        return ch <= 0x7F ? 0 : CharWidthClass.classify(ch);
    }

    /**
     * The font category of a character as CharacterFormat2.getFontName takes it, without a font
     * hint: 1 ASCII (U+0000 to U+007F), 2 East Asian, 3 complex script, 0 any other (high ANSI).
     */
    public static int classify(char ch) {
        if (ch <= 0x7F) {
            return 1;
        }
        if (ScriptChecks.isCjk(ch)) {
            return 2;
        }
        return ScriptChecks.isRtl(ch) ? 3 : 0;
    }

    /**
     * The font category of a code point (classify) under the run's font hint (key 400: 0 default,
     * 1 East Asian, 2 complex script): a high ANSI character follows the hint. A code point past
     * the basic plane is East Asian.
     */
    public static int resolveValue(int codePoint, CharacterFormat2 format) {
        int category = codePoint > 0xFFFF ? 2 : classify((char) codePoint);
        if (category == 0) {
            Object hint = format.getPropertyStore().peek(400);
            if (hint instanceof Integer && (Integer) hint == 1) {
                return 2;
            }
            if (hint instanceof Integer && (Integer) hint == 2) {
                return 3;
            }
        }
        return category;
    }

    /**
     * True for a shading level that is neither a percentage nor one of the patterns 14 to 25 and
     * so has no share of the foreground colour to blend: its text is drawn in black.
     */
    public static boolean isAutoLevel(int level) {
        if (level >= 14 && level <= 25 || level == 0xFFFF) {
            return false;
        }
        for (int known : PERCENT_LEVELS) {
            if (known == level) {
                return false;
            }
        }
        return true;
    }

    /**
     * The shading level of a stored 16-bit code: a percentage, a pattern (14 to 25) or 65535 (unset)
     * is kept; any other code is read as 0 (clear).
     */
    public static int toLevel(int code) {
        return isAutoLevel(code) ? 0 : code;
    }

    /**
     * A field argument as its text: surrounding white space dropped and one pair of enclosing
     * double quotes removed (unquote).
     */
    public static String cleanText(String text) {
        return text == null ? "" : unquote(text.trim());
    }

    /** True when the paragraph ends its story: no node stands after it in its parent. */
    public static boolean isLastBlock(DocumentElement paragraph) {
        return paragraph != null && paragraph.getNextSiblingNode() == null;
    }

    /** Every body (type 3) of the document ends with a paragraph (finishNode). */
    public static void finish(Document2 document) {
        for (Node5 node : new NodeCollection<>(document, 3, true).toArray2()) {
            if (node instanceof SimpleNode) {
                finishNode((SimpleNode) node);
            }
        }
    }

    /** A cell ends with a paragraph, as a body does (finishNode). */
    public static void update(ContentNode4 cell) {
        if (cell.needsFinalParagraph()) {
            cell.appendChild(new DocumentElement(cell.getDocument2()));
        }
    }

    /** The font name of a slot (getCharType); any other slot gives the ASCII font. */
    public static String pickName(int slot, String ascii, String hAnsi, String eastAsia, String complex) {
        switch (slot) {
            case 1:
                return hAnsi;
            case 2:
                return eastAsia;
            case 3:
                return complex;
            default:
                return ascii;
        }
    }

    /**
     * Line breaks as the text layout splits them: CR LF and a lone CR become LF.
     */
    public static String normalize(String text) {
        return text.replace(ControlChars.CHAR_CRLF, ControlChars.CHAR_LF).replace(ControlChars.CHAR_CR,
                ControlChars.CHAR_LF);
    }

    /**
     * Line breaks as the document editor inserts them, one paragraph per CR: CR LF and a lone LF
     * become CR.
     */
    public static String normalizeText(String text) {
        return text.replace(ControlChars.CHAR_CRLF, ControlChars.CHAR_CR).replace(ControlChars.CHAR_LF,
                ControlChars.CHAR_CR);
    }

    /**
     * A body (type 3) ends with a paragraph: one is appended when it has no children or its last
     * child is not a paragraph (a table, say).
     */
    public static void finishNode(SimpleNode body) {
        if (body.needsFinalParagraph()) {
            body.appendChild(new DocumentElement(body.getDocument2()));
        }
    }
}
