/*
 * Turns CSS-style values into DecorationKind objects, either from raw strings (size levels,
 * numbers, colors, integers) or from token lists produced by SelectorTokenizer. Token parsers
 * inspect the head of an ElementList7 and remove the tokens they use only on success. On failure
 * they return null and leave the list as it was, which lets parseSingleValue try them one after
 * another. parseValueList and parseLenientList repeat a single-value parser on a copy of the list
 * until it is empty.
 */
package app.layout;

import app.core.Color2;
import app.core.NamedColors;
import app.core.StringIndexMap;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;

public final class CssValueParser {

    /**
     * Looked up by position: parseSingleValue maps index i to unit code i + 1, so "px" at index 5
     * becomes code 6, the code the string parsers give plain numbers.
     */
    public static final StringIndexMap units = new StringIndexMap(
        "in", "cm", "mm", "pt", "pc", "px", "em", "ex", "rem");

    /**
     * Consumes only a type-0 head token, wrapping its text as a keyword value; anything else
     * returns null with the list untouched.
     */
    public static DecorationKind parseKeyword(ElementList7 tokens) {
        DecorationKind result = null;
        if (tokens.getCount() > 0 && tokens.get(0).getType() == 0) {
            result = newKeywordValue(tokens.get(0).getText());
            tokens.removeFirst();
        }
        return result;
    }

    /**
     * Needs a type-23 head token and at least one more token. Arguments are parsed on a copy of
     * the list, so a failed argument or running out of tokens before the closer leaves the
     * original list unchanged and returns null.
     */
    public static DecorationKind parseFunction(ElementList7 tokens) {
        DecorationKind result = null;
        if (tokens.getCount() > 1 && tokens.get(0).getType() == 23) {
            String funcName = tokens.get(0).getText();
            ElementList7 remaining = new ElementList7(tokens);
            remaining.removeFirst();
            ElementList2 args = new ElementList2();
            boolean closed = false;
            // Arguments recurse through parseSingleValue, so colors, numbers and nested calls are
            // all accepted inside a call.
            while (remaining.getCount() != 0 && !closed) {
                // A type-9 token ends the argument list and is consumed on the copy.
                if (remaining.get(0).getType() == 9) {
                    remaining.removeFirst();
                    closed = true;
                } else {
                    DecorationKind arg = parseSingleValue(remaining);
                    if (arg == null) {
                        break;
                    }
                    args.addItem(arg);
                }
            }
            if (closed) {
                // The copy lost exactly the name, the arguments and the closer, so trimming the
                // original from the front until the counts match drops the same tokens.
                while (tokens.getCount() != remaining.getCount()) {
                    tokens.removeFirst();
                }
                result = new FunctionExpression(funcName, args);
            }
        }
        return result;
    }

    public static AbsoluteLength newDimension(double value, int unit) {
        return new AbsoluteLength(value, unit);
    }

    /**
     * A type-17 head token yields the shared DecorationKind.nullValue instance and is consumed.
     */
    public static DecorationKind parseNone(ElementList7 tokens) {
        DecorationKind result = null;
        if (tokens.getCount() > 0 && tokens.get(0).getType() == 17) {
            result = DecorationKind.nullValue;
            tokens.removeFirst();
        }
        return result;
    }

    /**
     * parseSingleValue uses this for type-5 head tokens, its last fallback.
     */
    public static DecorationKind newCustomValue(String value) {
        return new UrlValue(value);
    }

    /**
     * Text for which CssEscaper.needsEscape is true becomes a StringToken, the type
     * newKeywordValue builds. Other text becomes a TextLiteral, like newStringValue.
     */
    public static DecorationKind toValue(String text) {
        DecorationKind result;
        if (CssEscaper.needsEscape(text)) {
            result = new StringToken(text);
        } else {
            result = new TextLiteral(text);
        }
        return result;
    }

    public static DecorationKind newStringValue(String value) {
        return new TextLiteral(value);
    }

    public static DecorationKind newKeywordValue(String keyword) {
        return new StringToken(keyword);
    }

