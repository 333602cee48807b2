/*
 * Wraps an int as a value: its numeric, string and boolean forms all derive from that int, and
 * getType reports 1.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringUtils;


public class NumberNode extends AbstractValue {

    public int value;

    public NumberNode(int value) {
        this.value = value;
    }

    /**
     * Tries the supplied formatter first and uses its text when non-null; otherwise it falls back
     * to CharUtil.formatNumber with the gallery and intel flags passed through, which is also what
     * a null formatter gets.
     */
    @Override
    public final String formatText(String pattern, boolean galleryMode, boolean intelMode, DateFormatter formatter) {

        String result = null;

        StringUtils.hasText(pattern);

        if (formatter != null) {
            result = formatter.formatNumber(value, pattern);
        }

        if (result != null) {
            return result;
        }

        return CharUtil.formatNumber(value, pattern, false, galleryMode, intelMode);
    }

    @Override
    public final boolean evaluate(DoubleRef visitor) {

        visitor.set(value);

        return true;
    }

    @Override
    public final String getString() {
        return Integer.toString(value);
    }

    /**
     * Any non-zero value, negatives included, is true.
     */
    @Override
    public final boolean getBoolean() {
        return value != 0;
    }

    @Override
    public final double getNumber() {
        return (double) value;
    }

    @Override
    public final int getType() {
        return 1;
    }
}
