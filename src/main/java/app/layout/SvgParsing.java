/*
 * Parses SVG attribute text: number lists, lengths with units, percentages and transform lists.
 * Length values are converted to points, while viewBox numbers go through pointsToPixels. The
 * static regexes split the text into tokens, and unitNames maps unit suffixes, size property names
 * and transform command names to indices that the switch statements branch on. Percentage and
 * relative units, unexpected units and unknown transform commands are reported to the
 * StyleContext4, and parsing continues with a fallback value.
 */
package app.layout;

import app.layout.MutableBool;
import app.core.AffineTransform;
import app.core.CharUtil;
import app.core.MathUtil;
import app.core.ObjectList;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;

public final class SvgParsing {
    /**
     * Group 1 is the command name and group 2 the argument text inside the parentheses;
     * "translate(10,20) scale(2)" gives two matches.
     */
    public static RegexUtils matrixPattern;
    /**
     * Matches a number with an optional leading minus, an optional fraction or a leading dot, and
     * an optional exponent; a plus sign is not part of the match.
     */
    public static RegexUtils numberPattern;
    /**
     * Anchored to the whole string, with the number in group 1 and the unit in group 6. It takes
     * no exponent, so "1e3" does not match.
     */
    public static RegexUtils lengthPattern;
    public static final StringIndexMap unitNames;

    static {
        SvgParsing.matrixPattern = new RegexUtils("(matrix|translate|scale|rotate|skewX|skewY)\\(([^\\(\\)]+)\\)", 0);
        SvgParsing.numberPattern = new RegexUtils("-?((\\d+(\\.\\d+)?)|(\\.\\d+))([eE][-+]?[0-9]+)?", 0);
        SvgParsing.lengthPattern = new RegexUtils("^((-?(\\.\\d+))|(-?\\d+(\\.\\d+)?))(em|ex|px|in|cm|mm|pt|pc|%)?$", 0);
        // Indices 0 to 3 are size names, 4 to 11 units, 12 to 17 transform commands and 18 is ex.
        // Every switch in this class depends on these positions.
        unitNames = new StringIndexMap("width", "min-width", "height", "min-height", "%", "px", "in", "cm", "mm", "pt", "pc", "em", "matrix", "translate", "scale", "rotate", "skewX", "skewY", "ex");
    }

    /**
     * Extracts every number token in order and ignores the separators: "10,20 -5.5e1" gives [10,
     * 20, -55], and text with no numbers gives an empty array.
     */
    public static double[] parseDoubles(final String s) {
        final ObjectList all = SvgParsing.numberPattern.findAll(s);
        final int count = all.getCount();
        final double[] array = new double[count];
        for (int i = 0; i < count; ++i) {
            array[i] = CharUtil.parseDouble(all.getItem(i).getMatchedText());
        }
        return array;
    }

    /**
     * Works like parseDoubles, but each value passes through pointsToPixels; applyViewBox uses it.
     */
    public static float[] parseFloats(final String s) {
        final double[] doubles = parseDoubles(s);
        final float[] array = new float[doubles.length];
        for (int i = 0; i < doubles.length; ++i) {
            array[i] = (float) UnitConverter2.pointsToPixels(doubles[i]);
        }
        return array;
    }

    /**
     * Keeps the numbers as given; transform arguments use this form and convert their translation
     * parts themselves.
     */
    public static float[] parseFloatsRaw(final String s) {
        final double[] doubles = parseDoubles(s);
        final float[] array = new float[doubles.length];
        for (int i = 0; i < doubles.length; ++i) {
            array[i] = (float) doubles[i];
        }
        return array;
    }

    /**
     * Resolves width, min-width, height and min-height, each 0 when absent. The right bound
     * becomes the larger of min-width and width, and the bottom bound the larger of min-height and
     * height: width 50 with min-width 80 gives 80.
     */
    public static void applySizes(final StyleContext4 styleContext4, final SvgElement svgElement) {
        svgElement.setBoundsWidth(resolveLength(styleContext4, svgElement, "width", 0.0));
        svgElement.setBoundsLeft(resolveLength(styleContext4, svgElement, "min-width", 0.0));
        svgElement.setBoundsHeight(resolveLength(styleContext4, svgElement, "height", 0.0));
        svgElement.setBoundsTop(resolveLength(styleContext4, svgElement, "min-height", 0.0));
        svgElement.setBoundsRight(Math.max(svgElement.getBoundsLeft(), svgElement.getBoundsWidth()));
        svgElement.setBoundsBottom(Math.max(svgElement.getBoundsTop(), svgElement.getBoundsHeight()));
    }

