/*
 * Holds section page settings as integer-keyed values, each read through getOrDefault so that a
 * key not set locally falls back to a shared default store for the current locale profile.
 * forCurrentProfile builds that store once per profile id by copying the static defaultInstance,
 * adding the profile's margins and the 2320, 2330 and 2370 distances, and caching the result in
 * settingsCache under cacheLock. applyDefaults and normalizeColumns rewrite a section's own
 * values. The first refreshes margins it already holds from the profile. The second brings the
 * column definitions in line with the column count and reports each change to a visitor.
 */
package app.layout;

import app.core.IntMap;
import app.core.ThreadLocaleCache;

public final class PageSetup extends ElementNode4 implements IndexedAccessor {
    /**
     * When true, currentProfileId returns -1, so stores use defaultMargins and the fixed distances
     * and are cached under -1 rather than under the locale's id.
     */
    public static boolean bypassProfile;
    /**
     * Per-profile default stores keyed by profile id; this class reads and writes it only while
     * holding cacheLock.
     */
    public static IntMap<PageSetup> settingsCache = new IntMap<PageSetup>();
    public static Object cacheLock = new Object();
    /**
     * Margins for the bypassed profile (-1), the same values the 1032, 1037 and 2052 case returns.
     */
    public static CodePages.Insets defaultMargins = new CodePages.Insets(1800, 1800, 1440, 1440);
    /**
     * Set by the static block at class load; every profile store starts as a copy of its entries.
     */
    public static PageSetup defaultInstance;

    @Override
    public final LayeredAttributes getDefaults() {
        // Unset keys fall back to the store for whichever profile is current when getDefaults is
        // called, so one section can resolve differently under different locales.
        return forCurrentProfile();
    }

    public static Object getOption(int key) {
        return forCurrentProfile().getLocal(key);
    }

    /**
     * Does nothing when visitor is null, so callers may pass none.
     */
    public static void reportWarning(ItemVisitor visitor, String text) {
        if (visitor != null) {
            visitor.visitItem(new WarningInfo(16777216, 0, text));
        }
    }

    public static int currentProfileId() {
        return bypassProfile ? -1 : ThreadLocaleCache.currentLocale().getLcid();
    }

    public static PageSetup forCurrentProfile() {
        int lcid = currentProfileId();
        PageSetup result;
        // The cache is checked under the lock but the store is built outside it; two callers that
        // miss together each build one, and the later put replaces the earlier.
        synchronized (cacheLock) {
            result = settingsCache.get(lcid);
            if (result != null) {
                return result;
            }
        }

        result = new PageSetup();
        // Starts from a copy of every default entry, then adds the profile-specific keys, which
        // defaultInstance does not hold.
        for (int i = 0; i < defaultInstance.getCount(); i++) {
            result.put(defaultInstance.keyAt(i),
                       defaultInstance.getValue(i));
        }

        CodePages.Insets m = getMarginsForProfile(lcid);
        result.put(2280, m.left);
        result.put(2290, m.top);
        result.put(2300, m.right);
        result.put(2310, m.bottom);
        // Both 2320 and 2330 get the footer-distance value, with silent false, so the bypassed
        // profile stores 720 here.
        result.put(2320, getDefaultFooterMargin(lcid, false));
        result.put(2330, getDefaultFooterMargin(lcid, false));
        result.removeKey(2370);
        result.put(2370, getDefaultHeaderMargin(lcid, false));

        synchronized (cacheLock) {
            settingsCache.put(lcid, result);
        }

        return result;
    }

    public static int getDefaultHeaderMargin(
            int lcid, boolean silent) {
        // Any profile id other than -1 takes its value from CodePages.codePageForLcid; only the
        // bypassed profile uses the fixed 720, or 708 when silent is true, as applyDefaults
        // passes.
        if (lcid != -1) {
            return CodePages.codePageForLcid(lcid);
        }
        return silent ? 708 : 720;
    }

    public static int getDefaultFooterMargin(
            int lcid, boolean silent) {
        // Same rule as getDefaultHeaderMargin: the value comes from CodePages for a real profile,
        // and 720 or 708 for -1.
        if (lcid != -1) {
            return CodePages.codePageForLcid(lcid);
        }
        return silent ? 708 : 720;
    }

