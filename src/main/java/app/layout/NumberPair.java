/*
 * A major number with an optional minor, where a negative minor means absent; the one-argument
 * constructor stores -1. compareWith compares against another NumberPair under a numeric mode, and
 * toString renders "major" or "major.minor".
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.IntCompare;
import app.core.Text2;

public class NumberPair extends AbstractNode
{
    public int major, minor;


    public NumberPair(int major, int minor)
    {
        this.major = major;
        this.minor = minor;
    }


    public NumberPair(int major)
    {
        this.major = major;
        this.minor = -1;
    }


    public final boolean hasMinor()
    {
        return minor >= 0;
    }


    public final boolean compareWith(AbstractNode at, int mode)
    {
        NumberPair compareWith = ComponentLocator.castOrNull(at, NumberPair.class);
        if (compareWith == null)
            return false;

        // Minors are compared only when the majors are equal and both sides have one, so 3 against
        // 3.5 counts as equal, while 3.2 against 3.5 does not.
        int comparisonResult = IntCompare.compare(major, compareWith.major);
        if (comparisonResult == 0 && hasMinor() && compareWith.hasMinor())
            comparisonResult = IntCompare.compare(minor, compareWith.minor);

        // Mode 0 tests equal, 1 greater, 2 greater-or-equal, 3 less and 4 less-or-equal, comparing
        // this pair with the argument; any other mode throws.
        switch (mode)
        {
            case 0:
                return comparisonResult == 0;
            case 1:
                return comparisonResult > 0;
            case 2:
                return comparisonResult >= 0;
            case 3:
                return comparisonResult < 0;
            case 4:
                return comparisonResult <= 0;
            default:
                throw new IllegalStateException();
        }
    }


    @Override
    public String toString()
    {
        String result = CharUtil.formatInt(major);
        if (hasMinor())
            result = Text2.concatNullSafe(result, "." + CharUtil.formatInt(minor));
        return result;
    }
}
