/*
 * Imports an ODF custom shape (a draw:custom-shape with draw:enhanced-geometry, or a shape given
 * by a points list) into a DrawingShape whose attributes carry path points and commands, adjust
 * values, handles, text areas, glue points and extrusion settings. parseCustomShape drives the
 * work: it reads the element's attributes, then the enhanced-geometry attributes and its equation
 * and handle children, and finally copies shapeAttributes onto the drawing and appends it to the
 * parent node. Path text is split by tokenize into the shared tokens list, equations are turned
 * from infix into postfix by a shunting-yard pass and evaluated on a string stack by
 * compileEquation, and buildPath turns the tokens into Point and PathCommand arrays. Coordinates
 * are resolved through parseCoordinate, which reads adjust values ("$n"), equation results
 * ("?name") or zoom-scaled numbers, so the view bounds and adjust values are loaded and equations
 * compiled before buildPath, writeTextAreas and writeGluePoints run.
 */
package app.layout;

import app.core.ListUtils;
import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.ReverseStack;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.XmlReader;
import app.core.NodeCursor;
import app.core.IntHolder;
import app.core.Handler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Stack;

/**
 * Per-shape state lives in public fields; parseCustomShape replaces shapeAttributes, drawing and
 * the view fields, but tokens and equations are only ever appended to in this class and never
 * cleared.
 */
public final class EnhancedGeometryParser {
    /**
     * Attribute set for the shape being imported: created fresh in parseCustomShape, filled by
     * each parsing step, and copied onto the drawing's attributes near the end of that method.
     */
    public StyleDefaults shapeAttributes;
    /**
     * Handles read from child handle elements; stays null when there are none, and
     * parseCustomShape stores it on the drawing only when it is non-empty.
     */
    public HandleInfo[] handles;
    /**
     * Kept as raw text because its "$n" and "?name" entries can only be resolved once equations
     * are compiled; writeTextAreas reads it in groups of four.
     */
    public String[] textAreaValues;
    /**
     * Glue point values, read in x/y pairs by writeGluePoints after equations are compiled.
     */
    public String[] gluePointValues;
    /**
     * Adjust values from the modifiers attribute; evaluateValue indexes into this array for "$n"
     * operands in equations, while parseCoordinate reads the copies stored on shapeAttributes
     * instead.
     */
    public String[] adjustValues;
    /**
     * View box origin and size, copied from shapeAttributes by loadViewBounds; they stay 0 until a
     * view box has been applied, and the handle parsers and evaluateValue (left, top) read them.
     */
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    /**
     * Set from the enhanced-geometry attribute at keyword index 53; when true, parseCustomShape
     * moves the drawing's text into shapeAttributes and clears the drawing's children.
     */
    public boolean hasExtrusion;
    public DrawingShape drawing;
    public ImportContext context;
    /**
     * Characters of the value token currently being collected by tokenize; flushTokenBuffer turns
     * it into a tokens entry and empties it.
     */
    public StringBuilder tokenBuffer;
    /**
     * Path tokens in order: Character entries for command letters and String entries for numbers
     * and "$n"/"?name" references. buildPath and addPathPoints cast by these two types.
     */
    public ArrayList<Object> tokens;
    /**
     * Equations in document order. Position matters: parseHandleValue encodes a "?name" reference
     * as its list index plus 3, and every lookup by name takes the first match.
     */
    public ArrayList<RelationshipEntry> equations;
    public boolean isPolyline;
    /**
     * Equations being compiled because another equation referenced them. Identity-based, so
     * entries match by object rather than equals; adding one that is already present means a
     * reference cycle, and compileEquation then throws.
     */
    private final Set<RelationshipEntry> equationsInProgress = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Keyword table whose positions are the case labels of every switch in this class (0 is
     * viewBox, 17 is pi, 22 is handle-position, 64 is extrusion), so inserting or reordering an
     * entry changes which branch each attribute or operator reaches.
     */
    public static final StringIndexMap FORMULA_KEYWORDS = new StringIndexMap(
        "viewBox", "points", "data", "engine", "[-]", "+", "-", "*", "/",
        "sin", "cos", "if", "abs", "sqrt", "min", "max", "atan2", "pi",
        "left", "top", "right", "bottom", "handle-position", "handle-mirror-horizontal", "handle-mirror-vertical", "handle-switched",
        "handle-range-x-minimum", "handle-range-x-maximum", "handle-range-y-minimum", "handle-range-y-maximum", "handle-polar",
        "handle-radius-range-maximum", "handle-radius-range-minimum", "hasfill", "hasstroke",
        "height", "logheight", "logwidth", "width", "xstretch", "ystretch",
        "concentric-gradient-fill-allowed", "extrusion-allowed", "extrusion-color",
        "extrusion-number-of-line-segments", "text-path-allowed", "text-path-mode",
        "text-path-same-letter-heights", "text-path-scale", "text-rotate-angle", "type",
        "enhanced-path", "modifiers", "text-path", "text-areas", "mirror-horizontal",
        "mirror-vertical", "path-stretchpoint-x", "path-stretchpoint-y", "shade-mode",
        "projection", "glue-point-type", "glue-points", "glue-point-leaving-directions",
        "extrusion", "extrusion-brightness", "extrusion-shininess", "extrusion-specularity",
        "extrusion-diffusion", "extrusion-metal", "extrusion-rotation-angle",
        "extrusion-origin", "extrusion-first-light-direction",
        "extrusion-second-light-direction", "extrusion-rotation-center", "extrusion-skew",
        "extrusion-depth", "extrusion-viewpoint", "extrusion-first-light-level",
        "extrusion-second-light-level", "extrusion-first-light-harsh",
        "extrusion-second-light-harsh", "extrusion-light-face");

    /**
     * Only the context, buffer and lists are set here; shapeAttributes stays null until
     * parseCustomShape runs, so loadViewBounds, parseCoordinate and buildPath need that call
     * first.
     */
    public EnhancedGeometryParser(ImportContext imp) {
        context = imp;
        tokenBuffer = new StringBuilder();
        tokens = new ArrayList<>();
        equations = new ArrayList<>();
        isPolyline = false;
    }

    /**
     * Returns the length of the function name the text starts with, not its argument count: 3 for
     * "[-]", "[+]", abs, sin, cos, tan, min and max, 2 for if, 5 for atan2, 4 for sqrt and atan,
     * and 0 when no known name starts the text. Matching ignores case, and atan2 is tested before
     * atan. compileEquation uses the length to cut the name off and skip its characters, e.g.
     * "sqrt(?a)" pushes "sqrt" and moves 4 characters on.
     */
    public static int functionArity(String f) {
        f = f.toLowerCase();
        if (f.startsWith("[-]")) return 3;
        if (f.startsWith("[+]")) return 3;
        if (f.startsWith("if")) return 2;

        boolean hasMax = f.startsWith("min") || f.startsWith("max");
        if (f.startsWith("abs") || f.startsWith("sin") || f.startsWith("cos")
            || f.startsWith("tan") || hasMax) {
            return 3;
        }

        if (f.startsWith("atan2")) return 5;
        return f.startsWith("sqrt") || f.startsWith("atan") ? 4 : 0;
    }

    /**
     * True only for a one-character "+", "-", "*" or "/" string; "[-]" and function names do not
     * count.
     */
    public static boolean isSingleOperator(String token) {
        return token.length() == 1 && isArithmeticOperator(token.charAt(0));
    }

    /**
     * Marks unary signs: a '+' or '-' at the start, after '(' or an operator, or after spaces
     * following one of those becomes "[+] " or "[-] ", which compileEquation treats as a
     * one-operand function. Binary signs are copied unchanged. Example: "3 - -2" becomes "3 - [-]
     * 2", and "-(1)" becomes "[-] (1)".
     */
    public static String normalizeSigns(String input) {
        StringBuilder normalized = new StringBuilder();
        boolean afterOperatorOrParen = true;

        for (int i = 0; i < input.length(); ++i) {
            char ch = input.charAt(i);
            if ((ch != '+' && ch != '-') || !afterOperatorOrParen) {
                normalized.append(ch);
            } else {
                Formatter.appendNonNull(normalized, Text2.format("[{0}] ", ch));
                afterOperatorOrParen = false;
            }

            // Recomputed after every character, a rewritten one included; a rewritten sign is
            // itself an operator, so "--3" becomes "[-] [-] 3". A space keeps the current state
            // instead of resetting it.
            afterOperatorOrParen = ch == '('
                                   || isArithmeticOperator(ch)
                                   || (ch == ' ' && afterOperatorOrParen);
        }

        return normalized.toString();
    }