    /**
     * Needs at least four numbers; a missing attribute or a shorter list leaves the clip
     * unchanged.
     */
    public static void applyViewBox(final SvgElement svgElement) {
        final String lookup = svgElement.lookup("viewBox", null);
        if (lookup == null) {
            return;
        }
        final float[] floats = parseFloats(lookup);
        if (floats.length < 4) {
            return;
        }
        svgElement.setClip(new Rect2(floats[0], floats[1], floats[2], floats[3]));
    }

    /**
     * Returns the fallback n when the property is missing or its number is NaN or infinite.
     * Without a style context, the plain number is used, cast through float; a property not of
     * kind 5 also uses its plain number. A kind 5 value is a length passed to percentWidth for
     * width and min-width or to percentHeight for height and min-height; any other name gives n.
     */
    public static double resolveLength(final StyleContext4 styleContext4, final SvgElement svgElement, final String s, final double n) {
        final StyledRunKey property = svgElement.getFillPaint().findProperty(s);
        if (property == null) {
            return n;
        }
        if (styleContext4 == null) {
            final double number = svgElement.getFillPaint().getNumberValue(s);
            if (!MathUtil.isNaNOrInfinite(number)) {
                return (float) number;
            }
            return n;
        } else if (!property.isOfKind(5)) {
            final double number2 = svgElement.getFillPaint().getNumberValue(s);
            if (MathUtil.isNaNOrInfinite(number2)) {
                return n;
            }
            return number2;
        } else {
            final double rawNumber = svgElement.getFillPaint().getLengthValue(s);
            if (MathUtil.isNaNOrInfinite(rawNumber)) {
                return n;
            }
            switch (SvgParsing.unitNames.indexOf(s)) {
                case 0:
                case 1: {
                    return styleContext4.percentWidth(rawNumber);
                }
                case 2:
                case 3: {
                    return styleContext4.percentHeight(rawNumber);
                }
                default: {
                    return n;
                }
            }
        }
    }

    /**
     * Reads the attribute named s through translate and converts its length to points. The
     * fallback n is returned only when the attribute has no text; text that does not match
     * lengthPattern gives 0.
     */
    public static float resolveFloatLength(final StyleContext4 styleContext4, final SvgElement svgElement, String s, final float n) {
        Text2.isNullOrEmpty(s);
        s = svgElement.translate(s);
        if (!StringUtils.hasText(s)) {
            return n;
        }
        if (s == null) {
            return 0.0f;
        }
        final RegexMatch firstMatch = SvgParsing.lengthPattern.match(s);
        if (!firstMatch.isFound()) {
            return 0.0f;
        }
        // A number that parses to NaN is treated as 0.
        double length = CharUtil.parseDoubleOrNaN(firstMatch.getGroups().getGroup(1).getText());
        final String matchedText = firstMatch.getGroups().getGroup(6).getText();
        if (Double.isNaN(length)) {
            length = 0.0;
        }
        // Converts the value to points according to its unit
        switch (SvgParsing.unitNames.indexOf(matchedText)) {
            // A percentage is reported and its number is kept unscaled.
            case 4: {
                if (styleContext4 != null) {
                    styleContext4.report(65536, "Percentage length is not supported upon reading SVG.");
                    break;
                }
                break;
            }
            // Units without their own case, px among them, take the pixel-to-point conversion.
            default: {
                length = UnitConverter2.pixelsToPoints(length);
                break;
            }
            // An inch is 72 points, so 2in gives 144.
            case 6: {
                length *= 72.0;
                break;
            }
            case 7: {
                // cm falls through into the mm case: 1cm becomes 10 and then 10 × 72 / 25.4 ≈
                // 28.35 points.
                length *= 10.0;
            }
            case 8: {
                length *= 2.834645669291339;
                break;
            }
            case 9: {
                // pt is already in points.
                break;
            }
            case 10: {
                // A pica is 12 points, so 3pc gives 36.
                length *= 12.0;
                break;
            }
            case 11: {
                // em is multiplied by the element's font-size only when a style context is
                // present; without one the number is kept as it is.
                if (styleContext4 != null) {
                    length *= svgElement.getFillPaint().getNumberValue("font-size");
                    break;
                }
                break;
            }
            case 18: {
                if (styleContext4 != null) {
                    styleContext4.report(65536, "Relative length units are not supported upon reading SVG.");
                    break;
                }
                break;
            }
        }
        return (float) length;
    }

