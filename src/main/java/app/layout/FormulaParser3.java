/*
 * Parses a field's formula text into a tree of MathNode elements. getTextRange takes the first
 * argument's glyphs, parseFormula sets the shared context style and wraps the output of parseArgs
 * in a locked root, and parseArgs walks the glyphs, collecting backslash command names and
 * parenthesised arguments, then hands them to a build method chosen by the first name. Build
 * methods call parseArgs again on each argument, so nesting is handled by recursion and all nodes
 * use the context set in parseFormula. Any exception during parsing turns the result into a bold
 * "Error!" run.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ListUtils;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import java.util.ArrayList;

public class FormulaParser3 extends ContentNode2 {

    /**
     * Run properties cloned from the start node in parseFormula; the MathNodes built afterwards
     * use them, so parseFormula must set this before parseArgs runs.
     */
    public TextProperties2 context;

    /**
     * Command names; the case labels in parseArgs and the build methods are compared against
     * indexOf results from this table.
     */
    public static final StringIndexMap COMMANDS = new StringIndexMap("\\a", "\\b", "\\d", "\\f", "\\i", "\\l", "\\o", "\\r", "\\s", "\\x", "\\al", "\\ac", "\\ar", "\\co", "\\vs", "\\hs", "\\rc", "\\lc", "\\bc", "\\su", "\\pr", "\\in", "\\fc", "\\vc", "\\up", "\\do", "\\ai", "\\di", "\\to", "\\bo", "\\le", "\\ri");

    /**
     * Splits a command token into its backslash name (group 1) and optional trailing digits (group
     * 2), so \co3 gives \co and 3.
     */
    public static RegexUtils TOKEN_PATTERN = new RegexUtils("(\\\\[^\\d]+)(\\d+)?", 0);

    /**
     * Creates a child holding a ColumnBreakPart with the given flag, appends it to root, and
     * returns it so callers can fill it with argument nodes.
     */
    public static MathNode attachSubtree(MathNode root, TextProperties2 props, boolean flag) {

        ColumnBreakPart part = new ColumnBreakPart();

        part.setFlag(flag);

        MathNode result = new MathNode(root.getDocument2(), part, props);

        root.appendChild(result);

        return result;
    }

    /**
     * The separator is ';' when CharUtil reports ',' as the list separator and ',' otherwise, so
     * with a ',' list separator \f(1;2) has two arguments.
     */
    public static char argSeparator() {
        return CharUtil.getListSeparator() == ',' ? ';' : ',';
    }

    public static void appendAll(ParentNode parent, ArrayList<Node5> items) {

        for (Node5 item : items) {
            parent.appendChild(item);
        }

    }

    /**
     * Takes run properties from the child returned by getChildAt when there is one, otherwise the
     * node's own; this lets a filler space match the neighbouring argument's style.
     */
    public static TextProperties2 resolveStyle(MathNode node) {


        StructuredNode run = (TextRun6) node.getChildAt(21, 0, true);

        if (run != null)
            return run.getRunProperties2();

        return node.getRunProperties3();
    }

    /**
     * Emits the opening glyph, each glyph of the segments and the closing glyph as separate runs,
     * in that order.
     */
    public final void addDelimited(Glyph start, TextSegments segments, Glyph end, ArrayList<Node5> target) throws Exception {

        addCharacter(start, target);

        for (int i = 0; i < segments.count(); i++) {
            addCharacter(segments.get(i), target);
        }

        addCharacter(end, target);
    }

    /**
     * One TextRun6 per glyph, carrying that glyph's own style.
     */
    public final void addCharacter(Glyph item, ArrayList<Node5> target) throws Exception {

        StructuredNode run = new TextRun6(getStart().getDocument2(), Character.toString(item.getChar()));


        run.setRunProperties(item.getStyle());

        ListUtils.addAndGetIndex(target, run);
    }

    /**
     * Walks the glyphs with four pieces of state: expression is the command token being read at
     * top level, names the finished tokens, stack the open parentheses, and target the glyphs of
     * the current argument. When the outermost ')' closes, the last argument is stored, the
     * collected names and args become one node, and the state is reset for the next group. Glyphs
     * outside any group and any token become plain character runs. With separator ',', \f(1,2)
     * gives names [\f] and args [1, 2].
     */
    public final ArrayList<Node5> parseArgs(TextSegments metrics) throws Exception {

        ArrayList<Node5> result = new ArrayList<>();

        // Null or empty input gives an empty list rather than an error.
        if (metrics == null || metrics.count() == 0)
            return result;

        ArrayList<String> names = new ArrayList<>();

        ArrayList<TextSegments> args = new ArrayList<>();

        ArrayList<Glyph> stack = new ArrayList<>();

        GlyphRunBuilder target = new GlyphRunBuilder();

        String expression = "";

        for (int i = 0; i < metrics.count(); i++) {

            Glyph item = metrics.get(i);

            // A backslash at top level saves any pending token to names and starts a new one;
            // inside parentheses it is kept as argument text.
            if (item.getChar() == '\\' && (stack.size() == 0)) {

                if (StringUtils.hasText(expression)) {

                    ListUtils.addAndGetIndex(names, Text2.stripWhitespace(expression));

                    expression = "";
                }

                expression = Text2.appendChar(expression, item.getChar());
            } else if (item.getChar() == '(') {

                // An expression of length 1 is just a backslash, so \( becomes part of the token
                // as an escaped literal; buildDelimiters relies on tokens like \( whose second
                // character is the delimiter.
                if (expression.length() == 1) {
                    expression = Text2.appendChar(expression, item.getChar());
                } else {

                    if (StringUtils.hasText(expression) && stack.size() == 0) {

                        ListUtils.addAndGetIndex(names, Text2.stripWhitespace(expression));

                        expression = "";
                    }

                    // Only nested parentheses are kept in the argument text; the outermost one
                    // just opens the group.
                    if (stack.size() > 0) {
                        target.add(item);
                    }

                    ListUtils.addAndGetIndex(stack, item);
                }
            } else if (item.getChar() == ')') {

                // Same escape rule as for '(': \) becomes a token, not a closing parenthesis.
                if (expression.length() == 1) {
                    expression = Text2.appendChar(expression, item.getChar());
                } else {

                    // The final argument is stored before dispatch, so args has at least one
                    // element in every build method.
                    if (stack.size() == 1) {

                        ListUtils.addAndGetIndex(args, target.build().trim());

                        target = new GlyphRunBuilder();

                        // Dispatch uses only the first name, lower-cased; later names are passed
                        // on as options, and the build methods compare them without lower-casing.
                        if (names.size() != 0) {

                            MathNode encoded;

                            String command = names.get(0);

                            switch (COMMANDS.indexOf(command.toLowerCase())) {

                                case 0:
                                    encoded = buildMatrix(names, args);
                                    break;
                                case 1:
                                    encoded = buildDelimiters(names, args);
                                    break;
                                case 2:
                                    // The arguments are not used for this command; the node is
                                    // created empty.
                                    encoded = new MathNode(getStart().getDocument2(), new RunPropertyFlags(), context);
                                    break;
                                case 3:

                                    // Numerator comes from args[0] and denominator from args[1];
                                    // with fewer than two args this throws and parseFormula
                                    // reports an error.
                                    encoded = new MathNode(getStart().getDocument2(), new ListLevelProperty(), context);

                                    MathNode numerator = new MathNode(getStart().getDocument2(), new PositionedNode(12), context);
                                    MathNode denominator = new MathNode(getStart().getDocument2(), new PositionedNode(11), context);

                                    encoded.appendChild(numerator);
                                    encoded.appendChild(denominator);

                                    appendAll(numerator, parseArgs(args.get(0)));
                                    appendAll(denominator, parseArgs(args.get(1)));

                                    break;
                                case 4:
                                    encoded = buildBigOperator(names, args);
                                    break;
                                case 5:
                                    encoded = buildRows(args);
                                    break;
                                case 6:
                                    encoded = buildColumns(args);
                                    break;
                                case 7:

                                    // One argument fills only the base; two or more put args[0] in
                                    // the degree and args[1] in the base, and further args are
                                    // ignored.
                                    encoded = new MathNode(getStart().getDocument2(), new RadicalElement(), context);

                                    if (args.size() == 1) {

                                        MathNode denom = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

                                        appendAll(denom, parseArgs(args.get(0)));

                                        encoded.appendChild(denom);
                                    } else {

                                        MathNode degree = new MathNode(getStart().getDocument2(), new PositionedNode(7), context);

                                        appendAll(degree, parseArgs(args.get(0)));

                                        encoded.appendChild(degree);

                                        MathNode base = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

                                        appendAll(base, parseArgs(args.get(1)));

                                        encoded.appendChild(base);
                                    }

                                    break;
                                case 8:
                                    encoded = buildAlignedRows(names, args);
                                    break;
                                case 9:
                                    encoded = buildMatrixAlign(names, args);
                                    break;
                                default:
                                    // A first name not found in COMMANDS ends up here, and
                                    // parseFormula turns it into the error run.
                                    throw new IllegalArgumentException("Unexpected token.");
                            }

                            ListUtils.addAndGetIndex(result, encoded);
                        } else {
                            // With no command name the group is plain parentheses, so the '(' and
                            // ')' glyphs and the argument glyphs are emitted as text.
                            addDelimited(stack.get(0), args.get(0), item, result);
                        }

                        names.clear();
                        args.clear();

                        expression = "";
                    }

                    // Popping after the handling means a ')' closing a nested group is added to
                    // target, while the outermost ')' is dropped.
                    stack.remove(stack.size() - 1);

                    if (stack.size() > 0)
                        target.add(item);

                }
            } else if (item.getChar() == argSeparator() && stack.size() > 0) {
                // Separators split arguments only at depth 1; deeper ones stay in the argument
                // text for the recursive parse.
                if (stack.size() == 1) {

                    ListUtils.addAndGetIndex(args, target.build().trim());

                    target = new GlyphRunBuilder();

                } else {
                    target.add(item);
                }
            } else if (stack.size() > 0) {
                target.add(item);
            } else {
                // While a command token is being read, other glyphs extend it; otherwise the glyph
                // is emitted as text.
                if (StringUtils.hasText(expression)) {
                    expression = Text2.appendChar(expression, item.getChar());
                } else {

                    addCharacter(item, result);
                }
            }
        }

        // An unclosed '(' is an error.
        if (stack.size() > 0)
            throw new IllegalArgumentException("Unexpected token.");

        return result;
    }

    /**
     * Builds a list node with a space prefix and suffix and the current argument separator, one
     * child per argument in order.
     */
    public final MathNode buildRows(ArrayList<TextSegments> args) throws Exception {


        ListLevelProperties props = new ListLevelProperties();

        props.setPrefixChar((char) 0x20);

        props.setSuffixChar((char) 0x20);

        props.setSeparatorChar(argSeparator());

        MathNode result = new MathNode(getStart().getDocument2(), props, context);

        for (TextSegments arg : args) {

            MathNode node = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

            result.appendChild(node);

            appendAll(node, parseArgs(arg));
        }

        return result;
    }

    /**
     * Border props get one ModeHolder plus one per argument, and a single flagged subtree holds
     * one child per argument, so \o(a,b) gives two children and three border entries.
     */
    public final MathNode buildColumns(ArrayList<TextSegments> args) throws Exception {

        TableCellProps attrs = new TableCellProps();

        attrs.getBorderProps().add(new ModeHolder());

        MathNode result = new MathNode(getStart().getDocument2(), attrs, context);

        MathNode useBreak = attachSubtree(result, context, true);

        ModeHolder lines = new ModeHolder();

        for (TextSegments arg : args) {

            MathNode json = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

            useBreak.appendChild(json);

            attrs.getBorderProps().add(lines.copy());

            appendAll(json, parseArgs(arg));
        }

        return result;
    }

    /**
     * All four flags start true, and each of \to, \bo, \le and \ri among the names clears one of
     * them; only args[0] is used.
     */
    public final MathNode buildMatrixAlign(ArrayList<String> tokens, ArrayList<TextSegments> args) throws Exception {

        FlagRecord formatting = new FlagRecord();

        formatting.setLegacyFlag8(true);
        formatting.setLegacyFlag6(true);
        formatting.setLegacyFlag5(true);
        formatting.setLegacyFlag7(true);

        for (String token : tokens) {
            switch (COMMANDS.indexOf(token)) {
                case 28:
                    formatting.setLegacyFlag7(false);
                    break;
                case 29:
                    formatting.setLegacyFlag8(false);
                    break;
                case 30:
                    formatting.setLegacyFlag6(false);
                    break;
                case 31:
                    formatting.setLegacyFlag5(false);
                    break;
            }
        }

        MathNode result = new MathNode(getStart().getDocument2(), formatting, context);

        MathNode body = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

        appendAll(body, parseArgs(args.get(0)));

        result.appendChild(body);

        return result;
    }

    public final MathNode buildAlignedRows(ArrayList<String> tokens, ArrayList<TextSegments> args) throws Exception {

        TableCellProps attrs = new TableCellProps();

        attrs.setBottomMargin(3);

        attrs.getBorderProps().add(new ModeHolder());

        MathNode result = new MathNode(getStart().getDocument2(), attrs, context);

        MathNode spacing = attachSubtree(result, context, false);

        MathNode argument = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

        spacing.appendChild(argument);

        MathNode spacing2 = attachSubtree(result, context, false);

        MathNode argument2 = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

        spacing2.appendChild(argument2);

        for (String token : tokens) {

            RegexMatch parts = TOKEN_PATTERN.match(token);

            String command = Text2.stripWhitespace(parts.getGroups().getGroup(1).getText());

            int input = 0;

            if (StringUtils.hasText(parts.getGroups().getGroup(2).getText()))
                input = CharUtil.parseInt(parts.getGroups().getGroup(2).getText());

            switch (COMMANDS.indexOf(command)) {

                case 24:

                    appendAll(argument, parseArgs(args.get(0)));

                    appendAll(argument2, parseArgs(TextSegments.fromString(" ", resolveStyle(argument))));

                    attrs.setTopMargin(UnitConverter2.toTwentieths(input));

                    break;
                case 25:

                    appendAll(argument2, parseArgs(args.get(0)));

                    appendAll(argument, parseArgs(TextSegments.fromString(" ", resolveStyle(argument2))));

                    attrs.setTopMargin(UnitConverter2.toTwentieths(input));

                    break;
            }
        }

        return result;
    }

    /**
     * Names are read in order: \rc, \lc and \bc set the mode for the tokens after them, and each
     * later token's second character becomes a delimiter. In \lc mode it is the prefix, in \rc
     * mode the suffix, and in \bc mode the prefix together with a matching suffix, so \b\bc\[(x)
     * gives '[' and ']'.
     */
    public final MathNode buildDelimiters(ArrayList<String> tokens, ArrayList<TextSegments> args) throws Exception {

        ListLevelProperties props = new ListLevelProperties();

        String command = "";

        char suffix;

        for (String token : tokens) {

            int index = COMMANDS.indexOf(token);

            // The command token itself carries no delimiter
            if (index == 1)
                continue;

            switch (index) {
                case 16:
                    command = token;
                    continue;
                case 17:
                    command = token;
                    continue;
                case 18:
                    command = token;
                    continue;
                default:
                    break;
            }

            switch (COMMANDS.indexOf(command)) {
                case 17:
                    props.setPrefixChar(token.charAt(1));
                    break;
                case 18:

                    props.setPrefixChar(token.charAt(1));

                    // Bracket openers get their matching closer; any other character is used on
                    // both sides, so '|' gives |x|.
                    switch (token.charAt(1)) {
                        case '(':
                            suffix = ')';
                            break;
                        case '[':
                            suffix = ']';
                            break;
                        case '{':
                            suffix = '}';
                            break;
                        case '<':
                            suffix = '>';
                            break;
                        default:
                            suffix = token.charAt(1);
                            break;
                    }

                    props.setSuffixChar(suffix);
                    break;
                case 16:

                    props.setSuffixChar(token.charAt(1));
                    break;
            }
        }

        MathNode result = new MathNode(getStart().getDocument2(), props, context);

        MathNode node1 = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

        appendAll(node1, parseArgs(args.get(0)));

        result.appendChild(node1);

        return result;
    }

    /**
     * Names set the alignment mode (\al, \ac and \ar give 1, 2 and 3), rows from the \co digits,
     * and spacing from the \vs and \hs digits. Border props get rows copies of the mode, and args
     * are placed in order, rows per subtree, so \a\co2(1,2,3,4) gives two subtrees of two children
     * each. With rows 0, each argument gets a new subtree of its own and the first subtree stays
     * empty.
     */
    public final MathNode buildMatrix(ArrayList<String> tokens, ArrayList<TextSegments> args) throws Exception {

        TableCellProps attrs = new TableCellProps();

        MathNode result = new MathNode(getStart().getDocument2(), attrs, context);

        ModeHolder drawBorders = new ModeHolder();

        int rows = 1;

        for (String token : tokens) {

            RegexMatch parts = TOKEN_PATTERN.match(token);

            String command = Text2.stripWhitespace(parts.getGroups().getGroup(1).getText());

            int input = 0;

            if (StringUtils.hasText(parts.getGroups().getGroup(2).getText()))
                input = CharUtil.parseInt(parts.getGroups().getGroup(2).getText());

            switch (COMMANDS.indexOf(command)) {

                case 10:

                    drawBorders.setMode(1);

                    break;

                case 11:

                    drawBorders.setMode(2);

                    break;
                case 12:

                    drawBorders.setMode(3);

                    break;
                case 13:
                    rows = input;
                    break;

                case 14:

                    attrs.setBottomMargin(3);

                    attrs.setTopMargin(UnitConverter2.toTwentieths(input));

                    break;

                case 15:

                    attrs.setCellPadding(3);

                    attrs.setCellSpacing(UnitConverter2.toTwentieths(input));

                    break;

            }
        }


        // Every copy carries the final mode, since all names are read before this loop.
        for (int j = 0; j < rows; j++) {
            attrs.getBorderProps().add(drawBorders.copy());
        }


        attrs.setCellWidth(25);

        MathNode useBreak = attachSubtree(result, context, false);

        int position = 0;

        for (int i = 0; i < args.size(); i++) {

            // Starts a new subtree once the current one holds rows children.
            if (position >= rows) {

                useBreak = attachSubtree(result, context, false);

                position = 0;
            }

            MathNode node = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

            appendAll(node, parseArgs(args.get(i)));

            useBreak.appendChild(node);

            position++;
        }

        return result;
    }

    /**
     * The node's character is set by \su, \pr or \in, and not set here without one of them; the
     * upper, lower and body children are filled from args 0, 1 and 2, so fewer than three args
     * throws and becomes the error run.
     */
    public final MathNode buildBigOperator(ArrayList<String> tokens, ArrayList<TextSegments> args) throws Exception {

        CharacterProperties3 attrs = new CharacterProperties3();

        for (String token : tokens) {

            switch (COMMANDS.indexOf(token)) {
                case 19:
                    attrs.setCharacter((char) 0x2211);
                    break;
                case 20:
                    attrs.setCharacter((char) 0x220F);
                    break;
                case 21:
                    attrs.setCharacter((char) 0x222B);
                    break;
            }
        }

        MathNode result = new MathNode(getStart().getDocument2(), attrs, context);

        MathNode upper = new MathNode(getStart().getDocument2(), new PositionedNode(24), context);
        MathNode lower = new MathNode(getStart().getDocument2(), new PositionedNode(25), context);
        MathNode expression = new MathNode(getStart().getDocument2(), new PositionedNode(8), context);

        result.appendChild(upper);
        result.appendChild(lower);
        result.appendChild(expression);

        appendAll(upper, parseArgs(args.get(0)));
        appendAll(lower, parseArgs(args.get(1)));
        appendAll(expression, parseArgs(args.get(2)));

        return result;
    }

    /**
     * Input that is empty after trim returns an empty run without touching context. Otherwise the
     * parsed content sits under a ZeroInsetBox child of the root, and the root is locked once
     * filled. Any exception, including index errors from too few arguments, is returned as a bold
     * "Error!" run with the start node's style.
     */
    public final Node5 parseFormula(TextSegments metrics) throws Exception {

        try {

            TextSegments document = metrics.trim();

            if (document.count() <= 0) {
                return new TextRun6(getStart().getDocument2());
            }

            context = (TextProperties2) getStart().getRunProperties2().cloneDetached();

            MathNode formula = new MathNode(getStart().getDocument2(), new IntPropertyNode(), context);

            MathNode metric = new MathNode(getStart().getDocument2(), new ZeroInsetBox(), context);

            formula.appendChild(metric);

            appendAll(metric, parseArgs(document));

            formula.lock();

            return formula;
        } catch (Exception ex) {
            StructuredNode element = new TextRun6(getStart().getDocument2(), "Error!");
            element.setRunProperties((TextProperties2) getStart().getRunProperties2().cloneDetached());
            element.getLayoutCache().setBold(true);
            return element;

        }
    }

    @Override
    public final NodeRange3 getTextRange() throws Exception {

        // With no first argument the formula is empty, and parseFormula returns an empty run.
        MathTextRun run = getResultPart().getArgumentAt(0);

        TextSegments formula = (run != null) ? run.getMetrics() : TextSegments.s_empty;

        Node5 result = parseFormula(formula);

        // The range starts and ends at the same single node.
        return new NodeRange3(result, result);
    }
}
