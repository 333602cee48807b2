/*
 * Keeps an indexed table of colors, an optional source record for each color and a lookup from
 * color to index; the three collections grow together, so one index addresses a color, its source
 * and its lookup entry.
 */
package app.layout;

import java.util.ArrayList;

public final class ColorTable
{
    public ArrayList<app.core.Color2> colors = new ArrayList<app.core.Color2>();
    public ArrayList<IntTriple> colorSources = new ArrayList<IntTriple>();
    public app.core.OrderedDictionary<app.core.Color2> colorIndex = new app.core.OrderedDictionary<app.core.Color2>();

    public ColorTable(boolean defaultColor)
    {
        // With defaultColor true, index 0 holds DEFAULT_COLOR with no source.
        if (defaultColor)
            addColorEntry(app.core.Color2.DEFAULT_COLOR, null);
    }

    public final int getSize()
    {
        return colors.size();
    }

    public final int addColor(app.core.Color2 color)
    {
        return addColorEntry(color, null);
    }

    public final int getOrAddColor(app.core.Color2 color)
    {
        // getOrAddColor reuses an index the lookup already has, while addColor always appends,
        // even for a color already present.
        int index = colorIndex.get4(color);
        if (!app.core.OrderedDictionary.isMissing(index)) return index;
        return addColorEntry(color, null);
    }

    public final IntTriple getSource(int index)
    {
        // An out-of-range index gives null here and DEFAULT_COLOR in getColor instead of throwing.
        return ((index < 0) || (index >= colors.size()))
                ? null
                : colorSources.get(index);
    }

    public final app.core.Color2 getColor(int index)
    {
        return ((index < 0) || (index >= colors.size()))
                ? app.core.Color2.DEFAULT_COLOR
                : colors.get(index);
    }

    /**
     * Appends to colors and colorSources in step so they keep the same length; the new index is
     * the size minus one, e.g. 3 for the fourth color.
     */
    public final int addColorEntry(app.core.Color2 color, IntTriple srcRec)
    {
        app.core.ListUtils.addAndGetIndex(colors, color);
        int index = colors.size() - 1;
        colorIndex.add(color, index);
        app.core.ListUtils.addAndGetIndex(colorSources, srcRec);
        return index;
    }
}
