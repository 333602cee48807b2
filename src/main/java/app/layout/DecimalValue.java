/*
 * Keeps a number as text and only evaluates it on demand, trying successively broader parsers.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringUtils;

public final class DecimalValue implements Cloneable {
    public String text;

    public final String getText() {
        return text;
    }

    public DecimalValue(double value) {
        text = CharUtil.toDecimalString(value);
    }

    public DecimalValue(String value) {
        // Input without text, as StringUtils.hasText judges it, is stored as "0".
        if (!StringUtils.hasText(value)) {
            text = "0";
        } else {
            text = value;
        }
    }

    public final Object copy() {
        // Shallow clone, but the only field is an immutable String, so reassigning the copy's text
        // leaves the original untouched.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final double parseValue(NumericLookup evaluator) {
        // Each parser signals failure with NaN, which passes control to the next. The last
        // resolver gets the evaluator and its result is returned as is.
        double res = CharUtil.parseDecimal(text);
        if (!Double.isNaN(res)) {
            return res;
        }
        res = XmlTokenReader.parseNumber(text);
        if (!Double.isNaN(res)) {
            return res;
        }
        return TextMeasure2.resolveNumber(text, evaluator);
    }

    public final DecimalValue duplicate() {
        return (DecimalValue) copy();
    }
}