    public static CodePages.Insets getMarginsForProfile(int lcid) {
        // Exact profile ids are matched first; e.g. 1033 gives 1440 on every side and 1041 gives
        // 1701, 1701, 1985, 1701.
        switch (lcid) {
            case -1:
                return defaultMargins;
            case 1026:
            case 1029:
            case 1036:
            case 1043:
            case 1044:
            case 1045:
            case 1050:
            case 1053:
            case 1055:
            case 2060:
            case 2067:
            case 4108:
                return new CodePages.Insets(1417, 1417, 1417, 1417);
            case 1041:
                return new CodePages.Insets(1701, 1701, 1985, 1701);
            case 1040:
            case 2064:
                return new CodePages.Insets(1417, 1134, 1134, 1134);
            case 1049:
            case 1092:
                return new CodePages.Insets(1701, 850, 1134, 1134);
            case 1032:
            case 1037:
            case 2052:
                return new CodePages.Insets(1800, 1800, 1440, 1440);
            case 1063:
                return new CodePages.Insets(1701, 567, 1701, 1134);
            case 1030:
                return new CodePages.Insets(1134, 1134, 1701, 1701);
            case 1058:
                return new CodePages.Insets(1417, 850, 850, 850);
            case 1033:
            case 2057:
            case 3081:
            case 4105:
            case 5129:
                return new CodePages.Insets(1440, 1440, 1440, 1440);
            case 1031:
            case 2055:
            case 3079:
            case 4103:
            case 5127:
                return new CodePages.Insets(1417, 1417, 1417, 1134);
            case 1046:
            case 2058:
            case 2070:
            case 3082:
            case 11274:
            case 13322:
                return new CodePages.Insets(1701, 1701, 1417, 1417);
        }

        // Unlisted ids fall back by their low byte. For example, 6153 (0x1809) has low byte 9 and
        // gets the same 1440 insets as 1033. A low byte of 7 or 10 picks the 1031 or 3082 set, and
        // anything else gets 1417 on all sides.
        int language = lcid & 255;
        if (language == 9) {
            return new CodePages.Insets(1440, 1440, 1440, 1440);
        }
        if (language == 7) {
            return new CodePages.Insets(1417, 1417, 1417, 1134);
        }
        if (language == 10) {
            return new CodePages.Insets(1701, 1701, 1417, 1417);
        }
        return new CodePages.Insets(1417, 1417, 1417, 1417);
    }

    @Override
    public final Object readSlot(int key) {
        return getLocal(key);
    }

    @Override
    public final Object readObject(int key) {
        return getOrDefault(key);
    }

    @Override
    public final Object readValue(int key) {
        return getRaw(key);
    }

    public final int getLeftMargin() {
        return (Integer)getOrDefault(2280);
    }

    public final int getRightMargin() {
        return (Integer)getOrDefault(2290);
    }

    public final int getIndent() {
        return (Integer)getOrDefault(2110);
    }

    public final int getTopMargin() {
        return (Integer)getOrDefault(2300);
    }

    public final int getBottomMargin() {
        return (Integer)getOrDefault(2310);
    }

    public final int getHeaderDistance() {
        return (Integer)getOrDefault(2320);
    }

    public final int getFooterDistance() {
        return (Integer)getOrDefault(2330);
    }

    /**
     * Page width (2260) less the 2280 and 2290 values, and less the gutter offset (2312) only when
     * b is true; e.g. 12240 - 1440 - 1440 = 9360 with the default offset of 0.
     */
    public final int getTextWidth(boolean b) {
        int cw = b ? getGutterOffset() : 0;
        return getPageWidth() - getLeftMargin() - getRightMargin() - cw;
    }

    public final int getPageHeight() {
        return (Integer)getOrDefault(2200);
    }

    public final int getPageWidth() {
        return (Integer)getOrDefault(2260);
    }

    public final int getGutterOffset() {
        return (Integer)getOrDefault(2312);
    }

    public final int getGutter() {
        return (Integer)getOrDefault(2370);
    }

    public final int getPageNumberStart() {
        return (Integer)getOrDefault(2210);
    }

    public final int getSectionStart() {
        return (Integer)getOrDefault(2400);
    }

    public final int getLineNumbering() {
        return (Integer)getOrDefault(2240);
    }

    public final int getLineSpacing() {
        return (Integer)getOrDefault(2430);
    }

    public final int getSpacingBefore() {
        return (Integer)getOrDefault(2170);
    }

    public final boolean hasLineNumbers() {
        return (Boolean)getOrDefault(2450);
    }

    public final int getColumnCount() {
        return (Integer)getOrDefault(2350);
    }

    /**
     * The paper code (0 for a custom size); setting the page width or height drops it.
     */
    public final int getPaperSize() {
        return (Integer)getOrDefault(2090);
    }

