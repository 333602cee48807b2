/*
 * Keeps styles in three StyleCollection lists: common, automatic and default. Each list is indexed
 * by first value and, for NamedElement2 items, by first value plus name. addStyle always adds to
 * the default list and, when isEdit is set, also to the automatic or common list. findStyle
 * searches automatic styles when favored, then common, then default. findStyleByName searches
 * default, then common, then automatic, and with no family it scans the default list for a named
 * style without a first value.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class StyleRegistry
{
    /**
     * Keeps items in insertion order in a list, with two maps for lookup. Only the first item with
     * a given key is indexed, so later duplicates are reachable only by index or iteration.
     */
    public static final class StyleCollection implements Iterable<ValuePair>
    {
        public ArrayList<ValuePair> items;
        public HashMap byName;
        public HashMap byNameAndType;

        public StyleCollection()
        {
            items = new ArrayList<ValuePair>();
            byName = new HashMap();
            byNameAndType = new HashMap();
        }

        public static String makeKey(String name, String category)
        {
            // The NUL separator keeps splits apart: ("ab", "c") and ("a", "bc") give different
            // keys. A null part is joined as the text "null" by string concatenation.
            return name + (char) 0 + category;
        }

        public ValuePair getAt(int index)
        {
            return items.get(index);
        }

        public ValuePair getByName(String name)
        {
            if (name == null)
                return null;

            // The raw map needs a cast. A null name returns early without touching the map.
            return (ValuePair) byName.get(name);
        }

        public void add(ValuePair item)
        {
            ListUtils.addAndGetIndex(items, item);
            if (item.getFirstValue() != null)
                if (!byName.containsKey(item.getFirstValue()))
                    byName.put(item.getFirstValue(), item);

            if (item instanceof NamedElement2)
            {
                // The key joins first value and name in that order. getByKey builds it from
                // (category, styleName), so callers pass the first value as category.
                String key = makeKey(item.getFirstValue(), ((NamedElement2) item).getName());
                if (!byNameAndType.containsKey(key))
                    byNameAndType.put(key, item);
            }
        }

        public void clear()
        {
            items.clear();
            byName.clear();
            byNameAndType.clear();
        }

        public NamedElement2 getByKey(String category, String styleName)
        {
            String key = makeKey(category, styleName);
            return (NamedElement2) byNameAndType.get(key);
        }

        public int getCount()
        {
            return items.size();
        }

        @Override
        public Iterator<ValuePair> iterator()
        {
            return items.iterator();
        }
    }

    public StyleCollection commonStyles;
    public StyleCollection autoStyles;
    public StyleCollection defaultStyles;

    public StyleRegistry()
    {
        commonStyles = new StyleCollection();
        autoStyles = new StyleCollection();
        defaultStyles = new StyleCollection();
    }

    public static ValuePair lookupStyle(StyleCollection collection, String family, String name)
    {
        if (family == null)
            return null;

        // A null family always yields null. With a name, the combined key is used; without one,
        // only the first-value index is searched.
        return name == null ? collection.getByName(family) : collection.getByKey(family, name);
    }

    public void clearAll()
    {
        commonStyles.clear();
        autoStyles.clear();
        defaultStyles.clear();
    }

    public ValuePair getAutoStyle(int index)
    {
        return autoStyles.getAt(index);
    }

    public ValuePair getCommonStyle(int index)
    {
        return commonStyles.getAt(index);
    }

    public ValuePair getDefaultStyle(int index)
    {
        return defaultStyles.getAt(index);
    }

    public ValuePair findStyle(String family, String name, boolean favorAutoStyles)
    {
        ValuePair result = findStyleIn(family, name, favorAutoStyles, true);
        return result != null ? result : lookupStyle(defaultStyles, family, name);
    }

    public ValuePair findStyleIn(String family, String name, boolean favorAutoStyles, boolean include)
    {
        // With include false, only the default list is searched, whatever favorAutoStyles says.
        if (!include)
            return lookupStyle(defaultStyles, family, name);

        if (favorAutoStyles)
        {
            ValuePair result = lookupStyle(autoStyles, family, name);
            if (result != null)
                return result;
        }

        return lookupStyle(commonStyles, family, name);
    }

    public void addStyle(ValuePair item, boolean isAutomatic, boolean isEdit)
    {
        if (isEdit)
        {
            if (isAutomatic)
                autoStyles.add(item);
            else
                commonStyles.add(item);
        }

        // Every added style goes into the default list, even when isEdit is false and it lands in
        // no other list.
        defaultStyles.add(item);
    }

    public ValuePair findStyleByName(String family, String name)
    {
        if (family == null)
        {
            // Scans the default list in insertion order. It returns the first NamedElement2 whose
            // name matches and whose first value has no text.
            for (ValuePair style : defaultStyles)
            {
                if ((style instanceof NamedElement2)
                        && Text2.equalsNullSafe((((NamedElement2)style).getName()), name)
                        && !StringUtils.hasText(((NamedElement2)style).getFirstValue()))
                    return style;
            }
            return null;
        }

        // With a family, the default list wins over common, and common wins over automatic; this
        // order is the reverse of findStyle.
        ValuePair result = lookupStyle(defaultStyles, family, name);
        if (result == null)
            result = lookupStyle(commonStyles, family, name);

        return result == null ? lookupStyle(autoStyles, family, name) : result;
    }

    public int countCommonStyles()
    {
        return commonStyles.getCount();
    }

    /**
     * The number the next automatic style gets: one more than the automatic styles registered
     * so far, so numbering starts at 1.
     */
    public int getNextIndex()
    {
        return countAutoStyles() + 1;
    }

    public int countAutoStyles()
    {
        return autoStyles.getCount();
    }

    public int countDefaultStyles()
    {
        return defaultStyles.getCount();
    }
}
