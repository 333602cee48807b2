package app.layout;

import java.util.ArrayList;

/**
 * Writes an Office math object as MathML, the form ODF keeps formula objects in. Each math kind
 * maps to its MathML layout: fractions to mfrac, scripts to msub/msup/msubsup/mmultiscripts,
 * n-ary operators to munderover or msubsup, radicals to msqrt/mroot, delimiters to an mrow
 * fenced with mo, matrices and equation arrays to mtable. Text runs become mi (letters), mn
 * (numbers) and mo (everything else).
 */
public final class MathMarkupWriter {
    public static final String NAMESPACE = "http://www.w3.org/1998/Math/MathML";

    public RtfSinkHandler sink;

    public MathMarkupWriter(RtfSinkHandler sink) {
        this.sink = sink;
    }

    /**
     * With asDocument set the math element declares the MathML namespace and the sink is finished
     * afterwards, so the output is a complete part; otherwise only the element is written.
     */
    public static void write(MathNode math, RtfSinkHandler sink, boolean asDocument) throws Exception {
        MathMarkupWriter writer = new MathMarkupWriter(sink);
        sink.onTextB("math");
        if (asDocument) {
            sink.onPair("xmlns", NAMESPACE);
        }
        if (math.getStyle().getKind() == 1) {
            sink.onPair("display", "block");
        }
        sink.onTextB("semantics");
        writer.writeNode(math);
        sink.onEnd();
        sink.onEnd();
        if (asDocument) {
            sink.onTextE("");
        }
    }

    public final void writeNode(MathNode node) throws Exception {
        PropertyDefaults style = node.getStyle();
        switch (style.getKind()) {
            case 1: { // oMathPara: one table row per oMath
                ArrayList<MathNode> lines = children(node, 0);
                if (lines.size() == 1) {
                    writeNode(lines.get(0));
                } else {
                    open("mtable");
                    for (MathNode line : lines) {
                        open("mtr");
                        open("mtd");
                        writeNode(line);
                        close();
                        close();
                    }
                    close();
                }
                return;
            }
            case 2: // acc
                open("mover");
                sink.onPair("accent", "true");
                writeArgument(child(node, 8));
                writeOperator(getChar(style, '\u0302'));
                close();
                return;
            case 3: { // bar
                boolean top = "top".equals(EnumParser.formatPosition(getInt(style, 1, 15030, 15290)));
                open(top ? "mover" : "munder");
                writeArgument(child(node, 8));
                writeOperator(top ? '\u00AF' : '_');
                close();
                return;
            }
            case 4: // borderBox
                open("menclose");
                sink.onPair("notation", "box");
                writeArgument(child(node, 8));
                close();
                return;
            case 6: // d
                writeDelimiter(node, style);
                return;
            case 9: // eqArr
                open("mtable");
                for (MathNode line : children(node, 8)) {
                    open("mtr");
                    open("mtd");
                    writeArgument(line);
                    close();
                    close();
                }
                close();
                return;
            case 10: // f
                writeFraction(node, style);
                return;
            case 13: // func: name, function application, argument
                open("mrow");
                writeArgument(child(node, 14));
                writeOperator('\u2061');
                writeArgument(child(node, 8));
                close();
                return;
            case 15: { // groupChr
                boolean top = "top".equals(EnumParser.formatPosition(getInt(style, 1, 15030, 15290)));
                open(top ? "mover" : "munder");
                writeArgument(child(node, 8));
                writeOperator(getChar(style, '\u23DF'));
                close();
                return;
            }
            case 17: // limLow
                open("munder");
                writeArgument(child(node, 8));
                writeArgument(child(node, 16));
                close();
                return;
            case 18: // limUpp
                open("mover");
                writeArgument(child(node, 8));
                writeArgument(child(node, 16));
                close();
                return;
            case 19: // m
                open("mtable");
                for (MathNode row : children(node, 20)) {
                    open("mtr");
                    for (MathNode cell : children(row, 8)) {
                        open("mtd");
                        writeArgument(cell);
                        close();
                    }
                    close();
                }
                close();
                return;
            case 21: // nary
                writeNary(node, style);
                return;
            case 22: { // phant
                Object show = style.getLocal(15310);
                open(show == null || (Boolean) show ? "mrow" : "mphantom");
                writeArgument(child(node, 8));
                close();
                return;
            }
            case 23: { // rad
                MathNode degree = child(node, 7);
                Object hide = style.getLocal(15540);
                if (degree == null || (hide != null && (Boolean) hide) || isEmpty(degree)) {
                    open("msqrt");
                    writeArgument(child(node, 8));
                } else {
                    open("mroot");
                    writeArgument(child(node, 8));
                    writeArgument(degree);
                }
                close();
                return;
            }
            case 26: // sPre
                open("mmultiscripts");
                writeArgument(child(node, 8));
                open("mprescripts");
                close();
                writeArgument(child(node, 24));
                writeArgument(child(node, 25));
                close();
                return;
            case 27: // sSub
                open("msub");
                writeArgument(child(node, 8));
                writeArgument(child(node, 24));
                close();
                return;
            case 28: // sSubSup
                open("msubsup");
                writeArgument(child(node, 8));
                writeArgument(child(node, 24));
                writeArgument(child(node, 25));
                close();
                return;
            case 29: // sSup
                open("msup");
                writeArgument(child(node, 8));
                writeArgument(child(node, 25));
                close();
                return;
            default:
                // oMath, box, the argument kinds and matrix rows read as a plain row.
                writeArgument(node);
                return;
        }
    }

    /**
     * An argument is an mrow of its content. A missing argument is an empty mrow, so the
     * enclosing layout keeps its number of children.
     */
    public final void writeArgument(MathNode argument) throws Exception {
        open("mrow");
        if (argument != null) {
            writeContent(argument);
        }
        close();
    }