    /**
     * Substring test, so any token containing one of these names matches, e.g. "logwidth" also
     * matches through "width". readEquation uses it to report and compileEquation to skip such
     * tokens.
     */
    public static boolean usesUnsupportedFunction(String token) {
        return token.contains("height")
            || token.contains("width")
            || token.contains("logheight")
            || token.contains("logwidth")
            || token.contains("xstretch")
            || token.contains("ystretch")
            || token.contains("hasfill")
            || token.contains("hasstroke")
            || token.contains("tan")
            || token.contains("atan");
    }

    /**
     * Shunting-yard step for a binary operator: pops each stacked operator of equal or higher
     * precedence into the output (left associativity), stopping at '(', a function-name string or
     * an empty stack, then pushes the new one. Example: with "2 3" written and '*' stacked, '+'
     * makes the output "2 3 * " and leaves '+' on the stack.
     */
    public static void pushOperator(char operator, StringBuilder normalized, ReverseStack<Object> stack,
        boolean isFirstChar, boolean afterOperator) {
        // A '+' or '-' at the very start or right after an operator gets a written "0" operand, so
        // the sign works as adding to or subtracting from 0.
        boolean needsDefaultOperand = (operator == '+' || operator == '-') && (isFirstChar || afterOperator);
        if (needsDefaultOperand) {
            Formatter.appendNonNull(normalized, "0");
        }

        normalized.append(' ');
        boolean shouldFlush = true;

        // '(' has precedence 0 and fails isArithmeticOperator, so it ends the loop; operators
        // inside parentheses are never popped past their group.
        while (stack.size() != 0 && stack.peek() instanceof Character && shouldFlush) {
            char top = (char) ((Character) stack.peek());
            shouldFlush = isArithmeticOperator(top) && operatorPrecedence(operator) <= operatorPrecedence(top);
            if (shouldFlush) {
                Formatter.appendFormat(normalized, "{0} ", stack.pop());
            }
        }

        stack.push(operator);
    }

    /**
     * Fills up to three attributes from a list like "(1 2 3)": parentheses are removed, the text
     * is split on single spaces, and each part goes to its key unless the key is -1 or the part is
     * missing. Example: "(10 20)" with keys 705, 704, -1 sets 705 from "10" and 704 from "20".
     */
    public static void setThreeValues(LayeredAttributes attrs, int target1, int target2, int target3, String input) {
        String[] parts = Text2.splitOnChar(input.replace("(", "").replace(")", ""), ' ');
        if (target1 != -1) {
            setOptionalValue(attrs, target1, parts[0]);
        }

        if (parts.length > 1 && target2 != -1) {
            setOptionalValue(attrs, target2, parts[1]);
        }

        if (parts.length > 2 && target3 != -1) {
            setOptionalValue(attrs, target3, parts[2]);
        }
    }

    /**
     * Blank parts are skipped so any earlier value stays; other text is parsed by
     * BorderMerger.parseRoundedNumber and stored as a local value.
     */
    public static void setOptionalValue(LayeredAttributes attrs, int key, String value) {
        if (StringUtils.hasText(value)) {
            attrs.setLocal(key, BorderMerger.parseRoundedNumber(value));
        }
    }

    /**
     * Moves stacked operators to the output until the matching '('. On ')' each entry is popped,
     * the '(' too, closing the group; on ',' the '(' is only peeked and stays for the next
     * argument, and a space separates arguments in the output. Returns at once when the top is not
     * a Character, such as a function name or "[-]" string.
     */
    public static void popUntilOpen(ReverseStack<Object> stack, StringBuilder normalized, char currentChar) {
        if (!(stack.peek() instanceof Character)) {
            return;
        }

        boolean peekOnly = currentChar == ',';
        char token = peekOnly
                     ? ((Character) stack.peek()).charValue()
                     : ((Character) stack.pop()).charValue();

        while (token != '(') {
            if (peekOnly) {
                stack.pop();
            }

            Formatter.appendFormat(normalized, " {0}", Character.valueOf(token));
            // Checked before the next peek or pop, so a formula without a matching '(' fails with
            // this message.
            if (stack.size() == 0) {
                throw new IllegalStateException("ODT formula is wrong");
            }

            token = peekOnly
                    ? ((Character) stack.peek()).charValue()
                    : ((Character) stack.pop()).charValue();
        }

        if (peekOnly) {
            normalized.append(' ');
        }
    }

    /**
     * Empties the stack once the formula is read. Operators are written directly. Otherwise a run
     * of non-operator entries is popped: strings with a nonzero functionArity are appended
     * together into one token, other entries (leftover '(' characters, other strings) are dropped,
     * and a run yielding no function name throws. Example: a stack ending with "[-]" writes "
     * [-]".
     */
    public static void flushStack(StringBuilder normalized, ReverseStack<Object> stack) {
        while (stack.size() != 0) {
            Object operand;
            if (isOperatorToken(stack.peek())) {
                operand = stack.pop();
            } else {
                StringBuilder functionBuilder = new StringBuilder();
                operand = functionBuilder;

                while (stack.size() != 0 && !isOperatorToken(stack.peek())) {
                    if (!(stack.peek() instanceof String) || functionArity(stack.peek().toString()) == 0) {
                        stack.pop();
                    } else {
                        Formatter.appendObject(functionBuilder, stack.pop());
                    }
                }

                if (functionArity(functionBuilder.toString()) == 0) {
                    throw new IllegalStateException("ODT formula is wrong");
                }
            }

            Formatter.appendFormat(normalized, " {0}", operand);
        }
    }

    /**
     * Accepts both forms an operator can take on the stack: a Character pushed by pushOperator or
     * a one-character String.
     */
    public static boolean isOperatorToken(Object token) {
        if (token instanceof Character) {
            return isArithmeticOperator(((Character) token).charValue());
        }

        String textToken = ComponentLocator.castOrNull(token, String.class);
        return textToken != null && isSingleOperator(textToken);
    }

    /**
     * Called right after each context.applyViewBox so the view fields match the view box just
     * applied; an unset attribute leaves the field's previous value, and a set one must be an
     * Integer for the cast.
     */
    public void loadViewBounds() {
        Object x = shapeAttributes.getLocal(4125);
        Object y = shapeAttributes.getLocal(4126);
        Object width = shapeAttributes.getLocal(4127);
        Object height = shapeAttributes.getLocal(4128);
        if (x != null) {
            viewX = ((Integer) x).intValue();
        }

        if (y != null) {
            viewY = ((Integer) y).intValue();
        }

        if (width != null) {
            viewWidth = ((Integer) width).intValue();
        }

        if (height != null) {
            viewHeight = ((Integer) height).intValue();
        }
    }

    /**
     * Resolves one coordinate of a handle position; first selects the x part. left and top on
     * their own axis give type 1, and right and bottom give type 2, each with value 0. On the
     * other axis they give type 6 with a coordinate taken from the view box fields. "?name" gives
     * type 6 with the equation value, and "$n" gives type 5 with n. A number gives type 6,
     * zoom-scaled. Other text gives the default CharsetCode.
     */
    public CharsetCode parseHandlePosition(String handle, boolean first) {
        if ("left".equals(handle)) {
            int type = first ? 1 : 6;
            int value = first ? 0 : this.viewX + this.viewWidth;
            return new CharsetCode(type, value);
        }

        if ("top".equals(handle)) {
            int type = first ? 6 : 1;
            int value = first ? this.viewY : 0;
            return new CharsetCode(type, value);
        }

        if ("right".equals(handle)) {
            int type = first ? 2 : 6;
            int value = first ? 0 : this.viewX + this.viewWidth;
            return new CharsetCode(type, value);
        }

        if ("bottom".equals(handle)) {
            int type = first ? 6 : 2;
            int value = first ? this.viewY + this.viewHeight : 0;
            return new CharsetCode(type, value);
        }

        // Handles are read before compileAllEquations runs, so a "?name" here relies on
        // resolveEquation compiling the equation on demand, and only equations already read can
        // match.
        if (handle.charAt(0) == 63) {
            return new CharsetCode(6, this.resolveEquation(handle.substring(1)));
        }

        // An index after '$' that does not parse gives type 6 with 0 rather than the default
        // CharsetCode.
        if (handle.charAt(0) == 36) {
            int index = CharUtil.tryParseInt(handle.substring(1));
            return index != Integer.MIN_VALUE ? new CharsetCode(5, index)
                                        : new CharsetCode(6, 0);
        }

        int rawValue = CharUtil.tryParseInt(handle);
        return rawValue != Integer.MIN_VALUE
               ? new CharsetCode(6, BorderMerger.scaleInt(rawValue, this.context.getZoomFactor()))
               : new CharsetCode();
    }

