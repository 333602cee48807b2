/*
 * A value that holds a formula string and reads it as a number or a date only when asked. evaluate
 * stores the parsed number and returns true, or stores 0.0 and returns false when parsing yields
 * null. formatText formats the parsed number and returns null when there is none. formatNumber
 * parses the string as a date-time instead and returns null when the result equals
 * DateTimeValue.NONE. getType reports 6 and getString returns the raw formula.
 */
package app.layout;


import app.core.CharUtil;
import app.core.DateTimeValue;

public class ExternalNameRef extends AbstractValue {

    public String formula;

    public ExternalNameRef(final String formula) {
        this.formula = formula;
    }

    @Override
    public final boolean evaluate(final DoubleRef visitor) {
        final NumericValue2 number = NumericValue2.parse(this.formula);
        if (number != null) {
            visitor.set(number.getNumber());
            return true;
        }
        visitor.set(0.0);
        return false;
    }

    @Override
    public final int getType() {
        return 6;
    }

    @Override
    public final String getString() {
        return this.formula;
    }

    @Override
    public final String formatText(final String culture, final boolean toLower, final boolean spaceSingle, final DateFormatter formatter) {
        final NumericValue2 number = NumericValue2.parse(this.formula);
        if (number != null) {
            return number.formatText(culture, toLower, spaceSingle, formatter);
        }
        return null;
    }

    @Override
    public final String formatNumber(final String culture, final int formatFlags, final DateFormatter formatter) {
        // This method parses the string as a date-time, not as a number, unlike evaluate and
        // formatText.
        final DateTimeValue date = CharUtil.toDateTime(this.formula);
        TextFormatterRun number = null;
        if (!DateTimeValue.isEqual(date, DateTimeValue.NONE)) {
            number = new TextFormatterRun(date);
        }
        if (number != null) {
            return number.formatNumber(culture, formatFlags, formatter);
        }
        return null;
    }
}