    public final BorderSpec2 getBorder2130() {
        return (BorderSpec2)getOrDefault(2130);
    }

    public final BorderSpec2 getBorder2140() {
        return (BorderSpec2)getOrDefault(2140);
    }

    public final BorderSpec2 getBorder2150() {
        return (BorderSpec2)getOrDefault(2150);
    }

    public final BorderSpec2 getBorder2160() {
        return (BorderSpec2)getOrDefault(2160);
    }

    @Override
    public final void writeValue(int key, Object value) {
        // Only writes that go through this method to 2260 or 2270 drop the local 2090 paper code;
        // setPageHeight writes 2200 with setLocal and leaves the code as it is.
        if (key == 2260 || key == 2270) {
            removeKey(2090);
        }
        setLocal(key, value);
    }

    public final void setLandscape(boolean b) {
        setLocal(2360, b);
    }

    public final void setColumnCount(int n) {
        setLocal(2350, n);
    }

    public final void setFacingPages(boolean b) {
        setLocal(2390, b);
    }

    public final void setColumnDefs(ItemList16 cols) {
        setLocal(2380, cols);
    }

    public final ItemList16 getColumns() {
        return (ItemList16)getOrDefault(2380);
    }

    public final int getRowSpacing() {
        return (Integer)getOrDefault(2190);
    }

    public final int getColumnSpacing() {
        return (Integer)getOrDefault(2500);
    }

    public final int getColumnWidth(boolean b) {
        // value read but not used
        isLandscape();
        int n = getTextWidth(b);
        // Subtracts the gap value (2370) once per gap between columns, and max keeps a count of 0
        // from adding width; e.g. text width 9360 with 3 columns and 720 gives 9360 - 2 × 720 =
        // 7920.
        return n - Math.max(getColumnCount() - 1, 0) * getGutter();
    }

    public final void setPageHeight(int n) {
        setLocal(2200, n);
    }

    public final boolean hasFirstPageHeader() {
        return (Boolean)getOrDefault(2050);
    }

    public final boolean hasTitlePage() {
        return (Boolean)getOrDefault(2060);
    }

    public final void resetLineNumbering() {
        setLocal(2240, 1);
    }

    /**
     * The stores stacked on this one while a paragraph's sectPr is read
     * (ParagraphPropertiesReader): the store being parsed sits on top until it is popped.
     */
    public java.util.ArrayDeque<PageSetup> stacked;

    public final void push(PageSetup store) {
        // The deque is created on the first push; until then pop returns null.
        if (this.stacked == null) {
            this.stacked = new java.util.ArrayDeque<PageSetup>();
        }
        this.stacked.push(store);
    }

    /** Removes and returns the store on top, or null when none is stacked. */
    public final PageSetup pop() {
        return this.stacked == null ? null : this.stacked.poll();
    }

    /**
     * Toggles where the page borders are measured from (2240, the pgBorders offsetFrom value that
     * getLineNumbering reads): 1 (page edge) becomes 0 (text), anything else becomes 1.
     */
    public final void switchMarginMode() {
        setLocal(2240, getLineNumbering() == 1 ? 0 : 1);
    }

    public final void setGutter(int n) {
        setLocal(2370, n);
    }

    public final void setSectionType(int n) {
        setLocal(2010, n);
    }

    public final void setTitlePage(boolean b) {
        setLocal(2060, b);
    }

    public final void enableSection() {
        setLocal(2040, Boolean.TRUE);
    }

    public final void setSectionStart(int n) {
        setLocal(2030, n);
    }

    public final boolean isLandscape() {
        return (Boolean)getOrDefault(2360);
    }

    // w:titlePg, stored under 2040 (enableSection sets it).
    public final boolean isDifferentFirstPage() {
        return (Boolean)getOrDefault(2040);
    }

    // The section break kind (w:type), stored under 2030 by setSectionStart.
    public final int getBreakType() {
        return (Integer)getOrDefault(2030);
    }

    // w:textDirection of the section, stored under 2440.
    public final int getTextDirection() {
        return (Integer)getOrDefault(2440);
    }

