/*
 * Builds the list of tab positions, in points, for a paragraph run. The list holds the explicit
 * tab stops, an extra stop derived from the resolver's values, and then stops spaced by the
 * document zoom up to the content width. insertSorted keeps a list ascending and drops any value
 * that MathUtil.isEqual treats as equal to one already present.
 */
package app.layout;

import app.core.ListUtils;
import app.core.MathUtil;
import app.core.MathUtils;
import java.util.ArrayList;

public final class ItemRangeUtil
{
    public static void insertSorted(TwipsValue value, ArrayList<TwipsValue> list)
    {
        // Example: with points 100 and 300 in the list, 200 is inserted at index 1, 300 is dropped
        // as a duplicate, and 400 is appended because no larger point was found.
        int insertIndex = -1;
        boolean exists = false;

        for (int i = 0; i < list.size(); i++)
        {
            TwipsValue current = list.get(i);
            if (MathUtil.isEqual(current.getPoints(), value.getPoints()))
            {
                exists = true;
                insertIndex = -1;

                break;
            }
            else if (current.getPoints() > value.getPoints())
            {
                insertIndex = i;

                break;
            }
        }

        if (exists)
            return;

        if (insertIndex == -1)
            list.add(value);
        else
            list.add(insertIndex, value);
    }

    public static TwipsValue[] computeItems(DocumentElement element, boolean includeInnerMargins, int runIndex)
    {
        RunStyleResolver resolver = RunStyleResolver.of(element, element.buildLayoutProperties(0), element.buildLayoutProperties(16), runIndex);

        // d is the reference position for the rest of the method: the east-asian value alone, or
        // that value plus the complex value when includeInnerMargins is set.
        double d = includeInnerMargins ? resolver.getFontSizeEastAsia() + resolver.getFontSizeComplex() : resolver.getFontSizeEastAsia();

        TabStopList paragraphTabs = resolver.getParagraphProperties();
        TabStopList specialTabs = new TabStopList();

        for (int i = 0; i < paragraphTabs.size(); i++)
        {
            Dimensions2 s = paragraphTabs.getTabStop(i);
            if (s.isSpecialKind())
                specialTabs.addTabStop(s);
        }

        boolean tabOverStartMargin = false;
        ArrayList<TwipsValue> items = new ArrayList<>();

        for (int i = 0; i < paragraphTabs.size(); i++)
        {
            Dimensions2 s = paragraphTabs.getTabStop(i);
            if (s.isSpecialKind())
                continue;

            // A normal stop that shares its position with a special-kind stop is left out.
            if (specialTabs.getTabStopAt(s.getPoints()) != null)
                continue;

            ListUtils.addAndGetIndex(items, new TwipsValue(s));

            boolean flag = s.getPoints() > d;
            if (flag)
                tabOverStartMargin = true;
        }

        // The extra stop goes at d plus the magnitude of the complex value. Left-to-right needs
        // that value below zero. Right-to-left also accepts zero, but only when no stop lies past
        // d or the document's indentTabFlags is not set.
        if (!resolver.isRightToLeft() && resolver.getFontSizeComplex() < 0.0)
            insertSorted(new TwipsValue(d + (-resolver.getFontSizeComplex())), items);

        if (resolver.isRightToLeft() && resolver.getFontSizeComplex() <= 0.0 && (!tabOverStartMargin || !element.getDocument2().getViewSettings().indentTabFlags.isSet()))
            insertSorted(new TwipsValue(d + -resolver.getFontSizeComplex()), items);

        // This is recorded before the zoom-spaced stops are added: if any explicit or extra stop
        // existed, the method returns after the forward fill and skips the backward fill.
        boolean useDefaultTabStopWidth = items.size() != 0;

        double zoom = ((Document2) element.getDocument()).getZoom();
        // Both spacing loops step by zoom, so a zoom under 1 returns only the stops gathered so
        // far; a zero or negative step would never end.
        if (zoom < 1.0)
            return items.toArray(new TwipsValue[0]);

        double l2;
        double l1;

        if (items.size() != 0)
            l1 = items.get(items.size() - 1).getPoints();
        else
            l1 = 0.0;

        // The first spaced stop is the next multiple of zoom past the last item. For example, zoom
        // 36 and a last stop of 100 give truncate(2.78)*36 = 72, plus 36 = 108, and then 144 and
        // 180 are added while they stay under the content width.
        l2 = MathUtils.truncate(l1 / zoom) * zoom;
        if (l1 >= 0.0)
            l2 += zoom;

        for (; l2 < element.getParagraphProps().getLayoutContext().getContentWidth(); l2 += zoom)
            ListUtils.addAndGetIndex(items, new TwipsValue(l2));

        if (useDefaultTabStopWidth)
            return items.toArray(new TwipsValue[0]);

        // This is reached only when there were no explicit or extra stops. It steps back from the
        // first item and adds stops at the front while they stay above d; with zoom 36, first item
        // 36 and d = -50, it adds 0 and then -36.
        if (items.size() != 0)
            l2 = items.get(0).getPoints();
        else
            l2 = zoom;

        while (true)
        {
            l2 -= zoom;
            if (!(l2 > d))
                break;
            items.add(0, new TwipsValue(l2));
        }

        return items.toArray(new TwipsValue[0]);
    }
}
