/*
 * Builds preset nine-level list definitions inside a ListCollection. Each preset takes a fresh
 * list from createList(1) and fills levels 0 to 8 through SeriesBuilder. It does this either with
 * createTrendline, which takes a font and two indents, or with createSeries and
 * createSeriesWithFormat. The bullet and numbered variants first build a base preset and then
 * rewrite level 0 only. createTemplate maps a template number from 0 to 19 onto one of these
 * builders.
 */
package app.layout;


public final class ListTemplates
{
    /**
     * The levels cycle through the fonts Symbol, Courier New and Wingdings three times. Both
     * indent arguments equal 720 times (level + 1), so level 4 gets 3600 and 3600.
     */
    public static ListInstance createBulletList(ListCollection document) {
        ListInstance list = document.createList(1);
        SeriesBuilder.createTrendline(list, 0, "Symbol", "", 720, 720);
        SeriesBuilder.createTrendline(list, 1, "Courier New", "", 1440, 1440);
        SeriesBuilder.createTrendline(list, 2, "Wingdings", "", 2160, 2160);
        SeriesBuilder.createTrendline(list, 3, "Symbol", "", 2880, 2880);
        SeriesBuilder.createTrendline(list, 4, "Courier New", "", 3600, 3600);
        SeriesBuilder.createTrendline(list, 5, "Wingdings", "", 4320, 4320);
        SeriesBuilder.createTrendline(list, 6, "Symbol", "", 5040, 5040);
        SeriesBuilder.createTrendline(list, 7, "Courier New", "", 5760, 5760);
        SeriesBuilder.createTrendline(list, 8, "Wingdings", "", 6480, 6480);
        return list;
    }

    /**
     * Starts from the multilevel preset and overrides level 0 only. numberFormat goes through
     * setFontCode, levelText through setFontName and justification through setSpaceBefore. Levels
     * 1 to 8 keep the multilevel values, and each call adds a new list to the document.
     */
    public static ListInstance createNumberedVariant(ListCollection document, int numberFormat, String levelText, int justification) {
        ListInstance list = createMultilevelList(document);
        list.getStyleProps().get(0).setFontCode(numberFormat);
        list.getStyleProps().get(0).setFontName(levelText);
        list.getStyleProps().get(0).setSpaceBefore(justification);
        return list;
    }

    /**
     * The second argument repeats the cycle 0, 4, 2 across the levels. On levels where it is 2,
     * the fourth argument is 2 and the last is -180; elsewhere they are 0 and -360. Both indents
     * are 720 times (level + 1), so level 5 is built as (5, 2, "", 2, 4320, 4320, -180).
     */
    public static ListInstance createMultilevelList(ListCollection document) {
        ListInstance list = document.createList(1);
        SeriesBuilder.createSeries(list, 0, 0, "", 0, 720, 720, -360);
        SeriesBuilder.createSeries(list, 1, 4, "", 0, 1440, 1440, -360);
        SeriesBuilder.createSeries(list, 2, 2, "", 2, 2160, 2160, -180);
        SeriesBuilder.createSeries(list, 3, 0, "", 0, 2880, 2880, -360);
        SeriesBuilder.createSeries(list, 4, 4, "", 0, 3600, 3600, -360);
        SeriesBuilder.createSeries(list, 5, 2, "", 2, 4320, 4320, -180);
        SeriesBuilder.createSeries(list, 6, 0, "", 0, 5040, 5040, -360);
        SeriesBuilder.createSeries(list, 7, 4, "", 0, 5760, 5760, -360);
        SeriesBuilder.createSeries(list, 8, 2, "", 2, 6480, 6480, -180);
        return list;
    }

