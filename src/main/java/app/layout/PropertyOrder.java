/*
 * Orders style property names by a fixed rank so they come out in a stable sequence: size and box
 * properties first, then borders and padding, fonts, background, lists, and src last. The static
 * block turns the array into a name-to-rank map once. compare looks up both names and falls back
 * to text order for names that are not in the list.
 */
package app.layout;

import java.util.Comparator;
import app.core.CacheUtil;
import app.core.IntCompare;
import app.core.SortedArrayMap;
import app.core.Text2;

public final class PropertyOrder implements Comparator
{
    public static String[] propertyOrder = { "size", "width", "height",
            "margin", "margin-top", "margin-right", "margin-left",
            "margin-bottom", "text-indent", "text-align", "page-break-before",
            "page-break-inside", "page-break-after", "line-height", "widows",
            "orphans", "writing-mode",

            // Borders
            "border", "border-style", "border-width", "border-color",
            "border-top", "border-top-style", "border-top-width",
            "border-top-color", "border-right", "border-right-style",
            "border-right-width", "border-right-color", "border-left",
            "border-left-style", "border-left-width", "border-left-color",
            "border-bottom", "border-bottom-style", "border-bottom-width",
            "border-bottom-color", "padding", "padding-top", "padding-right",
            "padding-left", "padding-bottom",

            // Fonts
            "font", "font-family", "font-size", "font-weight", "font-style",
            "font-variant", "text-decoration", "text-transform",
            "letter-spacing", "vertical-align", "color",

            // Background
            "background", "background-color",

            // Lists
            "display", "list-style", "list-style-type", "list-style-image",
            "list-style-position",

            "src"

    };

    /**
     * Ranks start at 1 because of the pre-increment, so size gets 1 and width gets 2.
     */
    public static SortedArrayMap<String, Integer> orderIndex = new SortedArrayMap<String, Integer>();

    static
    {
        int i = 0;
        for (var propName : propertyOrder)
            orderIndex.addUnique(propName, ++i);
    }

    @Override
    public final int compare(Object key1, Object key2)
    {
        var property1 = (String) key1;
        var property2 = (String) key2;

        // A name that is not in the map gets Integer.MAX_VALUE, which places it after every listed
        // property. For example, color against border-spacing compares a real rank with MAX_VALUE,
        // so color sorts first.
        int property1Position = CacheUtil.getOrDefault(orderIndex, property1,
                Integer.MAX_VALUE);
        int property2Position = CacheUtil.getOrDefault(orderIndex, property2,
                Integer.MAX_VALUE);

        // The prefix test and, on a tie, collated text comparison are used only when both names
        // are unknown. When just one name is unknown, the rank comparison below already handles
        // it.
        if (property1Position == Integer.MAX_VALUE
                && property2Position == Integer.MAX_VALUE)
        {
            // We don't know either property.

            var property1Id = property1.startsWith("");
            var property2Id = property2.startsWith("");

            if (property1Id == property2Id)
                return Text2.compareCollated(property1, property2);
            else if (property1Id)
                return -1;
            else
                return 1;
        }
        else
        {
            // Known ranks compare as plain integers, so margin (rank 4) sorts before padding.
            return IntCompare.compare(property1Position, property2Position);
        }
    }
}
