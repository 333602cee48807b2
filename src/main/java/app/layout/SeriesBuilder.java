/*
 * Fills the paragraph properties of one list level in a ListInstance. Both series methods go
 * through configureSeries, while createTrendline sets the same fields but fixes the font code,
 * indents and offset itself. lvl indexes getStyleProps, but the stored level is lvl - 1.
 */
package app.layout;

public final class SeriesBuilder
{
    public static void createSeries(ListInstance cache, int lvl, int fNameCode, String fName, int spcBefore, int pos, int firstInd, int hangInd)
    {
        // Defaults are style 4095 and list format 0; format 0 also adds a tab stop at pos.
        createSeriesWithFormat(cache, lvl, fNameCode, fName, spcBefore, pos, firstInd, hangInd, 4095, 0);
    }

    public static void createSeriesWithFormat(ListInstance cache, int lvl, int fNameCode, String fName, int spcBefore, int pos, int firstInd, int hangInd, int styleCode, int listFormat)
    {
        ParagraphProperties6 sp = cache.getStyleProps().get(lvl);

        configureSeries(sp, lvl, fNameCode, fName, spcBefore, pos, firstInd, hangInd, styleCode, listFormat);
    }

    public static void createTrendline(ListInstance cache, int lvl, String listText, String fName, int firstStop, int firstInd)
    {
        ParagraphProperties6 sp = cache.getStyleProps().get(lvl);

        // Trendline values are fixed: font code 23, hanging indent 360 and line offset -360. This
        // is the sign pattern configureSeries gives for hangInd -360.
        sp.setLineSpacing(1);
        sp.setFontCode(23);
        sp.setFontName(fName);
        sp.setSpaceBefore(0);
        sp.setIndentLeft(0);
        sp.setIndentHanging(360);
        sp.setBidi(true);
        sp.setStyleId(4095);
        sp.setLevel(lvl - 1);
        sp.getLineFormat().setStart(firstInd);
        sp.getLineFormat().setOffset(-360);

        TabStopList tabStops = new TabStopList();
        tabStops.setDefault(true);
        sp.getLineFormat().setHeader(tabStops);
        tabStops.addTabStop(new Dimensions2(firstStop, 6, 0));
        // listText goes into the attribute storage's font name, apart from fName set above.
        sp.getAttributeStorage().setFontName(listText);
    }

    public static void configureSeries(ParagraphProperties6 sp, int lvl, int fNameCode, String fName, int spcBefore, int pos, int firstInd, int hangInd, int styleCode, int listFormat)
    {
        sp.setLineSpacing(1);
        sp.setFontCode(fNameCode);
        sp.setFontName(fName);
        sp.setSpaceBefore(spcBefore);
        // listFormat is stored as the left indent. Any value other than 0 also suppresses the tab
        // stop below.
        sp.setIndentLeft(listFormat);
        // The hanging indent is stored negated while the line offset keeps the sign: hangInd 360
        // gives indentHanging -360 and offset 360.
        sp.setIndentHanging(-hangInd);
        sp.setBidi(true);
        sp.setStyleId(styleCode);
        sp.setLevel(lvl - 1);
        sp.getLineFormat().setStart(firstInd);
        sp.getLineFormat().setOffset(hangInd);

        TabStopList tabStops = new TabStopList();
        tabStops.setDefault(true);
        sp.getLineFormat().setHeader(tabStops);
        if (listFormat == 0)
        {
            tabStops.addTabStop(new Dimensions2(pos, 6, 0));
        }
    }
}