    /**
     * Maps templates 0 to 19 to a preset. Any other value, negatives included, throws
     * IllegalArgumentException before anything is added to the document. Cases 2 to 5 build
     * identical lists, and so do cases 10 and 11.
     */
    public static ListInstance createTemplate(ListCollection document, int template) {
        switch (template) {
            case 0: {
                return createBulletList(document);
            }
            case 1: {
                return createBulletVariant(document, "", "Courier New");
            }
            case 2: {
                return createBulletVariant(document, "", "Wingdings");
            }
            case 3: {
                return createBulletVariant(document, "", "Wingdings");
            }
            case 4: {
                return createBulletVariant(document, "", "Wingdings");
            }
            case 5: {
                return createBulletVariant(document, "", "Wingdings");
            }
            case 6: {
                return createMultilevelList(document);
            }
            case 7: {
                // Cases 7 to 12 reuse the multilevel preset and differ only in the three values
                // written into level 0.
                return createNumberedVariant(document, 0, "", 0);
            }
            case 8: {
                return createNumberedVariant(document, 1, "", 2);
            }
            case 9: {
                return createNumberedVariant(document, 3, "", 0);
            }
            case 10: {
                return createNumberedVariant(document, 4, "", 0);
            }
            case 11: {
                return createNumberedVariant(document, 4, "", 0);
            }
            case 12: {
                return createNumberedVariant(document, 2, "", 2);
            }
            case 13: {
                // Uses the same 0, 4, 2 cycle as the multilevel preset, but the fourth argument
                // stays 0 and the step is 360. Both indents are 360 times (level + 1) with -360
                // last, so level 8 ends at 3240.
                ListInstance list = document.createList(1);
                SeriesBuilder.createSeries(list, 0, 0, "", 0, 360, 360, -360);
                SeriesBuilder.createSeries(list, 1, 4, "", 0, 720, 720, -360);
                SeriesBuilder.createSeries(list, 2, 2, "", 0, 1080, 1080, -360);
                SeriesBuilder.createSeries(list, 3, 0, "", 0, 1440, 1440, -360);
                SeriesBuilder.createSeries(list, 4, 4, "", 0, 1800, 1800, -360);
                SeriesBuilder.createSeries(list, 5, 2, "", 0, 2160, 2160, -360);
                SeriesBuilder.createSeries(list, 6, 0, "", 0, 2520, 2520, -360);
                SeriesBuilder.createSeries(list, 7, 4, "", 0, 2880, 2880, -360);
                SeriesBuilder.createSeries(list, 8, 2, "", 0, 3240, 3240, -360);
                return list;
            }
            case 14: {
                // The second argument is 0 on every level. The sixth argument plus the seventh
                // always gives 360 times the level: level 3 has 1728 and -648, summing to 1080.
                // The fifth argument grows on its own.
                ListInstance list = document.createList(1);
                SeriesBuilder.createSeries(list, 0, 0, "", 0, 360, 360, -360);
                SeriesBuilder.createSeries(list, 1, 0, "", 0, 792, 792, -432);
                SeriesBuilder.createSeries(list, 2, 0, "", 0, 1440, 1224, -504);
                SeriesBuilder.createSeries(list, 3, 0, "", 0, 1800, 1728, -648);
                SeriesBuilder.createSeries(list, 4, 0, "", 0, 2520, 2232, -792);
                SeriesBuilder.createSeries(list, 5, 0, "", 0, 2880, 2736, -936);
                SeriesBuilder.createSeries(list, 6, 0, "", 0, 3600, 3240, -1080);
                SeriesBuilder.createSeries(list, 7, 0, "", 0, 3960, 3744, -1224);
                SeriesBuilder.createSeries(list, 8, 0, "", 0, 4680, 4320, -1440);
                return list;
            }
            case 15: {
                // Indents step by 360 from 360. The fonts run Wingdings for levels 0 to 2, Symbol
                // for 3 and 4, Wingdings for 5 and 6 and Symbol for 7 and 8.
                ListInstance list = document.createList(1);
                SeriesBuilder.createTrendline(list, 0, "Wingdings", "", 360, 360);
                SeriesBuilder.createTrendline(list, 1, "Wingdings", "", 720, 720);
                SeriesBuilder.createTrendline(list, 2, "Wingdings", "", 1080, 1080);
                SeriesBuilder.createTrendline(list, 3, "Symbol", "", 1440, 1440);
                SeriesBuilder.createTrendline(list, 4, "Symbol", "", 1800, 1800);
                SeriesBuilder.createTrendline(list, 5, "Wingdings", "", 2160, 2160);
                SeriesBuilder.createTrendline(list, 6, "Wingdings", "", 2520, 2520);
                SeriesBuilder.createTrendline(list, 7, "Symbol", "", 2880, 2880);
                SeriesBuilder.createTrendline(list, 8, "Symbol", "", 3240, 3240);
                return list;
            }
            case 16: {
                ListInstance list = document.createList(1);
                // In cases 16 to 19 the ninth argument is always level + 1. Here levels 0 and 1
                // share a fifth argument of 1800 with zero for the sixth and seventh. Levels 2 to
                // 8 step both indents by 144 from 720.
                SeriesBuilder.createSeriesWithFormat(list, 0, 1, "", 0, 1800, 0, 0, 1, 0);
                SeriesBuilder.createSeriesWithFormat(list, 1, 22, "", 0, 1800, 0, 0, 2, 0);
                // Set on level 1 only, after SeriesBuilder has built that level.
                list.getStyleProps().get(1).setKeepWithNext(true);
                SeriesBuilder.createSeriesWithFormat(list, 2, 4, "", 0, 720, 720, -432, 3, 0);
                SeriesBuilder.createSeriesWithFormat(list, 3, 2, "", 2, 864, 864, -144, 4, 0);
                SeriesBuilder.createSeriesWithFormat(list, 4, 0, "", 0, 1008, 1008, -432, 5, 0);
                SeriesBuilder.createSeriesWithFormat(list, 5, 4, "", 0, 1152, 1152, -432, 6, 0);
                SeriesBuilder.createSeriesWithFormat(list, 6, 2, "", 2, 1296, 1296, -288, 7, 0);
                SeriesBuilder.createSeriesWithFormat(list, 7, 4, "", 0, 1440, 1440, -432, 8, 0);
                SeriesBuilder.createSeriesWithFormat(list, 8, 2, "", 2, 1584, 1584, -144, 9, 0);
                ListInstance result = list;
                return result;
            }
            case 17: {
                ListInstance list = document.createList(1);
                // Both indents are 432 plus 144 times the level, and the seventh argument is their
                // negative. Level 2 gets 720, 720 and -720.
                SeriesBuilder.createSeriesWithFormat(list, 0, 0, "", 0, 432, 432, -432, 1, 0);
                SeriesBuilder.createSeriesWithFormat(list, 1, 0, "", 0, 576, 576, -576, 2, 0);
                SeriesBuilder.createSeriesWithFormat(list, 2, 0, "", 0, 720, 720, -720, 3, 0);
                SeriesBuilder.createSeriesWithFormat(list, 3, 0, "", 0, 864, 864, -864, 4, 0);
                SeriesBuilder.createSeriesWithFormat(list, 4, 0, "", 0, 1008, 1008, -1008, 5, 0);
                SeriesBuilder.createSeriesWithFormat(list, 5, 0, "", 0, 1152, 1152, -1152, 6, 0);
                SeriesBuilder.createSeriesWithFormat(list, 6, 0, "", 0, 1296, 1296, -1296, 7, 0);
                SeriesBuilder.createSeriesWithFormat(list, 7, 0, "", 0, 1440, 1440, -1440, 8, 0);
                SeriesBuilder.createSeriesWithFormat(list, 8, 0, "", 0, 1584, 1584, -1584, 9, 0);
                return list;
            }
            case 18: {
                ListInstance list = document.createList(1);
                // The fifth argument is 360 plus 720 times the level and the sixth is 720 times
                // the level, leaving a 360 gap at every level. The seventh is 0 throughout.
                SeriesBuilder.createSeriesWithFormat(list, 0, 1, "", 0, 360, 0, 0, 1, 0);
                SeriesBuilder.createSeriesWithFormat(list, 1, 3, "", 0, 1080, 720, 0, 2, 0);
                SeriesBuilder.createSeriesWithFormat(list, 2, 0, "", 0, 1800, 1440, 0, 3, 0);
                SeriesBuilder.createSeriesWithFormat(list, 3, 4, "", 0, 2520, 2160, 0, 4, 0);
                SeriesBuilder.createSeriesWithFormat(list, 4, 0, "", 0, 3240, 2880, 0, 5, 0);
                SeriesBuilder.createSeriesWithFormat(list, 5, 4, "", 0, 3960, 3600, 0, 6, 0);
                SeriesBuilder.createSeriesWithFormat(list, 6, 2, "", 0, 4680, 4320, 0, 7, 0);
                SeriesBuilder.createSeriesWithFormat(list, 7, 4, "", 0, 5400, 5040, 0, 8, 0);
                SeriesBuilder.createSeriesWithFormat(list, 8, 2, "", 0, 6120, 5760, 0, 9, 0);
                return list;
            }
            case 19: {
                ListInstance list = document.createList(1);
                // All indents are zero. Level 0 uses 0 as the second argument and 1 as the last,
                // while levels 1 to 8 use 255 and 2.
                SeriesBuilder.createSeriesWithFormat(list, 0, 0, "", 0, 0, 0, 0, 1, 1);
                SeriesBuilder.createSeriesWithFormat(list, 1, 255, "", 0, 0, 0, 0, 2, 2);
                SeriesBuilder.createSeriesWithFormat(list, 2, 255, "", 0, 0, 0, 0, 3, 2);
                SeriesBuilder.createSeriesWithFormat(list, 3, 255, "", 0, 0, 0, 0, 4, 2);
                SeriesBuilder.createSeriesWithFormat(list, 4, 255, "", 0, 0, 0, 0, 5, 2);
                SeriesBuilder.createSeriesWithFormat(list, 5, 255, "", 0, 0, 0, 0, 6, 2);
                SeriesBuilder.createSeriesWithFormat(list, 6, 255, "", 0, 0, 0, 0, 7, 2);
                SeriesBuilder.createSeriesWithFormat(list, 7, 255, "", 0, 0, 0, 0, 8, 2);
                SeriesBuilder.createSeriesWithFormat(list, 8, 255, "", 0, 0, 0, 0, 9, 2);
                ListInstance result = list;
                return result;
            }
            default: {
                throw new IllegalArgumentException("template");
            }
        }
    }

    /**
     * Builds the bullet preset, then changes level 0 in two places. levelText becomes the style
     * props' font name, and fontName goes into their attribute storage. Levels 1 to 8 keep the
     * bullet fonts.
     */
    public static ListInstance createBulletVariant(ListCollection document, String levelText, String fontName) {
        ListInstance list = createBulletList(document);
        list.getStyleProps().get(0).setFontName(levelText);
        list.getStyleProps().get(0).getAttributeStorage().setFontName(fontName);
        return list;
    }
}