    /**
     * Clears the flag first. A '%' value is divided by 100 and sets the flag, so "50%" gives 0.5
     * with the flag true. Units px through em are reported and their number is returned unscaled,
     * so "12px" gives 12. Null or unmatched text gives 0.
     */
    public static float parsePercentage(final String str, final StyleContext4 styleContext4, final MutableBool mutableFlag) {
        mutableFlag.set(false);
        if (str == null) {
            return 0.0f;
        }
        final RegexMatch firstMatch = SvgParsing.lengthPattern.match(str);
        if (!firstMatch.isFound()) {
            return 0.0f;
        }
        double n = CharUtil.parseDoubleOrNaN(firstMatch.getGroups().getGroup(1).getText());
        final String matchedText = firstMatch.getGroups().getGroup(6).getText();
        if (Double.isNaN(n)) {
            n = 0.0;
        }
        switch (SvgParsing.unitNames.indexOf(matchedText)) {
            case 4: {
                n /= 100.0;
                mutableFlag.set(true);
                break;
            }
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                if (styleContext4 != null) {
                    styleContext4.report(16777216, "Unexpected units specified, '%' or no units are expected.");
                    break;
                }
                break;
            }
        }
        return (float) n;
    }

    public static AffineTransform readTransform(final StyleContext4 styleContext4, final SvgElement svgElement, final AffineTransform affineMatrix) {
        // Reads the attribute named transform.
        return readTransformList(styleContext4, svgElement, "transform", affineMatrix);
    }

    /**
     * When the attribute has no text, the passed-in matrix is returned as it is. Otherwise each
     * command is applied in the order it appears to a new AffineTransform, that new matrix is
     * returned, and the passed-in one is not used.
     */
    public static AffineTransform readTransformList(final StyleContext4 styleContext4, final SvgElement svgElement, final String s, final AffineTransform affineMatrix) {
        final String translate = svgElement.translate(s);
        if (StringUtils.hasText(translate)) {
            final AffineTransform affineMatrix2 = new AffineTransform();
            for (final RegexMatch match : SvgParsing.matrixPattern.findAll(translate)) {
                final String matchedText = match.getGroups().getGroup(1).getText();
                final float[] floatsRaw = parseFloatsRaw(match.getGroups().getGroup(2).getText());
                switch (SvgParsing.unitNames.indexOf(matchedText)) {
                    default: {
                        styleContext4.report(16777216, Text2.format("'{0}' is unexpected matrix command and will be ignored", matchedText));
                        continue;
                    }
                    case 12: {
                        // matrix expects six numbers; only the last two, the translation, are
                        // converted from pixels to points.
                        affineMatrix2.copyFrom(new AffineTransform(floatsRaw[0], floatsRaw[1], floatsRaw[2], floatsRaw[3], (float) UnitConverter2.pixelsToPoints(floatsRaw[4]), (float) UnitConverter2.pixelsToPoints(floatsRaw[5])));
                        continue;
                    }
                    case 13: {
                        // A single translate argument moves along x only.
                        affineMatrix2.translate((float) UnitConverter2.pixelsToPoints(floatsRaw[0]), (float) UnitConverter2.pixelsToPoints((floatsRaw.length > 1) ? floatsRaw[1] : 0.0));
                        continue;
                    }
                    case 14: {
                        // A single scale argument is used for both axes, so scale(2) doubles x and
                        // y.
                        affineMatrix2.applyScale(floatsRaw[0], (floatsRaw.length > 1) ? floatsRaw[1] : floatsRaw[0]);
                        continue;
                    }
                    case 15: {
                        // One argument rotates about the origin, and three rotate about (cx, cy)
                        // by moving there, rotating and moving back. Any other count is ignored.
                        if (floatsRaw.length == 1) {
                            affineMatrix2.rotate(floatsRaw[0]);
                            continue;
                        }
                        if (floatsRaw.length == 3) {
                            final float cx = (float) UnitConverter2.pixelsToPoints(floatsRaw[1]);
                            final float cy = (float) UnitConverter2.pixelsToPoints(floatsRaw[2]);
                            affineMatrix2.translate(cx, cy);
                            affineMatrix2.rotate(floatsRaw[0]);
                            affineMatrix2.translate(-cx, -cy);
                            continue;
                        }
                        continue;
                    }
                    case 16: {
                        // The angle is given in degrees; skewX puts its tangent in the third
                        // matrix slot and skewY in the second.
                        affineMatrix2.copyFrom(new AffineTransform(1.0f, 0.0f, (float) Math.tan(MathUtil.toRadians(floatsRaw[0])), 1.0f, 0.0f, 0.0f));
                        continue;
                    }
                    case 17: {
                        affineMatrix2.copyFrom(new AffineTransform(1.0f, (float) Math.tan(MathUtil.toRadians(floatsRaw[0])), 0.0f, 1.0f, 0.0f, 0.0f));
                        continue;
                    }
                }
            }
            return affineMatrix2;
        }
        return affineMatrix;
    }

    public static String getStringOr(final SvgElement svgElement, final String s, final String s2) {
        // Returns the attribute text when it has content, and s2 otherwise.
        final String translate = svgElement.translate(s);
        if (StringUtils.hasText(translate)) {
            return translate;
        }
        return s2;
    }
}
