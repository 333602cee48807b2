package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stores border rule sets grouped by level.
 */
public final class BorderRegistry
{
    /**
     * One registry shared across the program.
     */
    public static BorderRegistry instance = new BorderRegistry();

    /**
     * Used as result of failed query of level borders.
     */
    public static ArrayList<RuleSet> emptyList = new ArrayList(0);
    /**
     * Level 0 rule sets live in this list; other levels go into the map, which is created on first
     * use.
     */
    public ArrayList<RuleSet> borders;

    public HashMap<Integer, ArrayList<RuleSet>> levelBorders;

    /**
     * Creates an empty registry.
     */
    public BorderRegistry()
    {
        borders = new ArrayList<RuleSet>();
    }

    /**
     * Gets list of specified level of borders.
     */
    public final ArrayList<RuleSet> getBorders(int level)
    {
        if (level == 0)
            return borders;

        ArrayList<RuleSet> levels = levelBorders != null ? CacheUtil.get(levelBorders, level) : null;
        // An unknown level returns the shared emptyList. Callers must not add to it, since every
        // failed query returns the same instance.
        return levels != null ? levels : emptyList;
    }

    /**
     * Adds a rule set of the elements with the specified level.
     *
     * @param level Level.
     */
    public final void addBorderGroup(int level, ArrayList<HtmlElement> elements, PropertyList style)
    {
        ArrayList<HtmlElement> list = new ArrayList<HtmlElement>();
        // Only elements of the requested level are kept, and a group with no match adds nothing.
        for (HtmlElement hbi : elements)
            if (hbi.getType() == level)
                ListUtils.addAndGetIndex(list, hbi);

        if (list.size() > 0)
        {
            HtmlElement[] forSet = list.toArray(new HtmlElement[0]);
            RuleSet bl = new RuleSet(forSet, style);
            switch (level)
            {
                case 0:
                    ListUtils.addAndGetIndex(borders, bl);
                    break;

                default:
                {
                    if (levelBorders == null)
                        levelBorders = new HashMap<Integer, ArrayList<RuleSet>>();

                    ArrayList<RuleSet> levels = CacheUtil.get(levelBorders, level);
                    if (levels == null)
                    {
                        levels = new ArrayList<RuleSet>();
                        levelBorders.put(level, levels);
                    }

                    ListUtils.addAndGetIndex(levels, bl);
                    break;
                }
            }
        }
    }

    /**
     * Adds all possible border objects.
     */
    public final void addAllBorders(ArrayList<HtmlElement> elements, PropertyList style)
    {
        // Only levels 0, 1 and 2 are registered here.
        addBorderGroup(0, elements, style);
        addBorderGroup(1, elements, style);
        addBorderGroup(2, elements, style);
    }

    /**
     * Returns a list of all elements of the level 0 rule sets.
     */
    public final ArrayList<HtmlElement> collectBorders()
    {
        ArrayList<HtmlElement> list = new ArrayList<HtmlElement>();

        ArrayList<RuleSet> borders = getBorders(0);
        if (borders != null)
            for (RuleSet border : borders)
            {
                HtmlElement[] elements = border.getRules();
                for (HtmlElement ce : elements)
                    list.add(ce);
            }

        return list;
    }
}