    /**
     * Reads an optional sign and digits after leading whitespace and maps them to seven size
     * levels, 1 = xSmall up to 7 = xxxLarge. Null input, blank input or input with no digits (such
     * as "+x") returns null.
     */
    public static DecorationKind parseUnit(String value) {
        DecorationKind result = null;
        if (value != null) {
            int relativeMode = 0;
            int pos = 0;
            while (pos < value.length() && StyleUtils.isRtfWhitespace(value.charAt(pos))) {
                ++pos;
            }
            if (pos < value.length()) {
                if (value.charAt(pos) == '+') {
                    relativeMode = 1;
                    ++pos;
                } else if (value.charAt(pos) == '-') {
                    relativeMode = -1;
                    ++pos;
                }
                int level = 0;
                int start = pos;
                while (pos < value.length() && StringUtils.isDigitCode(value.charAt(pos))) {
                    level = level * 10 + (value.charAt(pos) - '0');
                    ++pos;
                    // Stops reading once the level passes 10, so "123" stops at 12 and is later
                    // clamped to 7. This also keeps long digit runs from overflowing the int.
                    if (level > 10) {
                        break;
                    }
                }
                if (pos != start) {
                    // signed values are relative to level 3
                    if (1 <= relativeMode) {
                        level += 3;
                    } else if (relativeMode <= -1) {
                        level = 3 - level;
                    }
                    if (level > 7) {
                        level = 7;
                    }
                    // Levels below 1 become 1, so "-5" (3 - 5 = -2) yields xSmall. Every level
                    // reaching the switch then has a case.
                    level = (0 < level) ? level : 1;
                    switch (level) {
                        case 1:
                            result = DecorationKind.xSmall;
                            break;
                        case 2:
                            result = DecorationKind.small;
                            break;
                        case 3:
                            result = DecorationKind.medium;
                            break;
                        case 4:
                            result = DecorationKind.large;
                            break;
                        case 5:
                            result = DecorationKind.xLarge;
                            break;
                        case 6:
                            result = DecorationKind.xxLarge;
                            break;
                        case 7:
                            result = DecorationKind.xxxLarge;
                            break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * After trimming whitespace, tries "transparent" (null), a named color, three-digit shorthand,
     * and finally a hex read that turns any remaining text into a color.
     */
    public static DecorationKind parseColor(String colorText) {
        DecorationKind result = null;
        if (StringUtils.hasText(colorText)) {
            int left = 0;
            while (left < colorText.length() &&
                   StyleUtils.isRtfWhitespace(colorText.charAt(left))) {
                ++left;
            }
            int right = colorText.length() - 1;
            while (right >= left &&
                   StyleUtils.isRtfWhitespace(colorText.charAt(right))) {
                --right;
            }
            int length = right - left + 1;
            // The text is copied only when something was trimmed; a length of 0 leaves an empty
            // string.
            if (length < colorText.length()) {
                if (length > 0) {
                    colorText = colorText.substring(left, left + length);
                } else {
                    colorText = "";
                }
            }
            // Matched ignoring case, and returns null rather than a color value.
            if (StringUtils.equalsIgnoreCase(colorText, "transparent")) {
                return null;
            }
            // Color2.EMPTY marks an unknown name, so only a real match returns here.
            Color2 namedColor = NamedColors.colorByName(colorText);
            if (!Color2.sameColor(namedColor, Color2.EMPTY)) {
                return newColorValue(namedColor);
            }
            // Any four-character text whose last three characters are hex digits counts as
            // shorthand. Each digit is scaled by 17, so "#a5f" gives 170, 85, 255.
            boolean isShortHex = colorText.length() == 4 &&
                                 StringUtils.isHexDigit(colorText.charAt(1)) &&
                                 StringUtils.isHexDigit(colorText.charAt(2)) &&
                                 StringUtils.isHexDigit(colorText.charAt(3));
            if (isShortHex) {
                int r = StringUtils.hexDigitValue(colorText.charAt(1)) * 17;
                int g = StringUtils.hexDigitValue(colorText.charAt(2)) * 17;
                int b = StringUtils.hexDigitValue(colorText.charAt(3)) * 17;
                return newColorValue(new Color2(r, g, b));
            }
            // Caps the text at 128 characters, drops one leading '#', and turns every non-hex
            // character into '0', so every later digit read succeeds.
            StringBuilder hexBuf = new StringBuilder(colorText);
            if (hexBuf.length() > 128) {
                hexBuf.setLength(128);
            }
            if (hexBuf.length() > 0 && hexBuf.charAt(0) == '#') {
                hexBuf.delete(0, 1);
            }
            for (int i = 0; i < hexBuf.length(); i++) {
                if (!StringUtils.isHexDigit(hexBuf.charAt(i))) {
                    hexBuf.setCharAt(i, '0');
                }
            }
            // Pads with '0' until the length is a positive multiple of three, one equal third per
            // component. "12345" becomes "123450" and is read as 12, 34, 50.
            while (hexBuf.length() == 0 || hexBuf.length() % 3 != 0) {
                hexBuf.append('0');
            }
            // exp is the number of digits per third, capped at 8, so longer input is judged on the
            // last eight digits of each third.
            int exp = hexBuf.length() / 3;
            if (exp > 8) {
                exp = 8;
            }
            // drop leading zeros shared by all three components
            while (exp > 2) {
                int j;
                // Checks the digit exp places before the end of each third; exp shrinks only while
                // all three are '0' and stops at 2. For "00aa00bb00cc" (thirds of 4) the check
                // passes at exp 4 and at exp 3, leaving 2, so the reads take "aa", "bb" and "cc".
                for (j = 0; j < 3 && hexBuf.charAt(hexBuf.length() / 3 * (j + 1) - exp) == '0'; j++) {
                }
                if (j < 3) {
                    break;
                }
                exp--;
            }
            // Starts from 255 and shifts each component in, so the finished int carries 255 in its
            // top byte above three eight-bit components. "112233" gives 0x11, 0x22, 0x33 below
            // that byte.
            int hexResult = 255;
            for (int k = 0; k < 3; k++) {
                int idx = hexBuf.length() / 3 * (k + 1) - exp;
                if (exp == 1) {
                    hexResult = (hexResult << 8) | StringUtils.hexDigitValue(hexBuf.charAt(idx));
                } else {
                    // The first two digits of each exp-digit window form the byte, so "abcdefabc"
                    // (exp 3) reads "ab", "de", "ab".
                    hexResult = (hexResult << 4) | StringUtils.hexDigitValue(hexBuf.charAt(idx));
                    ++idx;
                    hexResult = (hexResult << 4) | StringUtils.hexDigitValue(hexBuf.charAt(idx));
                }
            }
            result = newColorValue(new Color2(hexResult));
        }
        return result;
    }

    public static DecorationKind parseString(ElementList7 tokens) {
        DecorationKind result = null;
        // A type-14 head token becomes a TextLiteral holding its text.
        if (tokens.getCount() > 0 && tokens.get(0).getType() == 14) {
            result = newStringValue(tokens.get(0).getText());
            tokens.removeFirst();
        }
        return result;
    }

    /**
     * Parses an unsigned decimal after optional whitespace and '+'. A trailing '%' gives a
     * PercentValue, while any other suffix is ignored and the value becomes a length with code 6.
     * So "12.5%" gives 12.5 percent, "12px" and "12." both give 12, "007" gives 7, and "-3"
     * returns null.
     */
    public static DecorationKind parseNumber(String value) {
        DecorationKind result = null;
        if (value != null) {
            int pos = 0;
            while (pos < value.length() && StyleUtils.isRtfWhitespace(value.charAt(pos))) {
                ++pos;
            }
            if (pos < value.length()) {
                if (value.charAt(pos) == '+') {
                    ++pos;
                }
                // Leading zeros are skipped, and a digit other than those zeros must follow for
                // any value to be produced.
                while (pos < value.length() && value.charAt(pos) == '0') {
                    ++pos;
                }
                if (pos < value.length() && StringUtils.isDigitCode(value.charAt(pos))) {
                    double intPart = 0.0;
                    for (; pos < value.length() && StringUtils.isDigitCode(value.charAt(pos)); ++pos) {
                        intPart = intPart * 10.0 + (value.charAt(pos) - '0');
                    }
                    if (pos < value.length()) {
                        if (value.charAt(pos) == '.') {
                            ++pos;
                            if (pos < value.length() && StringUtils.isDigitCode(value.charAt(pos))) {
                                double fracPart = 0.0;
                                double divisor = 1.0;
                                // Fraction digits are gathered as a whole number and divided once,
                                // so ".25" adds 25 / 100.
                                for (; pos < value.length() && StringUtils.isDigitCode(value.charAt(pos)); ++pos) {
                                    divisor *= 10.0;
                                    fracPart = fracPart * 10.0 + (value.charAt(pos) - '0');
                                }
                                intPart += fracPart / divisor;
                            } else {
                                return new AbsoluteLength(intPart, 6);
                            }
                        }
                        if (pos < value.length()) {
                            if (value.charAt(pos) == '%') {
                                result = new PercentValue(intPart);
                            } else {
                                result = new AbsoluteLength(intPart, 6);
                            }
                        } else {
                            result = new AbsoluteLength(intPart, 6);
                        }
                    } else {
                        result = new AbsoluteLength(intPart, 6);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Negative results from StyleUtils.parseIntOrMin give null; zero and above become lengths with
     * code 6.
     */
    public static DecorationKind parseInteger(String value) {
        DecorationKind result = null;
        int intVal = StyleUtils.parseIntOrMin(value);
        if (intVal >= 0) {
            result = new AbsoluteLength(intVal, 6);
        }
        return result;
    }

    /**
     * Parses a CSS value string; returns null unless it holds exactly one value.
     */
    public static DecorationKind parseValue(String input) {
        ElementList7 tokens = new ElementList7();
        SelectorTokenizer splitter = new SelectorTokenizer();
        // Type-18 and type-37 tokens are removed first, so they neither separate nor count as
        // values.
        for (CssToken tkn : splitter.tokenize(input)) {
            switch (tkn.getType()) {
                case 18:
                case 37:
                    break;
                default:
                    tokens.add(tkn);
                    break;
            }
        }
        // parseValueList is all-or-nothing, so one unparsable token makes the count 0 and the
        // result null.
        ElementList2 parsed = parseValueList(tokens);
        DecorationKind result = null;
        if (parsed.getCount() == 1) {
            result = parsed.getItem(0);
        }
        return result;
    }

    /**
     * Tries each form in a fixed order and stops at the first success: string, type 17, type 21,
     * signed or plain number, percentage, dimension, color, generic function, keyword, then type
     * 5. Each step consumes tokens only when it produces a value, so a later step sees the same
     * head token. This order means type-0 tokens are tried as colors before keywords, and an rgb
     * call is tried as a color before parseFunction.
     */
    public static DecorationKind parseSingleValue(ElementList7 tokens) {
        DecorationKind result = parseString(tokens);
        if (result == null) {
            result = parseNone(tokens);
        }
        if (result == null) {
            if (tokens.getCount() > 0 && tokens.get(0).getType() == 21) {
                result = DecorationKind.defaultValue;
                tokens.removeFirst();
            }
        }
        if (result == null) {
            if (tokens.getCount() > 0) {
                switch (tokens.get(0).getType()) {
                    case 2:
                        result = newNumberValue(((DoubleValueField) tokens.get(0)).getValue());
                        tokens.removeFirst();
                        break;
                    case 28:
                        // '+' sign: next token should be a number
                        if (tokens.getCount() > 1 && tokens.get(1).getType() == 2) {
                            result = newNumberValue(((DoubleValueField) tokens.get(1)).getValue());
                            tokens.removeFirst();
                            tokens.removeFirst();
                        }
                        break;
                    case 29:
                        // '-' sign: negate the next number
                        if (tokens.getCount() > 1 && tokens.get(1).getType() == 2) {
                            double val = -((DoubleValueField) tokens.get(1)).getValue();
                            result = newNumberValue(val);
                            tokens.removeFirst();
                            tokens.removeFirst();
                        }
                        break;
                }
            }
        }
        // Percent tokens expose their number through NumberValue2, not DoubleValueField.
        if (result == null && tokens.getCount() > 0 && tokens.get(0).getType() == 3) {
            double val = ((NumberValue2) tokens.get(0)).getValue();
            result = new PercentValue(val);
            tokens.removeFirst();
        }
        if (result == null && tokens.getCount() != 0 && tokens.get(0).getType() == 4) {
            Measurement measured = (Measurement) tokens.get(0);
            // A unit missing from the table leaves unitCode at 0, so the token stays in place for
            // the remaining parsers.
            int unitIndex = units.indexOf(Text2.toUpperCaseChars(measured.getUnit()));
            int unitCode = 0;
            switch (unitIndex) {
                case 0:
                    unitCode = 1;
                    break;
                case 1:
                    unitCode = 2;
                    break;
                case 2:
                    unitCode = 3;
                    break;
                case 3:
                    unitCode = 4;
                    break;
                case 4:
                    unitCode = 5;
                    break;
                case 5:
                    unitCode = 6;
                    break;
                case 6:
                    unitCode = 7;
                    break;
                case 7:
                    unitCode = 8;
                    break;
                case 8:
                    unitCode = 9;
                    break;
            }
            if (unitCode != 0) {
                result = newDimension(measured.getValue(), unitCode);
                tokens.removeFirst();
            }
        }
        if (result == null && tokens.getCount() != 0) {
            CssToken firstToken = tokens.get(0);
            switch (firstToken.getType()) {
                default:
                    break;
                case 0:
                case 7:
                case 8:
                    String hexStr = Text2.toUpperCaseChars(firstToken.getText());
                    // Types 7 and 8 get a '#' prefix before StyleUtils.parseColor; type-0 text is
                    // passed as it is.
                    if (firstToken.getType() == 7 || firstToken.getType() == 8) {
                        hexStr = '#' + hexStr;
                    }
                    Color2 c = StyleUtils.parseColor(hexStr);
                    // A transparent result leaves the token in place, so a type-0 token that is
                    // not a color is later taken by parseKeyword.
                    if (!c.isTransparent()) {
                        result = newColorValue(c);
                        tokens.removeFirst();
                    }
                    break;
                case 23: {
                    CssToken funcToken = tokens.get(0);
                    // The token's text ends in the '(' (FunctionCallMatcher); its label is the bare name.
                    String funcName = Text2.toUpperCaseChars(((LabeledEntry) funcToken).getLabel());
                    // Only rgb calls are handled here; the text is rebuilt from the label, '(' and
                    // each argument token's text. count covers the function token, each argument
                    // and the closer, so rgb with three numbers and a closing token removes 5
                    // tokens. A token of any type outside the allowed list ends the scan unclosed.
                    if ("RGB".equals(funcName)) {
                        StringBuilder rgbStr = new StringBuilder();
                        Formatter.appendNonNull(rgbStr, ((LabeledEntry) funcToken).getLabel())
                            .append('(');
                        int count = 1;
                        boolean closed = false;
                        for (int i = 1; i < tokens.getCount(); i++) {
                            CssToken currTkn = tokens.get(i);
                            if (currTkn.getType() == 9) {
                                ++count;
                                rgbStr.append(')');
                                closed = true;
                                break;
                            }
                            boolean valid = currTkn.getType() == 2 || currTkn.getType() == 3 || currTkn.getType() == 28 || currTkn.getType() == 29 || currTkn.getType() == 17 || currTkn.getType() == 18;
                            if (!valid) {
                                break;
                            }
                            ++count;
                            Formatter.appendNonNull(rgbStr, currTkn.getText());
                        }
                        if (closed) {
                            Color2 parsedColor = StyleUtils.parseColor(Text2.toUpperCaseChars(rgbStr.toString()));
                            // A transparent parse consumes nothing, so the call still reaches
                            // parseFunction.
                            if (!parsedColor.isTransparent()) {
                                for (int i = 1; i <= count; i++) {
                                    tokens.removeFirst();
                                }
                                result = newColorValue(parsedColor);
                            }
                        }
                    }
                    break;
                }
            }
        }
        if (result == null) {
            // Calls not already turned into colors become FunctionExpression values here.
            result = parseFunction(tokens);
        }
        if (result == null) {
            result = parseKeyword(tokens);
        }
        if (result == null) {
            if (tokens.getCount() > 0 && tokens.get(0).getType() == 5) {
                result = newCustomValue(tokens.get(0).getText());
                tokens.removeFirst();
            }
        }
        return result;
    }

    /**
     * Variant of parseValueList that uses string, null keyword, and single-keyword parsers.
     */
    public static ElementList2 parseLenientList(ElementList7 remaining) {
        ElementList2 list = new ElementList2();
        // Works on a copy, so the caller's list is unchanged. The first token that none of the
        // three parsers takes discards everything parsed so far.
        ElementList7 copy = new ElementList7(remaining);
        while (copy.getCount() != 0) {
            DecorationKind parsed = parseString(copy);
            if (parsed == null) {
                parsed = parseNone(copy);
            }
            if (parsed == null) {
                parsed = parseKeyword(copy);
            }
            if (parsed != null) {
                list.addItem(parsed);
            } else {
                list = new ElementList2();
                break;
            }
        }
        return list;
    }

    /**
     * Parses all values from the token list; returns empty list on failure.
     */
    public static ElementList2 parseValueList(ElementList7 remaining) {
        ElementList2 list = new ElementList2();
        // Each successful parseSingleValue removes at least one token, so the loop ends. A failure
        // breaks out with an empty list, and the copy keeps the caller's list unchanged.
        ElementList7 copy = new ElementList7(remaining);
        while (copy.getCount() != 0) {
            DecorationKind parsed = parseSingleValue(copy);
            if (parsed != null) {
                list.addItem(parsed);
            } else {
                list = new ElementList2();
                break;
            }
        }
        return list;
    }

    public static DecorationKind newNumberValue(double value) {
        return new NumberValue3(value);
    }

    public static DecorationKind newColorValue(Color2 color) {
        return new ColorValue(color);
    }
}
