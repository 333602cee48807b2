/*
 * Field node that reads its \l and \s switch texts and its first name entry from the result part,
 * and turns the switch texts into numbers. Its text range comes from
 * FieldResolver.resolveFieldResult.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Represents the definition of a numbering field.
 */
public class NumberingSpec extends ContentNode2 implements NameLookup
{
    public static final StringIndexMap splitter = new StringIndexMap("\\l", "\\s");

    public NumberingSpec()
    {
    }

    /**
     * Returns -1 for null, empty or non-digit-leading input, and when CharUtil.parseInteger yields
     * Integer.MIN_VALUE. Otherwise it parses the text cut after its last digit.
     */
    public static int parseLeadingInt(String value)
    {
        if (!Text2.isNullOrEmpty(value)
            && Character.isDigit(value.charAt(0)))
        {
            int n = CharUtil.parseInteger(
                StringUtils.trimAfterLastDigit(value));
            if (n != Integer.MIN_VALUE)
                return n;
        }
        return -1;
    }

    // Returns 2 for the \l and \s switches, otherwise 0.
    @Override
    @Deprecated
    public int indexOf(String name)
    {
        int n = splitter.indexOf(name);
        return (n == 0 || n == 1) ? 
            2 : 0;
    }

    public String getLeftText()
    {
        return getResultPart()
            .getSwitchText("\\l");
    }

    public String getFirstValue()
    {
        return getResultPart().lookupName(0);
    }

    public String getSecondText()
    {
        return getResultPart()
            .getSwitchText("\\s");
    }

    public boolean hasFirstFlag()
    {
        return getResultPart()
            .isValidIndex(0);
    }

    public final int getSecondNumber()
    {
        int n = parseLeadingInt(
            getSecondText());
        // Drops trailing digits until the value fits in four digits, e.g. 123456 becomes 1234. The
        // -1 failure value passes through unchanged.
        while (n > 9999)
            n /= 10;

        return n;
    }

    public final int getFirstNumberZeroBased()
    {
        int n = parseLeadingInt(
            getLeftText());
        // Turns a one-based number into a zero-based one, e.g. 3 becomes 2, while 0 and the -1
        // failure value stay as they are.
        return (n <= 0) 
            ? n
            : n - 1;
    }

    @Override
    public final NodeRange3 getTextRange()
        throws Exception
    {
        return FieldResolver.resolveFieldResult(this);
    }
}