    /**
     * Converts one handle range bound. The flag is true for the named edges, "?name" and "$n", and
     * false for plain numbers. Named edges give 0 or 1 on their own axis and a view box coordinate
     * on the other; "?name" gives the equation's list index plus 3; "$n" gives n plus 256. Plain
     * numbers are zoom-scaled; blank or unparseable text gives 0, false. Example: "?f" naming the
     * third equation gives 5, and "$1" gives 257.
     */
    public IntBoolPair parseHandleValue(String text, boolean first) {
        if (!StringUtils.hasText(text)) {
            return new IntBoolPair(0, false);
        }

        if ("left".equals(text)) {
            return new IntBoolPair(first ? 0 : this.viewX + this.viewWidth, true);
        }

        if ("top".equals(text)) {
            return new IntBoolPair(first ? this.viewY : 0, true);
        }

        if ("right".equals(text)) {
            return new IntBoolPair(first ? 1 : this.viewX + this.viewWidth, true);
        }

        if ("bottom".equals(text)) {
            return new IntBoolPair(first ? this.viewY + this.viewHeight : 1, true);
        }

        int n;
        // A "?name" matching no equation falls through the checks below; it fails the integer
        // parse and yields 0, false.
        if (text.charAt(0) == 63) {
            for (n = 0; n < this.equations.size(); ++n) {
                if (Text2.equalsNullSafe(this.equations.get(n).relationshipType, text.substring(1))) {
                    return new IntBoolPair(n + 3, true);
                }
            }
        }

        if (text.charAt(0) == 36) {
            n = CharUtil.tryParseInt(text.substring(1));
            if (n != Integer.MIN_VALUE) {
                return new IntBoolPair(n + 256, true);
            }
        }

        n = CharUtil.tryParseInt(text);
        return n != Integer.MIN_VALUE
               ? new IntBoolPair(BorderMerger.scaleInt(n, this.context.getZoomFactor()), false)
               : new IntBoolPair(0, false);
    }

    /**
     * Returns the first matching equation whose contentType parses, truncated toward zero before
     * zoom scaling (10.9 becomes 10), or 0 when none matches. The value comes from contentType, and
     * an equation not yet compiled is compiled first.
     */
    public int resolveEquation(String name) {
        for (RelationshipEntry entry : this.equations) {
            if (Text2.equalsNullSafe(entry.relationshipType, name)) {
                if (entry.contentType == null) {
                    this.compileEquation(entry);
                }

                double numeric = CharUtil.tryParseDouble(entry.contentType);
                if (!Double.isNaN(numeric)) {
                    return BorderMerger.scaleInt((int) numeric, this.context.getZoomFactor());
                }
            }
        }

        return 0;
    }

    /**
     * Splits path text into tokens. Characters that ShapeNames.charToCode knows become Character
     * tokens on their own, even in the middle of a name; digits, letters and '-' accumulate into a
     * String token; '$' and '?' end the current token and start a new one; any other character,
     * such as a space or comma, only ends the current token. Example, with 'M' known: "M 0,0 $1"
     * gives 'M', "0", "0", "$1".
     */
    public void tokenize(String text) {
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (ShapeNames.charToCode(ch) != -1) {
                this.flushTokenBuffer();
                ListUtils.addAndGetIndex(this.tokens, Character.valueOf(ch));
            } else if (ch != 36 && ch != 63) {
                if (Character.isDigit(ch) || ch == 45 || Character.isLetter(ch)) {
                    this.tokenBuffer.append(ch);
                } else {
                    this.flushTokenBuffer();
                }
            } else {
                // The reference sign stays in the buffer as the new token's first character, so
                // "10?a" splits into "10" and "?a".
                this.flushTokenBuffer();
                this.tokenBuffer.append(ch);
            }
        }

