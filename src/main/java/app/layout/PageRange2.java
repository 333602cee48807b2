/*
 * Holds a page range limited to the digits 1 to 9, which starts as 1 to 9. parseRange replaces it
 * from text containing exactly two single digits, and only when both digits are valid pages and in
 * order. reset inverts the bounds so that no page is in range.
 */
package app.layout;

import app.core.CharUtil;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringUtils;

public final class PageRange2
{
    /**
     * The whole string must have one digit, then at least one non-digit, then one digit, with
     * optional non-digits around them: "pages 2 to 5" gives 2 and 5, while "10-12" does not match.
     */
    public static RegexUtils RANGE_PATTERN = new RegexUtils("\\A\\D*(\\d)\\D+(\\d)\\D*\\z", 0);

    public int minPage = 1;
    public int maxPage = 9;

    public static PageRange2 INSTANCE = new PageRange2((byte)0);

    public PageRange2()
    {
    }

    /**
     * The marker is ignored; the result equals the no-argument constructor's defaults.
     */
    public PageRange2(byte marker)
    {
        this.minPage = 1;
        this.maxPage = 9;
    }

    /**
     * Checks whether the page number lies between 1 and 9.
     */
    public static boolean isValidPage(int pageNum)
    {
        return pageNum > 0 && pageNum <= 9;
    }

    public final void reset()
    {
        // With minPage 9 above maxPage 1, isInRange is false for every page until parseRange
        // succeeds.
        this.minPage = 9;
        this.maxPage = 1;
    }

    public final boolean isInRange(int pageNum)
    {
        return pageNum >= this.minPage && pageNum <= this.maxPage;
    }

    public final boolean parseRange(String range)
    {
        if (!StringUtils.hasText(range))
        {
            return false;
        }
        RegexMatch m = PageRange2.RANGE_PATTERN.match(range);
        if (!m.isFound())
        {
            return false;
        }
        int min = CharUtil.parseInt(m.getGroups().getGroup(1).getText());
        int max = CharUtil.parseInt(m.getGroups().getGroup(2).getText());
        // Example: "7-3" returns false and leaves the current bounds unchanged.
        if (min > max)
        {
            return false;
        }
        // The pattern already allows only single digits, so this check rejects only 0, as in
        // "0-5".
        if (PageRange2.isValidPage(min) && PageRange2.isValidPage(max))
        {
            this.minPage = min;
            this.maxPage = max;
            return true;
        }
        return false;
    }
}