    public final void writeContent(ParentNode<Node5> parent) throws Exception {
        for (Node5 child : parent) {
            if (child instanceof MathNode) {
                writeNode((MathNode) child);
            } else if (child.getNodeType() == 21) {
                writeText(child.getText());
            } else if (child instanceof ParentNode) {
                writeContent((ParentNode<Node5>) child);
            }
        }
    }

    /**
     * Letters become one mi each, runs of digits (with decimal points) one mn, spaces are dropped
     * and every other character is an mo.
     */
    public final void writeText(String text) throws Exception {
        if (text == null) {
            return;
        }
        int i = 0;
        while (i < text.length()) {
            int c = text.codePointAt(i);
            int next = i + Character.charCount(c);
            if (Character.isDigit(c)) {
                while (next < text.length() && (Character.isDigit(text.charAt(next)) || text.charAt(next) == '.')) {
                    next++;
                }
                writeToken("mn", text.substring(i, next));
            } else if (Character.isLetter(c)) {
                writeToken("mi", text.substring(i, next));
            } else if (!Character.isWhitespace(c)) {
                writeToken("mo", text.substring(i, next));
            }
            i = next;
        }
    }

    /**
     * Opening and closing characters fence the arguments, which are parted by the separator.
     */
    public final void writeDelimiter(MathNode node, PropertyDefaults style) throws Exception {
        open("mrow");
        char begin = getChar(style, '(', 15180);
        char separator = getChar(style, '|', 15200);
        char end = getChar(style, ')', 15190);
        if (begin != 0) {
            writeOperator(begin);
        }
        ArrayList<MathNode> arguments = children(node, 8);
        for (int i = 0; i < arguments.size(); i++) {
            if (i > 0 && separator != 0) {
                writeOperator(separator);
            }
            writeArgument(arguments.get(i));
        }
        if (end != 0) {
            writeOperator(end);
        }
        close();
    }

    /**
     * A linear fraction is written as numerator, slash, denominator; a fraction without a bar
     * gets a zero line thickness.
     */
    public final void writeFraction(MathNode node, PropertyDefaults style) throws Exception {
        String type = EnumParser.formatFractionType(getInt(style, 0, 15460));
        if ("lin".equals(type)) {
            open("mrow");
            writeArgument(child(node, 12));
            writeOperator('/');
            writeArgument(child(node, 11));
            close();
            return;
        }
        open("mfrac");
        if ("noBar".equals(type)) {
            sink.onPair("linethickness", "0");
        }
        if ("skw".equals(type)) {
            sink.onPair("bevelled", "true");
        }
        writeArgument(child(node, 12));
        writeArgument(child(node, 11));
        close();
    }

    /**
     * The operator takes its limits under and over it, or as scripts, as limLoc says; hidden
     * limits are left out. The operand follows the operator.
     */
    public final void writeNary(MathNode node, PropertyDefaults style) throws Exception {
        boolean hideSub = getFlag(style, 15520);
        boolean hideSup = getFlag(style, 15530);
        boolean underOver = "undOvr".equals(EnumParser.formatLimitLocation(getInt(style, 0, 15510)));
        open("mrow");
        if (hideSub && hideSup) {
            writeOperator(getChar(style, '\u222B'));
        } else {
            String layout;
            if (hideSub) {
                layout = underOver ? "mover" : "msup";
            } else if (hideSup) {
                layout = underOver ? "munder" : "msub";
            } else {
                layout = underOver ? "munderover" : "msubsup";
            }
            open(layout);
            writeOperator(getChar(style, '\u222B'));
            if (!hideSub) {
                writeArgument(child(node, 24));
            }
            if (!hideSup) {
                writeArgument(child(node, 25));
            }
            close();
        }
        writeArgument(child(node, 8));
        close();
    }

    public final void writeOperator(char c) throws Exception {
        writeToken("mo", String.valueOf(c));
    }

    public final void writeToken(String element, String text) throws Exception {
        open(element);
        sink.onTextA(text);
        close();
    }

    public final void open(String element) {
        sink.onTextB(element);
    }

    public final void close() {
        sink.onEnd();
    }

    public static MathNode child(MathNode node, int kind) {
        for (Node5 child : node) {
            if (child instanceof MathNode && ((MathNode) child).getStyle().getKind() == kind) {
                return (MathNode) child;
            }
        }
        return null;
    }

    public static ArrayList<MathNode> children(MathNode node, int kind) {
        ArrayList<MathNode> result = new ArrayList<>();
        for (Node5 child : node) {
            if (child instanceof MathNode && ((MathNode) child).getStyle().getKind() == kind) {
                result.add((MathNode) child);
            }
        }
        return result;
    }

    public static boolean isEmpty(MathNode node) {
        return !node.iterator().hasNext();
    }

    /**
     * The object's character (chr, or the given keys), or the kind's default when unset. A set
     * but empty character is 0, and no operator is written for it.
     */
    public static char getChar(PropertyDefaults style, char defaultChar, int... keys) {
        int[] lookup = keys.length == 0 ? new int[] { 15040, 15045, 15280 } : keys;
        for (int key : lookup) {
            Object value = style.getLocal(key);
            if (value != null) {
                return (Character) value;
            }
        }
        return defaultChar;
    }

    public static int getInt(PropertyDefaults style, int defaultValue, int... keys) {
        for (int key : keys) {
            Object value = style.getLocal(key);
            if (value != null) {
                return (Integer) value;
            }
        }
        return defaultValue;
    }

    public static boolean getFlag(PropertyDefaults style, int key) {
        Object value = style.getLocal(key);
        return value != null && (Boolean) value;
    }
}
