/*
 * Holds a step and offset in the form step·n + offset, formats it as text, and tests positions
 * against it.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Formatter;

public final class NthPattern {
    public int step;

    public int offset;

    public NthPattern(int step, int offset) {
        this.step = step;
        this.offset = offset;
    }

    public final String format() {
        StringBuilder out = new StringBuilder();

        // Step -1 prints "-n", step 1 prints "n", step 0 prints nothing here, and any other step
        // prints its number before 'n'.
        switch(step) {
            case -1:
                Formatter.appendNonNull(out, "-n");
                break;
            case 0:
                break;
            case 1:
                out.append('n');
                break;
            default:
                Formatter.appendNonNull(out, CharUtil.formatInt(step)).append('n');
                break;
        }

        // The offset is printed when it is nonzero, or when step is 0 so the text is never empty.
        // A '+' is added only when an 'n' part precedes it, so step 2, offset 1 gives "2n+1".
        if (offset != 0 || step == 0) {
            if (offset > 0 && step != 0) {
                out.append('+');
            }

            Formatter.appendNonNull(out, CharUtil.formatInt(offset));
        }

        return out.toString();
    }

    public final boolean matches(int nodeIndex) {
        // Positions are nodeIndex + 1. With step 2 and offset 1, nodeIndex 0 gives value 0 and
        // matches, while nodeIndex 1 gives 1 and does not. A negative step matches only positions
        // at or before the offset.
        int value = nodeIndex + 1 - offset;

        if (step > 0) {
            return value >= 0 && (value % step) == 0;
        } else if (step < 0) {
            return value <= 0 && (value % step) == 0;
        } else {
            return value == 0;
        }
    }
}
