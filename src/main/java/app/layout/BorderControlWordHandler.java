/*
 * Applies RTF border control words read from a ByteTokenScanner to the BorderSpec2 entries held by
 * the source paragraph log. matchesPrimary handles the six words in BORDER_WORDS, and each of them
 * sets one property. matchesFallback handles \brdrnone and any word that BorderAndHeaderTables
 * maps to a style code. Both return false at once when the source has no list entries, so the word
 * is reported as not matched.
 */
package app.layout;

import app.core.StringIndexMap;
import java.util.ArrayList;

public final class BorderControlWordHandler extends ContentFilter
{
    /**
     * The position of each word here is the case number that matchesPrimary switches on, so the
     * order must not change.
     */
    public static final StringIndexMap BORDER_WORDS = new StringIndexMap(
        "\\brdrw", "\\brdrcf", "\\brsp", "\\brdrframe",
        "\\brdrsh", "\\brdrart");

    public BorderControlWordHandler(ParagraphLog position)
    {
        super(position);
    }

    @Override
    public final boolean matchesFallback(ByteTokenScanner group) throws Exception
    {
        if (getSource().getListEntries().size() == 0)
            return false;
        String __wordName = group.readText();
        // Each branch returns during the first pass, so this method only ever updates the first
        // BorderSpec2 in the list.
        for (BorderSpec2 border : getSource().getListEntries())
        {
            if ("\\brdrnone".equals(__wordName))
            {
                border.markExplicit();
                return true;
            }
            else
            {
                int __style = BorderAndHeaderTables.borderStyleCode(__wordName);
                if (__style != Integer.MIN_VALUE)
                {
                    // Style code 2 is stored as 1, and every other code is stored unchanged.
                    border.setStyle(__style == 2 ? 1 : __style);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean matchesPrimary(ByteTokenScanner group) throws Exception
    {
        ArrayList<BorderSpec2> entries = getSource().getListEntries();
        if (entries.size() == 0)
            return false;
        String __wordName = group.readText();
        for (BorderSpec2 border : entries)
        {
            switch (BORDER_WORDS.indexOf(__wordName))
            {
            case 0:
                // Once \brdrnone has marked a border explicit, later width words leave its width
                // alone.
                if (!border.isExplicit())
                {
                    int width = group.readNumber();
                    // Wide borders convert through RtfWordTables.unitsToPoints. Otherwise the raw
                    // value is divided by 20, so 30 becomes 1.5.
                    border.setWidth(border.isWide() ? RtfWordTables.unitsToPoints(width) : width / 20.0);
                }
                break;
            case 1:
                border.setKind(this.getSource().getCharTable().getColor(group.readNumber()));
                break;
            case 2:
                border.setDistance(group.readNumber() / 20.0);
                break;
            case 3:
                border.setVisible(true);
                break;
            case 4:
                border.setDotted(true);
                break;
            case 5:
                border.setStyle(RtfWordTables.toRtfOffset(group.readNumber()));
                break;
            // An unknown word stops during the first entry and reports no match, and the later
            // entries are left untouched.
            default:
                return false;
            }
        }
        return true;
    }
}
