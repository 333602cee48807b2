/*
 * A numeric DecorationKind that keeps its double in value5, writes it through
 * CharUtil.formatDouble and converts it with CssValueParser.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Formatter;

public class NumberValue3 extends DecorationKind {
    public double value5;

    public NumberValue3(double value) {
        super(3, value);
        this.value5 = value;
    }

    @Override
    public final void appendTo(StringBuilder builder) {
        Formatter.appendNonNull(builder, CharUtil.formatDouble(this.value5));
    }

    @Override
    public final double getDoubleValue() {
        return this.value5;
    }

    public final double getRounded() {
        // Builds a dimension from value5 with the argument 6 and returns its points value.
        return CssValueParser.newDimension(this.value5, 6).toPoints();
    }
}