        // Flushes the last token, which no separator follows at the end of the text.
        this.flushTokenBuffer();
    }

    /**
     * Turns one operand string into a number: pi and left/top/right/bottom (ignoring case) give a
     * constant or a view value, "$n" reads the n-th adjust value, and other text is parsed as a
     * number. Blank, unknown or unparseable text gives 0, so an unresolved "?name" counts as 0.
     */
    public double evaluateValue(String text) {
        if (!StringUtils.hasText(text)) {
            return 0.0D;
        }

        switch (FORMULA_KEYWORDS.indexOf(text.toLowerCase())) {
        case 17:
            return Math.PI;
        case 18:
            return (double) this.viewX;
        case 19:
            return (double) this.viewY;
        // right is the context's view box width, multiplied by the scale ratio when width scaling
        // is on; bottom below divides the height by the ratio instead. Example: width 21600, ratio
        // 0.5 and scaling on give 10800.
        case 20: {
            boolean widthScaled = this.context.isWidthScaled();
            int viewBoxWidth = this.context.getViewBoxWidth();
            double ratio = this.context.getScaleRatio();
            return widthScaled ? viewBoxWidth * ratio : viewBoxWidth;
        }
        case 21: {
            boolean heightScaled = this.context.isHeightScaled();
            int viewBoxHeight = this.context.getViewBoxHeight();
            double ratio = this.context.getScaleRatio();
            return heightScaled ? viewBoxHeight / ratio : viewBoxHeight;
        }
        default:
            if (text.charAt(0) == 36) {
                int index = CharUtil.tryParseInt(text.substring(1));
                // No modifiers, or an index past the array end, gives 0; an adjust value that does
                // not parse falls through to parsing "$n" itself, which also ends in 0.
                if (this.adjustValues == null || index > this.adjustValues.length - 1) {
                    return 0.0D;
                }

                double adjustedValue = CharUtil.tryParseDouble(this.adjustValues[index]);
                if (!Double.isNaN(adjustedValue)) {
                    return adjustedValue;
                }
            }

            double numericValue = CharUtil.tryParseDouble(text);
            return !Double.isNaN(numericValue) ? numericValue : 0.0D;
        }
    }

    /**
     * Builds an equation entry from the current element's attributes: name goes to
     * relationshipType and formula to targetPath. contentType stays null, which marks the entry as
     * not yet compiled. Other attributes are ignored without a report.
     */
    public RelationshipEntry readEquation(ImportContext imp) {
        XmlReader reader = imp.getXmlReader();
        RelationshipEntry equation = new RelationshipEntry();

        while (reader.hasDeclaredAttributes()) {
            if ("name".equals(reader.getText())) {
                equation.relationshipType = reader.getPrefix();
            } else if ("formula".equals(reader.getText())) {
                equation.targetPath = reader.getPrefix();
                // Only reported; the formula is kept and still compiled later.
                if (usesUnsupportedFunction(equation.targetPath.toLowerCase())) {
                    this.context.reportError(256, "Import of hasfill, hasstroke, height, logheight, logwidth, width, xstretch, ystretch, tan(n) and atan(n) values for 'draw:equation' -> 'draw:formula' attribute are not supported for this format by DocForge");
                }
            }
        }

        return equation;
    }

    /**
     * Reads one handle element. Each attribute is matched against FORMULA_KEYWORDS: position,
     * mirror and switch flags and the four range bounds are stored, the polar and radius-range
     * keywords are reported as unsupported, and any other name is reported as unexpected.
     */
    public HandleInfo readHandle(ImportContext imp) {
        XmlReader reader = imp.getXmlReader();
        HandleInfo handle = new HandleInfo();
        // Bounds start at the full int span, so a bound that is never given does not restrict the
        // handle; x bounds are parsed as the first axis and y bounds as the second.
        handle.rangeXMinimum = new IntBoolPair(-2147483648);
        handle.rangeXMaximum = new IntBoolPair(2147483647);
        handle.rangeYMinimum = new IntBoolPair(-2147483648);
        handle.rangeYMaximum = new IntBoolPair(2147483647);

        while (reader.hasDeclaredAttributes()) {
            String attrValue = reader.getPrefix();
            String positionValue;
            boolean unsupported;
            switch (FORMULA_KEYWORDS.indexOf(reader.getText())) {
            case 22:
                positionValue = this.context.getXmlReader().getPrefix();
                // A whole value equal to one of the keywords 33 to 40 (hasfill through ystretch)
                // is reported, and parsing still goes on below; such a single word does not split
                // into two parts, so the position stays unset.
                switch (FORMULA_KEYWORDS.indexOf(positionValue)) {
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    unsupported = true;
                    break;
                default:
                    unsupported = false;
                }

                if (unsupported) {
                    this.context.reportUnsupportedValue("draw:handle", "draw:handle-position", positionValue);
                }

                // Only a value with exactly two space-separated parts sets a position; the x part
                // is resolved as the first axis and the y part as the second.
                String[] parts = Text2.splitOnChar(positionValue, ' ');
                if (parts.length == 2) {
                    handle.positionX = this.parseHandlePosition(parts[0], true);
                    handle.positionY = this.parseHandlePosition(parts[1], false);
                }
                break;
            case 23:
                // Only the exact text "true" sets a flag; any other value, "TRUE" included, stores
                // false.
                handle.mirrorHorizontal = "true".equals(attrValue);
                break;
            case 24:
                handle.mirrorVertical = "true".equals(attrValue);
                break;
            case 25:
                handle.switched = "true".equals(attrValue);
                break;
            case 26:
                // hasRange is set by any one of the four bounds; the others keep their full-span
                // defaults.
                handle.hasRange = true;
                handle.rangeXMinimum = this.parseHandleValue(attrValue, true);
                break;
            case 27:
                handle.hasRange = true;
                handle.rangeXMaximum = this.parseHandleValue(attrValue, true);
                break;
            case 28:
                handle.hasRange = true;
                handle.rangeYMinimum = this.parseHandleValue(attrValue, false);
                break;
            case 29:
                handle.hasRange = true;
                handle.rangeYMaximum = this.parseHandleValue(attrValue, false);
                break;
            case 30:
            case 31:
            case 32:
                imp.reportUnsupported(256, false, "draw:handle");
                break;
            default:
                this.context.reportUnexpectedTag("handle", reader.getText());
            }
        }

        return handle;
    }

    /**
     * Resolves one path, text area or glue point coordinate. "$n" with n from 0 to 9 reads the
     * shape attribute at 327 + n with the flag true, or gives the default pair when n is out of
     * range or the value is unset. "?name" gives the equation value with the flag false. A number
     * is zoom-scaled unless scaleToEmu is true; unparseable text gives the default pair.
     */
    public IntBoolPair parseCoordinate(String text, boolean scaleToEmu, boolean horizontal) {
        if (!text.startsWith("$")) {
            if (text.startsWith("?")) {
                return new IntBoolPair(this.resolveEquation(text.substring(1)), false);
            } else {
                int intValue = CharUtil.tryParseInt(text);
                boolean widthScaled = this.context.isWidthScaled();
                boolean heightScaled = this.context.isHeightScaled();
                int viewWidth = this.context.getViewBoxWidth();
                int viewHeight = this.context.getViewBoxHeight();
                double ratio = this.context.getScaleRatio();
                // Only a value exactly equal to the view box width (or height, below) is rescaled.
                // Example: width 21600, ratio 1.5 and width scaling on turn "21600" into 32400
                // before the zoom step.
                if (widthScaled && horizontal && intValue == viewWidth) {
                    intValue = (int) ((double) intValue * ratio);
                }

                if (heightScaled && !horizontal && intValue == viewHeight) {
                    intValue = (int) ((double) intValue / ratio);
                }

                return intValue != Integer.MIN_VALUE
                       ? new IntBoolPair(!scaleToEmu ? BorderMerger.scaleInt(intValue, this.context.getZoomFactor()) : intValue)
                       : new IntBoolPair();
            }
        } else {
            int coordIndex = CharUtil.tryParseInt(text.substring(1));
            // The modifiers branch of parseCustomShape fills only 327 to 334, so "$8" and "$9"
            // find a value only when something else has set 335 or 336.
            if (coordIndex >= 0 && coordIndex < 10) {
                Object coordValue = this.shapeAttributes.getLocal(coordIndex + 327);
                if (coordValue != null) {
                    return new IntBoolPair(((Integer) coordValue).intValue(), true);
                }
            }

            return new IntBoolPair();
        }
    }

    /**
     * Imports one custom shape element. First its own attributes: context.readShapeGeometry takes
     * the common ones, viewBox applies the view box, and points builds and tokenizes a path at
     * once. Then its children: text and metadata go to the context, and enhanced-geometry is read
     * in three passes (attributes, then equation and handle children, then compileAllEquations,
     * buildPath, writeTextAreas and writeGluePoints). Last, extrusion text, handles and
     * shapeAttributes move to the drawing, frame bounds come from the current graphic style, and
     * the drawing is appended.
     */
    public void parseCustomShape(ParentNode parentNode, TextProperties2 callback, String shapeName) throws Exception {
        this.context.setIgnoreElements(true);
        this.isPolyline = "polyline".equals(shapeName);
        this.context.resetZoomFactor();
        this.drawing = new DrawingShape(this.context.getDocument());
        // The element name is kept so containsChild below walks only this element's children.
        String visitResult = this.context.getXmlReader().getText();
        if (callback != null) {
            callback.copyAttributesTo(this.drawing.getContentHolder());
        }

        this.shapeAttributes = new StyleDefaults();
        // Default for key 4155; a true extrusion flag later replaces it with 136.
        this.shapeAttributes.setLocal(4155, 0);
        this.context.setCurrentStyleName(null);
        XmlReader elementReader = this.context.getXmlReader();

        while (elementReader.hasDeclaredAttributes()) {
            // Only attributes for which readShapeGeometry returns false are matched by the switch
            // below.
            if (!this.context.readShapeGeometry(this.context, this.shapeAttributes, shapeName)) {
                switch (FORMULA_KEYWORDS.indexOf(elementReader.getText())) {
                case 0:
                    this.context.applyViewBox(elementReader.getPrefix(), false, false, this.shapeAttributes);
                    this.loadViewBounds();
                    break;
                case 1:
                    // Turns a points list into path text. Example: "0,0 10,0 10,10" becomes "M 0 0
                    // L 10 0 L 10 10", then "M 0 0 L 10 0 L 10 10 Z N" for shape names other than
                    // polyline, or "F M 0 0 L 10 0 L 10 10 N" for a polyline. A pair that does not
                    // split into exactly two parts still adds its "M" or "L" but no coordinates.
                    String polyData = elementReader.getPrefix();
                    String compiledPath = null;
                    String[] segments = Text2.splitOnChar(polyData, ' ');

                    for (String segment : segments) {
                        if (compiledPath == null) {
                            compiledPath = "M";
                        } else {
                            compiledPath = Text2.format("{0} L", compiledPath);
                        }

                        String[] coords = Text2.splitOnChar(segment, ',');
                        if (coords.length == 2) {
                            compiledPath = Text2.format("{0} {1} {2}", compiledPath, coords[0], coords[1]);
                        }
                    }

                    if (compiledPath != null) {
                        compiledPath = this.isPolyline ? Text2.format("F {0} N", compiledPath) : Text2.format("{0} Z N", compiledPath);
                    }

                    this.tokenize(compiledPath);
                    this.buildPath();
                    break;
                case 2:
                case 3:
                    this.context.reportUnsupported(256, false, shapeName);
                    break;
                default:
                    this.context.reportUnexpectedTag(shapeName, this.context.getXmlReader().getText());
                }
            }
        }

        FrameElementParser.applyGraphicOptions(this.context, this.drawing.getAttributes());
        XmlReader childReader = this.context.getXmlReader();

        while (childReader.containsChild(visitResult)) {
            if (!ImportContext.importTextElement(this.context, this.drawing) && !this.context.readDrawingMetadata(this.shapeAttributes)) {
                if ("enhanced-geometry".equals(childReader.getText())) {
                    XmlReader geometryReader = this.context.getXmlReader();
                    // Defaults used when enhanced-geometry gives no viewBox or mirror attributes;
                    // they are applied once, after every attribute has been read.
                    String viewBox = "0 0 21600 21600";
                    int geometryType = 0;
                    boolean mirrorHorizontal = false;
                    boolean mirrorVertical = false;

                    while (geometryReader.hasDeclaredAttributes()) {
                        String attrName = geometryReader.getText();
                        String attrValue = geometryReader.getPrefix();
                        // The holders wrap the current local values for this one attribute and are
                        // copied back after the switches, so each attribute sees the values left
                        // by earlier ones.
                        NodeCursor<String> viewBoxCursor = new NodeCursor<>(viewBox);
                        IntHolder geometryTypeHolder = new IntHolder(geometryType);
                        Handler mirrorHorizontalHolder = new Handler(mirrorHorizontal);
                        Handler mirrorVerticalHolder = new Handler(mirrorVertical);
                        boolean extrusionHandled = true;

                        // First switch: extrusion keywords 64 to 82. extrusionHandled becomes
                        // false only for other names, which then go on to the later switches.
                        switch (FORMULA_KEYWORDS.indexOf(attrName)) {
                        case 64:
                            if ("true".equals(attrValue)) {
                                this.shapeAttributes.setLocal(700, Boolean.TRUE);
                            }
                            break;
                        case 65:
                            this.shapeAttributes.setLocal(722, BorderMerger.parsePercentFixed(attrValue));
                            break;
                        case 66:
                            // Integer percent divided by 10 with truncation, e.g. "35%" stores 3;
                            // a value that does not parse stores nothing.
                            int percentValue = CharUtil.tryParseInt(attrValue.replace("%", ""));
                            if (percentValue != Integer.MIN_VALUE) {
                                this.shapeAttributes.setLocal(642, percentValue / 10);
                            }
                            break;
                        case 67:
                            this.shapeAttributes.setLocal(640, BorderMerger.parsePercentFixed(attrValue));
                            break;
                        case 68:
                            this.shapeAttributes.setLocal(641, BorderMerger.parsePercentFixed(attrValue));
                            break;
                        case 69:
                            if ("true".equals(attrValue)) {
                                this.shapeAttributes.setLocal(701, Boolean.TRUE);
                            }
                            break;
                        case 70:
                            setThreeValues(this.shapeAttributes, 705, 704, -1, attrValue);
                            break;
                        case 71:
                            setThreeValues(this.shapeAttributes, 718, 719, -1, attrValue);
                            break;
                        case 72:
                            setThreeValues(this.shapeAttributes, 723, 724, 725, attrValue);
                            break;
                        case 73:
                            setThreeValues(this.shapeAttributes, 727, 728, 729, attrValue);
                            break;
                        case 74:
                            setThreeValues(this.shapeAttributes, 710, 711, 712, attrValue);
                            break;
                        case 75:
                            // Needs exactly two space-separated parts: an integer first part,
                            // skipped when it does not parse, and an angle second part.
                            String[] tilt = Text2.splitOnChar(attrValue, ' ');
                            if (tilt.length == 2) {
                                int rotationAngle = CharUtil.tryParseInt(tilt[0]);
                                if (rotationAngle != Integer.MIN_VALUE) {
                                    this.shapeAttributes.setLocal(721, rotationAngle);
                                }

                                this.shapeAttributes.setLocal(720, BorderMerger.parseAngle(tilt[1]));
                            }
                            break;
                        case 76:
                            String[] origin = Text2.splitOnChar(attrValue, ' ');
                            if (origin.length == 2) {
                                this.shapeAttributes.setLocal(645, LengthUnits.toIntLength(origin[0]));
                                this.shapeAttributes.setLocal(644, UnitConverter2.toEmu(CharUtil.parseDouble(origin[1])));
                            }
                            break;
                        case 77:
                            // Three values in parentheses; any other count sets nothing.
                            String[] vector = Text2.splitOnChar(attrValue.replace("(", "").replace(")", ""), ' ');
                            if (vector.length == 3) {
                                this.shapeAttributes.setLocal(715, LengthUnits.toIntLength(vector[0]));
                                this.shapeAttributes.setLocal(716, LengthUnits.toIntLength(vector[1]));
                                this.shapeAttributes.setLocal(717, LengthUnits.toIntLength(vector[2]));
                            }
                            break;
                        case 78:
                            this.shapeAttributes.setLocal(726, BorderMerger.parseRoundedNumber(attrValue));
                            break;
                        case 79:
                            this.shapeAttributes.setLocal(730, BorderMerger.parseRoundedNumber(attrValue));
                            break;
                        case 80:
                            if ("false".equals(attrValue)) {
                                this.shapeAttributes.setLocal(766, Boolean.FALSE);
                            }
                            break;
                        case 81:
                            if ("true".equals(attrValue)) {
                                this.shapeAttributes.setLocal(767, Boolean.TRUE);
                            }
                            break;
                        case 82:
                            if ("false".equals(attrValue)) {
                                this.shapeAttributes.setLocal(703, Boolean.FALSE);
                            }
                            break;
                        default:
                            extrusionHandled = false;
                        }

                        // Second switch: glue point keywords 61 to 63; arcResolved becomes false
                        // for other names, which reach the third switch.
                        boolean recognized = extrusionHandled;
                        if (!recognized) {
                            boolean arcResolved = true;
                            switch (FORMULA_KEYWORDS.indexOf(attrName)) {
                            case 61:
                                this.shapeAttributes.setLocal(344, ShapeNames.wrapModeCode(attrValue));
                                break;
                            case 62:
                                this.gluePointValues = Text2.splitOnChar(Text2.stripWhitespace(attrValue), ' ');
                                break;
                            case 63:
                                // Comma-separated angles, each with spaces removed and parsed by
                                // BorderMerger.parseAngle, stored together as one int array.
                                String[] arcValues = Text2.splitOnChar(attrValue, ',');
                                int[] parsedArcValues = new int[arcValues.length];

                                for (int i = 0; i < arcValues.length; ++i) {
                                    parsedArcValues[i] = BorderMerger.parseAngle(Text2.stripChar(arcValues[i], ' '));
                                }

                                this.shapeAttributes.setLocal(338, parsedArcValues);
                                break;
                            default:
                                arcResolved = false;
                            }

                            recognized = arcResolved;
                            if (!recognized) {
                                XmlReader subReader = this.context.getXmlReader();
                                recognized = true;
                                // Third switch covers viewBox and keywords 51 to 60, matched on
                                // the reader's current text; a name it does not know leaves
                                // recognized false for the report below.
                                switch (FORMULA_KEYWORDS.indexOf(subReader.getText())) {
                                case 0:
                                    viewBoxCursor.set(attrValue);
                                    break;
                                case 51:
                                    // enhanced-path values in the drawooo namespace are skipped;
                                    // others are only tokenized now, and buildPath runs after all
                                    // attributes and equations are read.
                                    if (!"drawooo".equals(subReader.getNamespace())) {
                                        this.tokenize(attrValue);
                                    }
                                    break;
                                case 52:
                                    // The whole list stays in adjustValues for equations, and the
                                    // first eight numeric entries are also rounded, zoom-scaled
                                    // and stored at 327 to 334 for parseCoordinate; an entry that
                                    // does not parse is skipped but keeps its index.
                                    this.adjustValues = Text2.splitOnChar(Text2.stripWhitespace(attrValue), ' ');

                                    for (int i = 0; i < this.adjustValues.length && i < 8; ++i) {
                                        double adjustValue = CharUtil.tryParseDouble(this.adjustValues[i]);
                                        if (!Double.isNaN(adjustValue)) {
                                            this.shapeAttributes.setLocal(i + 327,
                                                                    BorderMerger.scaleInt(MathUtil.roundToInt(adjustValue),
                                                                                             this.context.getZoomFactor()));
                                        }
                                    }
                                    break;
                                case 53:
                                    this.hasExtrusion = "true".equals(attrValue);
                                    this.shapeAttributes.setLocal(241, this.hasExtrusion);
                                    if (this.hasExtrusion) {
                                        this.shapeAttributes.setLocal(4155, 136);
                                    }
                                    break;
                                case 54:
                                    this.textAreaValues = Text2.splitOnChar(Text2.stripWhitespace(attrValue), ' ');
                                    break;
                                case 55:
                                    // Keywords 55 and 56 combine into geometryType: 55 alone gives
                                    // 1, 56 alone gives 2, and both in either order give 3.
                                    // Example: 56 then 55 goes 0, 2, 3.
                                    geometryTypeHolder.set(geometryTypeHolder.get() == 2 ? 3 : 1);
                                    break;
                                case 56:
                                    geometryTypeHolder.set(geometryTypeHolder.get() == 1 ? 3 : 2);
                                    break;
                                case 57:
                                    mirrorHorizontalHolder.value = true;
                                    break;
                                case 58:
                                    mirrorVerticalHolder.value = true;
                                    break;
                                case 59:
                                    // Only "draft" maps to 1; any other value stores 0 and is
                                    // reported.
                                    if ("draft".equals(attrValue)) {
                                        this.shapeAttributes.setLocal(713, 1);
                                    } else {
                                        this.shapeAttributes.setLocal(713, 0);
                                        this.context.reportUnsupportedValue("draw:custom-shape", "dr3d:shade-mode", attrValue);
                                    }
                                    break;
                                case 60:
                                    if ("perspective".equals(attrValue)) {
                                        this.shapeAttributes.setLocal(765, Boolean.FALSE);
                                    }
                                    break;
                                default:
                                    recognized = false;
                                }
                            }
                        }

                        viewBox = viewBoxCursor.get();
                        geometryType = geometryTypeHolder.get();
                        mirrorHorizontal = mirrorHorizontalHolder.value;
                        mirrorVertical = mirrorVerticalHolder.value;
                        // Attributes that no switch took: keywords 41 to 50 are reported as
                        // unsupported, any other name as unexpected.
                        if (!recognized) {
                            switch (FORMULA_KEYWORDS.indexOf(geometryReader.getText())) {
                            case 41:
                            case 42:
                            case 43:
                            case 44:
                            case 45:
                            case 46:
                            case 47:
                            case 48:
                            case 49:
                            case 50:
                                this.context.reportUnsupported(256, false, "draw:enhanced-geometry");
                                break;
                            default:
                                this.context.reportUnexpectedTag("draw:enhanced-geometry", geometryReader.getText());
                            }
                        }
                    }

                    // Applied after the attribute loop so the handles and equations read below use
                    // view fields from the final viewBox.
                    this.context.applyViewBox(viewBox, mirrorHorizontal, mirrorVertical, this.shapeAttributes);
                    this.loadViewBounds();
                    this.shapeAttributes.setLocal(4096, geometryType);
                    XmlReader subReader = this.context.getXmlReader();
                    ArrayList<HandleInfo> handleList = new ArrayList<>();

                    // Equations are only collected here and compiled afterwards, so an equation
                    // may reference one defined later in the element, while a handle's "?name"
                    // position is resolved as the handle is read.
                    while (subReader.containsChild("enhanced-geometry")) {
                        if ("equation".equals(subReader.getText())) {
                            ListUtils.addAndGetIndex(this.equations, this.readEquation(this.context));
                        } else if ("handle".equals(subReader.getText())) {
                            ListUtils.addAndGetIndex(handleList, this.readHandle(this.context));
                        }
                    }

                    if (handleList.size() > 0) {
                        this.handles = handleList.toArray(new HandleInfo[0]);
                    }

                    // Equations get their values first; the path, text areas and glue points then
                    // read those results through parseCoordinate and resolveEquation.
                    this.compileAllEquations();
                    this.buildPath();
                    this.writeTextAreas();
                    this.writeGluePoints();
                }

                // A child named by ImportContext.isIgnoredAttribute is reported as unsupported
                // against this shape element.
                if (ImportContext.isIgnoredAttribute(childReader.getText())) {
                    this.context.reportUnsupported(1, true, visitResult);
                }
            }
        }

        if (this.hasExtrusion) {
            this.shapeAttributes.setLocal(192, this.drawing.getText());
            this.drawing.getChildIterator().clear();
        }

        if (this.handles != null && this.handles.length > 0) {
            this.drawing.getAttributes().setLocal(341, this.handles);
        }

        // shapeAttributes reaches the drawing only here, after the handles were set directly on
        // the drawing's attributes.
        this.shapeAttributes.copyAttributesTo(this.drawing.getAttributes());
        FrameElementParser.applyFrameBounds(this.drawing,
                                            (ShapeTransform2) this.context.getDeclarations().findStyleIn(this.context.getCurrentStyleName(), "graphic",
                                                this.context.isMasterStylesMode(), true));
        parentNode.appendChild(this.drawing);
        this.context.setIgnoreElements(false);
    }

    // Converts the equation's infix formula to postfix tokens, then evaluates them.
    public void compileEquation(RelationshipEntry equation) {
        String formula = equation.targetPath;
        ReverseStack<Object> stack = new ReverseStack<>();
        StringBuilder compiledFormula = new StringBuilder();
        // Unary signs become "[-]"/"[+]" first so the scan below treats them as one-operand
        // functions. Traced through the loop, "2*3+1" writes "2 3 * 1 +", which evaluates to 7,
        // and "if(1,5,7)" writes "1 5 7 if", which evaluates to 5.
        String normalizedFormula = normalizeSigns(formula);
        // afterOperator tells pushOperator whether a sign is unary; afterSymbolToken is true right
        // after an operand digit; inReference is true inside a "?name" so its letters and digits
        // are copied as a name.
        boolean afterOperator = true;
        boolean afterSymbolToken = false;
        boolean inReference = false;

        for (int i = 0; i < normalizedFormula.length(); ++i) {
            char ch = normalizedFormula.charAt(i);
            // Computed at each position, so a function name is found wherever it starts; it is
            // only pushed outside a reference, but it always feeds the afterOperator update at the
            // end of the step.
            int functionArgs = functionArity(normalizedFormula.substring(i));
            boolean isSymbolToken = ch == 32 || ch == 63 || ch == 44 || ch == 41
                                    || Character.isLetter(ch) || isArithmeticOperator(ch);
            if (isSymbolToken) {
                // A pending "[-]" is written once its operand is complete, so it binds tighter
                // than any binary operator. Example: "[-] 5+1" writes "5 [-]" before the '+',
                // giving "5 [-] 1 +" and -4.
                if (stack.size() > 0 && stack.peek() instanceof String && "[-]".equals((String) stack.peek())
                    && afterSymbolToken) {
                    Formatter.appendFormat(compiledFormula, " {0}", stack.pop());
                }

                afterSymbolToken = false;
            }

            // Number digits and '.' are copied outside references; inside a "?name" each letter or
            // digit is copied, so the name stays whole.
            if ((!inReference && (Character.isDigit(ch) || ch == 46))
                || (inReference && Character.isLetterOrDigit(ch))) {
                compiledFormula.append(ch);
                afterSymbolToken = true;
            }

            if (!inReference) {
                int keywordLength = 0;
                String remainder = normalizedFormula.substring(i).toLowerCase();
                if (remainder.startsWith("pi")) {
                    keywordLength = 2;
                } else if (remainder.startsWith("top")) {
                    keywordLength = 3;
                } else if (remainder.startsWith("left")) {
                    keywordLength = 4;
                } else if (remainder.startsWith("right") || remainder.startsWith("width")) {
                    keywordLength = 5;
                } else if (remainder.startsWith("bottom") || remainder.startsWith("height")) {
                    keywordLength = 6;
                } else if (remainder.startsWith("hasfill")) {
                    keywordLength = 7;
                } else if (remainder.startsWith("xstretch") || remainder.startsWith("ystretch") || remainder.startsWith("logwidth")) {
                    keywordLength = 8;
                } else if (remainder.startsWith("hasstroke") || remainder.startsWith("logheight")) {
                    keywordLength = 9;
                }

                // Value keywords are copied as whole words for evaluateValue; their remaining
                // letters are not digits, so the following steps skip them without output.
                if (keywordLength != 0) {
                    Formatter.appendNonNull(compiledFormula, normalizedFormula.substring(i, i + keywordLength));
                }

                // A function name, "[-]" or "[+]" is pushed as one String and the index jumps past
                // it, so "sqrt(" pushes "sqrt" and leaves '(' for the next step.
                if (functionArgs != 0) {
                    stack.push(normalizedFormula.substring(i, i + functionArgs));
                    i += functionArgs - 1;
                }
            }

            switch (ch) {
            case ' ':
                inReference = false;
                break;
            case '$':
                compiledFormula.append(ch);
                inReference = false;
                break;
            case ',':
            case ')':
                popUntilOpen(stack, compiledFormula, ch);
                // After ')' a function name left on top is written next, so "sin(0)" writes "0
                // sin"; a ',' leaves both the '(' and the name in place for the next argument.
                if (ch == ')' && stack.size() > 0 && functionArity(stack.peek().toString()) > 0) {
                    Formatter.appendFormat(compiledFormula, " {0}", stack.pop());
                }
                inReference = false;
                break;
            case '?':
                compiledFormula.append(ch);
                inReference = true;
                break;
            case '(':
                stack.push(ch);
                break;
            default:
                if (isArithmeticOperator(ch)) {
                    pushOperator(ch, compiledFormula, stack, i == 0, afterOperator);
                    inReference = false;
                }
                break;
            }

            // A space keeps the previous state, so in "( -" the sign is still seen as unary.
            if (ch == '(' || isArithmeticOperator(ch) || functionArgs != 0 || ch == 32 && afterOperator) {
                afterOperator = true;
            } else {
                afterOperator = false;
            }
        }

        // Splitting on single spaces gives the postfix tokens that the reference pass and the
        // evaluation below walk in order.
        flushStack(compiledFormula, stack);
        equation.options = Text2.splitOnChar(compiledFormula.toString(), ' ');

        // Replace "?name" references with the referenced equation's value.
        for (int index = 0; index < equation.options.length; index++) {
            String opt = equation.options[index];
            if (opt.startsWith("?")) {
                boolean found = false;
                for (int i = 0; i < this.equations.size() && !found; i++) {
                    RelationshipEntry rel = this.equations.get(i);
                    found = Text2.equalsNullSafe(rel.relationshipType, opt.substring(1));
                    if (found) {
                        if (rel.contentType == null) {
                            // A referenced equation is added here while it compiles; meeting it
                            // again through its own references throws, so a cycle such as a, b, a
                            // stops with an exception instead of recursing without end. The
                            // finally removes it even when compilation fails.
                            if (!this.equationsInProgress.add(rel)) {
                                throw new IllegalStateException("ODT formula is wrong");
                            }

                            try {
                                compileEquation(rel);
                            } finally {
                                this.equationsInProgress.remove(rel);
                            }
                        }

                        // The reference becomes the referenced result text; a name matching no
                        // equation keeps its "?name" token, which evaluateValue reads as 0.
                        equation.options[index] = rel.contentType;
                    }
                }
            }
        }

        // Evaluates the postfix tokens on a stack of strings: operands are pushed as text and read
        // through evaluateValue only when an operator consumes them, so "$n", pi or left work as
        // operands, and each result is pushed back as formatted text. For binary operators the
        // first pop is the right operand, e.g. "10 4 -" gives 6 and "10 4 /" gives 2.5.
        Stack stack_ = new ReverseStack<>();

        for (String opt : equation.options) {
            if (functionArity(opt) == 0 && !isSingleOperator(opt)) {
                stack_.push(opt);
            } else if (isSingleOperator(opt) || functionArity(opt) > 0) {
                switch (FORMULA_KEYWORDS.indexOf(opt)) {
                case 4:
                    stack_.push(CharUtil.formatDouble(-evaluateValue((String) stack_.pop())));
                    break;
                case 5: {
                    double val1 = evaluateValue((String) stack_.pop());
                    double val2 = evaluateValue((String) stack_.pop());
                    stack_.push(CharUtil.formatDouble(val2 + val1));
                    break;
                }
                case 6: {
                    double val1 = evaluateValue((String) stack_.pop());
                    double val2 = evaluateValue((String) stack_.pop());
                    stack_.push(CharUtil.formatDouble(val2 - val1));
                    break;
                }
                case 7: {
                    double val1 = evaluateValue((String) stack_.pop());
                    double val2 = evaluateValue((String) stack_.pop());
                    stack_.push(CharUtil.formatDouble(val2 * val1));
                    break;
                }
                case 8: {
                    double val1 = evaluateValue((String) stack_.pop());
                    double val2 = evaluateValue((String) stack_.pop());
                    stack_.push(CharUtil.formatDouble(val2 / val1));
                    break;
                }
                case 9: {
                    double val = evaluateValue((String) stack_.pop());
                    stack_.push(CharUtil.formatDouble(Math.sin(val)));
                    break;
                }
                case 10: {
                    double val = evaluateValue((String) stack_.pop());
                    stack_.push(CharUtil.formatDouble(Math.cos(val)));
                    break;
                }
                case 11: {
                    // Pops three values: the third argument, the second, then the condition; a
                    // condition above 0 picks the second argument, anything else the third.
                    String elseValue = (String) stack_.pop();
                    String thenValue = (String) stack_.pop();
                    String chosen = elseValue;
                    if (evaluateValue((String) stack_.pop()) > 0.0) {
                        chosen = thenValue;
                    }

                    stack_.push(CharUtil.formatDouble(evaluateValue(chosen)));
                    break;
                }
                case 12: {
                    double val = evaluateValue((String) stack_.pop());
                    stack_.push(CharUtil.formatDouble(Math.abs(val)));
                    break;
                }
                case 13: {
                    double val = evaluateValue((String) stack_.pop());
                    stack_.push(CharUtil.formatDouble(Math.sqrt(val)));
                    break;
                }
                // min and max take the first argument from val2 and the second from val1; atan2
                // below passes them in argument order, as Math.atan2(first, second).
                case 14: {
                    double val1 = evaluateValue((String) stack_.pop());
                    double val2 = evaluateValue((String) stack_.pop());
                    if (val2 < val1) {
                        val1 = val2;
                    }

                    stack_.push(CharUtil.formatDouble(val1));
                    break;
                }
                case 15: {
                    double val1 = evaluateValue((String) stack_.pop());
                    double val2 = evaluateValue((String) stack_.pop());
                    if (val2 > val1) {
                        val1 = val2;
                    }

                    stack_.push(CharUtil.formatDouble(val1));
                    break;
                }
                case 16: {
                    double val1 = evaluateValue((String) stack_.pop());
                    double val2 = evaluateValue((String) stack_.pop());
                    stack_.push(CharUtil.formatDouble(Math.atan2(val2, val1)));
                    break;
                }
                default:
                    // Tokens matched by usesUnsupportedFunction were already reported when the
                    // equation was read, and here they are skipped without touching the stack. Any
                    // other unknown token makes the shape fail with an exception. A unary plus
                    // "[+]" changes nothing and is skipped the same way.
                    if (!"[+]".equals(opt) && !usesUnsupportedFunction(opt)) {
                        throw new IllegalStateException(Text2.format(
                                                            "Unknown operation function of custom shape formula: \'{0}\'",
                                                            opt));
                    }
                }
            }
        }

        // contentType keeps the unrounded result for references and evaluateValue. targetPath is
        // overwritten with the rounded integer text, or "0" when the text does not parse.
        double contentValue = CharUtil.tryParseDouble(equation.contentType = CharUtil.formatDouble(
                                              this.evaluateValue((String) stack_.pop())));
        equation.targetPath = Double.isNaN(contentValue)
                                    ? "0"
                                    : CharUtil.formatInt(MathUtil.roundToInt(contentValue));
    }

    /**
     * Reads the coordinates for one command instance: each point takes two tokens, x then y, from
     * the shared tokens list starting at tokenIndex, which moves forward as tokens are read so
     * buildPath can continue after them.
     */
    public void addPathPoints(ArrayList<Point> path, PathCommand operator,
                               IntHolder tokenIndex) {
        for (int i = 0; i < operator.getTotalArity(); ++i) {
            // For command codes 161 and 162 the third point is not zoom-scaled and both its values
            // are multiplied by 65536, e.g. "90" becomes 5898240; that point drops the flags from
            // parseCoordinate.
            boolean secondaryCoordinate = i == 2 && (operator.getType() == 162
                                          || operator.getType() == 161);
            IntBoolPair x = this.parseCoordinate((String) this.tokens.get(tokenIndex
                                                 .advance(tokenIndex.get() + 1) - 1), secondaryCoordinate, true);
            IntBoolPair y = this.parseCoordinate((String) this.tokens.get(tokenIndex
                                                 .advance(tokenIndex.get() + 1) - 1), secondaryCoordinate, false);
            if (secondaryCoordinate) {
                x = new IntBoolPair(x.getValue() * 65536);
                y = new IntBoolPair(y.getValue() * 65536);
            }

            ListUtils.addAndGetIndex(path, new Point(x, y));
        }

    }

    /**
     * Compiles each equation without a contentType; ones already compiled on demand through a
     * reference or resolveEquation are left as they are.
     */
    public void compileAllEquations() {
        for (RelationshipEntry equation : this.equations) {
            if (equation.contentType == null) {
                this.compileEquation(equation);
            }
        }
    }

    /**
     * Turns tokens into the path attributes. A letter from "ABCFLMNQSTUVWXYZ" starts a command
     * whose point count depends on its code; each following coordinate group appends the command
     * again to the command list and its points to the point list, so a one-point command followed
     * by "1 1 2 2" gives two command entries and two points. Commands that take no points are
     * added as soon as they are read.
     */
    public void buildPath() {
        ArrayList<Point> points = new ArrayList<>();
        ArrayList<PathCommand> commandsList = new ArrayList<>();
        PathCommand operator = new PathCommand();
        int previousCode = -1;
        int currentCode = -1;
        boolean isFirst = true;

        int i = 0;
        while (i < this.tokens.size()) {
            Object item = this.tokens.get(i);
            boolean isCommand = item instanceof Character
                && "ABCFLMNQSTUVWXYZ".indexOf(((Character) item).charValue()) != -1;
            // Default for the toggle below: a repeated 168 becomes 167, and a repeated 167 falls
            // back to this 168.
            int toggledCode = 168;
            if (isCommand) {
                IntHolder codeHolder = new IntHolder(currentCode);
                NodeCursor<PathCommand> command = new NodeCursor<>(operator);
                codeHolder.set(ShapeNames.charToCode((Character) this.tokens.get(i)));
                // A repeated 167/168 command alternates between the two codes.
                if (isSameSpecialOp(previousCode, codeHolder.get())) {
                    if (codeHolder.get() != 167) {
                        toggledCode = 167;
                    }

                    codeHolder.set(toggledCode);
                }

                int code = codeHolder.get();
                int kind = codeHolder.get();
                int count = 4;
                // Point count per code: 2, 3 and 4 take none, 161 and 162 take three, 163 to 165
                // take four, and any other code takes one.
                if (kind != 3 && kind != 4 && kind != 2) {
                    if (kind != 165 && kind != 163 && kind != 164) {
                        count = kind != 162 && kind != 161 ? 1 : 3;
                    }
                } else {
                    count = 0;
                }

                command.set(new PathCommand(code, count));
                if (command.get().getTotalArity() == 0) {
                    ListUtils.addAndGetIndex(commandsList, command.get());
                }

                codeHolder.get();
                currentCode = codeHolder.get();
                operator = command.get();
                i++;
                isFirst = true;
            } else {
                NodeCursor<PathCommand> command = new NodeCursor<>(operator);
                IntHolder tokenHolder = new IntHolder(i);
                if (currentCode != -1) {
                    IntHolder codeHolder = new IntHolder(currentCode);
                    // Second and later groups of the same 167 or 168 command alternate codes, e.g.
                    // 167, 168, 167; the first group after the letter keeps its code because
                    // isFirst is true.
                    if (!isFirst && codeHolder.get() == previousCode && isSameSpecialOp(previousCode, codeHolder.get())) {
                        if (codeHolder.get() != 167) {
                            toggledCode = 167;
                        }

                        codeHolder.set(toggledCode);
                        int code = codeHolder.get();
                        int count = command.get().getCount();
                        command.set(new PathCommand(code, count));
                    }

                    // Added once per coordinate group, so the command list stays in step with the
                    // point groups.
                    ListUtils.addAndGetIndex(commandsList, command.get());
                    currentCode = codeHolder.get();
                    addPathPoints(points, command.get(), tokenHolder);
                }

                operator = command.get();
                // Continues from the token after the consumed coordinates.
                i = tokenHolder.get();
                isFirst = false;
            }

            // The code used in this step, which decides the 167/168 alternation in the next one.
            previousCode = currentCode;
        }

        Point[] pathPoints = points.toArray(new Point[0]);
        // Points and commands are stored even when empty.
        this.shapeAttributes.setLocal(325, pathPoints);
        PathCommand[] commands = commandsList.toArray(new PathCommand[0]);
        this.shapeAttributes.setLocal(326, commands);
    }

    /**
     * Values are read in x/y pairs; an odd trailing value is ignored, e.g. five values give two
     * points.
     */
    public void writeGluePoints() {
        if (this.gluePointValues != null) {
            Point[] points = new Point[this.gluePointValues.length / 2];

            for (int i = 0; i < points.length; ++i) {
                IntBoolPair x = this.parseCoordinate(this.gluePointValues[i * 2], false, true);
                IntBoolPair y = this.parseCoordinate(this.gluePointValues[i * 2 + 1], false, false);
                points[i] = new Point(x, y);
            }

            this.shapeAttributes.setLocal(337, points);
        }

    }

    /**
     * Each group of four values forms one area, read as x, y, x, y; fewer than four values store
     * nothing, and a partial last group is dropped, e.g. nine values give two areas.
     */
    public void writeTextAreas() {
        if (this.textAreaValues != null && this.textAreaValues.length >= 4) {
            CodeTables[] areas = new CodeTables[this.textAreaValues.length / 4];

            for (int i = 0; i + 3 < this.textAreaValues.length; i += 4) {
                CodeTables textArea = new CodeTables();
                textArea.firstTable = this.parseCoordinate(this.textAreaValues[i], false, true);
                textArea.secondTable = this.parseCoordinate(this.textAreaValues[i + 1], false, false);
                textArea.thirdTable = this.parseCoordinate(this.textAreaValues[i + 2], false, true);
                textArea.fourthTable = this.parseCoordinate(this.textAreaValues[i + 3], false, false);
                areas[i / 4] = textArea;
            }

            this.shapeAttributes.setLocal(343, areas);
        }

    }

    /**
     * An empty buffer adds nothing, so consecutive separators never create empty tokens.
     */
    public void flushTokenBuffer() {
        String bufferedToken = this.tokenBuffer.toString();
        if (bufferedToken.length() > 0) {
            ListUtils.addAndGetIndex(this.tokens, bufferedToken);
        }

        this.tokenBuffer.setLength(0);
    }

    /**
     * '*' and '/' rank above '+' and '-'; anything else, '(' included, is 0 and is never popped by
     * pushOperator.
     */
    public static int operatorPrecedence(char op) {
        switch (op) {
        case '*':
        case '/':
            return 2;
        case '+':
        case '-':
            return 1;
        default:
            return 0;
        }
    }

    /**
     * True only when b is 167 or 168 and equals a, i.e. the same one of these two codes comes
     * twice in a row.
     */
    public static boolean isSameSpecialOp(int a, int b) {
        return (b == 167 || b == 168) && b == a;
    }

    public static boolean isArithmeticOperator(char ch) {
        return ch == '+' || ch == '-' || ch == '*' || ch == '/';
    }
}