    public final void applyDefaults() {
        // Only keys this section already holds locally are replaced with the current profile's
        // values, and absent keys keep falling back to the defaults. The distances use silent =
        // true, so the bypassed profile yields 708 here, not the 720 the cached store holds.
        int lcid = currentProfileId();
        CodePages.Insets m = getMarginsForProfile(lcid);
        if (hasKey(2280)) {
            setLocal(2280, m.left);
        }

        if (hasKey(2290)) {
            setLocal(2290, m.top);
        }

        if (hasKey(2300)) {
            setLocal(2300, m.right);
        }

        if (hasKey(2310)) {
            setLocal(2310, m.bottom);
        }

        if (hasKey(2320)) {
            setLocal(2320, getDefaultFooterMargin(lcid, true));
        }

        if (hasKey(2330)) {
            setLocal(2330, getDefaultFooterMargin(lcid, true));
        }

        if (hasKey(2370)) {
            setLocal(2370, getDefaultHeaderMargin(lcid, true));
        }
    }

    public final void normalizeColumns(ItemVisitor visitor) {
        // Returns at once while 2360 is set, which is its default (true), so only sections that
        // clear it are checked.
        if (isLandscape()) {
            return;
        }

        // Drops definitions from the end until the list is no longer than the column count, with
        // one warning per removal; e.g. a count of 2 with 3 definitions removes the last one.
        while (getColumns().size() > getColumnCount() &&
               getColumns().size() > 0) {
            getColumns().removeAt(getColumns().size() - 1);
            reportWarning(visitor, "Extra column definitions found, removed.");
        }
        for (int i = 0; i < getColumns().size(); i++) {
            // A zero width becomes 9690, which is 17.09 cm at 1440 units per inch (9690 / 1440 ×
            // 2.54).
            if (getColumns().get(i).getFirstTwips() == 0) {
                getColumns().get(i).setFirstTwips(9690);
                reportWarning(visitor, "Column width is missed, used default value 17.09 cm.");
            }
        }

        int n = getColumns().size();
        // With no definitions left, 2360 is set, so the next call returns early. The count is then
        // lowered to the list size, e.g. a count of 3 with one definition becomes 1.
        if (n == 0) {
            setLandscape(true);
        }
        if (getColumnCount() > n) {
            setColumnCount(n);
        }
    }

    static {
        // Base entries copied into every profile store; the margins and the 2320, 2330 and 2370
        // distances are absent here and are added by forCurrentProfile.
        defaultInstance = new PageSetup();

        defaultInstance.put(2030, 2);
        defaultInstance.put(2040, false);
        defaultInstance.put(2100, false);
        defaultInstance.put(2340, 0);
        defaultInstance.put(2440, 0);
        defaultInstance.put(2450, false);
        // 12240 (read by getPageWidth) and 15840 under 2270 are 8.5 by 11 inches at 1440 per inch;
        // writing either through writeValue drops the 2090 paper code.
        defaultInstance.put(2260, 12240);
        defaultInstance.put(2270, 15840);
        defaultInstance.put(2210, 1);
        defaultInstance.put(2090, 0);
        defaultInstance.put(2312, 0);
        defaultInstance.put(2070, 0);
        defaultInstance.put(2080, 0);
        defaultInstance.put(2020, 0);
        defaultInstance.put(2190, 0);
        defaultInstance.put(2010, 0);
        defaultInstance.put(2050, false);
        defaultInstance.put(2200, 1);
        defaultInstance.put(2110, 0);
        defaultInstance.put(2120, 0);
        defaultInstance.put(2400, 0);
        defaultInstance.put(2180, 1);
        defaultInstance.put(2360, true);
        defaultInstance.put(2350, 1);
        defaultInstance.put(2060, false);
        defaultInstance.put(2380, new ItemList16());
        defaultInstance.put(2410, false);
        defaultInstance.put(2390, false);
        defaultInstance.put(2140, new BorderSpec2());
        defaultInstance.put(2160, new BorderSpec2());
        defaultInstance.put(2130, new BorderSpec2());
        defaultInstance.put(2150, new BorderSpec2());
        defaultInstance.put(2220, 0);
        defaultInstance.put(2240, 0);
        defaultInstance.put(2230, true);
        defaultInstance.put(2420, 0);
        defaultInstance.put(2170, 0);
        defaultInstance.put(2430, 0);
        defaultInstance.put(2500, 1);
        defaultInstance.put(2530, 0);
        defaultInstance.put(2520, 1);
        defaultInstance.put(2510, 0);
        defaultInstance.put(2540, 0);
        defaultInstance.put(2600, 3);
        defaultInstance.put(2630, 2);
        defaultInstance.put(2620, 1);
        defaultInstance.put(2610, 0);
        defaultInstance.put(2650, 0);
        defaultInstance.put(2250, 0);
    }
}
