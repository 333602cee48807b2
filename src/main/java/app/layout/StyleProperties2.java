/*
 * Stores paragraph-style properties keyed by integer ids, with a shared DEFAULTS instance built
 * once in the static initializer. Typed getters and setters wrap getOrDefault, getLocal and
 * setLocal for single ids. get returns the local value when one is set and otherwise asks
 * getProperty. Static id lists group ids for bulk removal, for typeMap's border targets and for
 * reset. Copying, reset and hasChangedCounter consult the context's revision properties when a
 * context is set.
 */
package app.layout;

import app.core.SortedArrayMap;

public class StyleProperties2 extends ElementNode4 implements Copyable {

    /**
     * The static block fills this one shared instance, and getDefault and getDefaults read it, so
     * any change to it is seen by every caller.
     */
    public static StyleProperties2 DEFAULTS;

    /**
     * removeInheritedIds removes each of these ids on its own, so their order does not matter.
     */
    public static int[] inheritedIds = new int[] { 1440, 1450, 1290, 1300, 1292, 1302, 1310, 1430, 1320,
        1330, 1340, 1480, 1500, 1490, 1520 };

    /**
     * The same six ids that typeMap maps to, each seeded in the static block with its own new
     * BorderSpec2.
     */
    public static int[] transformIds = new int[] { 1350, 1360, 1370, 1380, 1390, 1400 };

    /**
     * Sorted by key after the static block: 0 maps to 1370, 1 to 1360, 2 to 1380, 3 to 1350, 4 to
     * 1390 and 5 to 1400.
     */
    public static SortedArrayMap<Integer, Integer> typeMap = new SortedArrayMap<Integer, Integer>();

    /**
     * reset passes this list to detachFrom together with 1000.
     */
    public static int[] defaultIds = { 1125 };

    static
    {
        // DEFAULTS must be assigned before the puts below. Each object-valued default is created
        // here once and held by this single table.
        DEFAULTS = new StyleProperties2();

        DEFAULTS.put(1000, 0);
        DEFAULTS.put(1020, 0);
        DEFAULTS.put(1022, false);

        DEFAULTS.put(1030, false);
        DEFAULTS.put(1040, false);
        DEFAULTS.put(1050, false);
        DEFAULTS.put(1060, false);
        DEFAULTS.put(1130, false);
        DEFAULTS.put(1410, false);

        DEFAULTS.put(1470, true);
        DEFAULTS.put(1145, false);
        DEFAULTS.put(1070, true);
        DEFAULTS.put(1080, true);
        DEFAULTS.put(1090, true);

        DEFAULTS.put(1100, false);
        DEFAULTS.put(1240, true);
        DEFAULTS.put(1250, true);
        DEFAULTS.put(1270, true);

        DEFAULTS.put(1510, 4);
        DEFAULTS.put(1260, true);
        DEFAULTS.put(1560, false);
        DEFAULTS.put(1580, 0);
        DEFAULTS.put(1110, 0);
        DEFAULTS.put(1120, 0);
        DEFAULTS.put(1280, 9);
        DEFAULTS.put(1160, 0);
        DEFAULTS.put(1150, 0);
        DEFAULTS.put(1170, 0);
        DEFAULTS.put(1210, false);
        DEFAULTS.put(1230, false);

        DEFAULTS.put(1200, 0);
        DEFAULTS.put(1220, 0);
        DEFAULTS.put(1205, 0);
        DEFAULTS.put(1225, 0);
        DEFAULTS.put(1165, 0);
        DEFAULTS.put(1155, 0);
        DEFAULTS.put(1175, 0);

        DEFAULTS.put(1140, new TabStopList());

        DEFAULTS.put(1350, new BorderSpec2());
        DEFAULTS.put(1360, new BorderSpec2());
        DEFAULTS.put(1370, new BorderSpec2());
        DEFAULTS.put(1380, new BorderSpec2());
        DEFAULTS.put(1390, new BorderSpec2());
        DEFAULTS.put(1400, new BorderSpec2());

        DEFAULTS.put(1460, new InheritableAttributes());

        DEFAULTS.put(1310, 0);
        DEFAULTS.put(1430, new LevelPair(2, 0));
        DEFAULTS.put(1292, 0);
        DEFAULTS.put(1302, 0);
        DEFAULTS.put(1290, 0);
        DEFAULTS.put(1300, 0);
        DEFAULTS.put(1520, false);
        DEFAULTS.put(1320, 2);
        DEFAULTS.put(1330, 0);
        DEFAULTS.put(1340, 0);
        DEFAULTS.put(1500, 0);
        DEFAULTS.put(1490, 0);
        DEFAULTS.put(1450, 0);
        DEFAULTS.put(1440, 0);
        DEFAULTS.put(1480, 0);
        DEFAULTS.put(1660, false);

        DEFAULTS.put(1585, 0);
        DEFAULTS.put(1590, 0);
        DEFAULTS.put(1592, 0);
        DEFAULTS.put(1593, 0);
        DEFAULTS.put(1594, 0);
        DEFAULTS.put(1595, 0);

        DEFAULTS.put(1650, new LineSpacing(240, 2));
        DEFAULTS.put(1610, 0);
        DEFAULTS.put(1640, 0);
        DEFAULTS.put(1620, 0);
        DEFAULTS.put(1630, 0);
        DEFAULTS.put(1670, false);

        typeMap.addUnique(3, 1350);
        typeMap.addUnique(1, 1360);
        typeMap.addUnique(0, 1370);
        typeMap.addUnique(2, 1380);
        typeMap.addUnique(4, 1390);
        typeMap.addUnique(5, 1400);
    }

    /**
     * Looks the id up in DEFAULTS through getOrDefault rather than in any instance's own values.
     */
    public static Object getDefault(int id)
    {
        return DEFAULTS.getOrDefault(id);
    }

    /** Checks the value against the limit of the given mode. */
    public static boolean isInRange(int id, int compatMode)
    {
        // Mode 10 accepts any id up to 31679, including every negative id. Mode 30 bounds the
        // absolute value, so 31681 and -31681 pass but -31682 fails. Every other mode accepts any
        // id.
        switch (compatMode)
        {
            case 10:
                return id <= 31679;
            case 30:
                return Math.abs(id) <= 31681;
        }

        return true;
    }

    /** Swaps modes 0 and 2; other modes pass through. */
    public static int normalizeMode(int renderQuality)
    {
        switch (renderQuality)
        {
            default:
                return renderQuality;

            case 2:
                return 0;

            case 0:
                return 2;
        }
    }

    /**
     * Without a context, this object comes back whatever the flags. With a context, bit 0x10 is
     * tested before 0x20, so flags 0x30 give a reset detached clone. Flags 0x20 alone give the
     * context's revision properties, and neither bit gives this object.
     */
    public final StyleProperties2 copyWithFlags(int flags) {

        if (this.getContext() != null)
        {
            if ((flags & 0x10) != 0)
            {
                StyleProperties2 propertiesCopy = (StyleProperties2)this.cloneDetached();

                // Only the clone is reset, so this object keeps its values.
                propertiesCopy.reset();
                return propertiesCopy;
            }
            else if ((flags & 0x20) != 0)
            {
                return (StyleProperties2)this.getContext().getRevisionProperties();
            }
        }

        return this;
    }

    @Override
    public void setProperty(int id, Object value) {
        setLocal(id, value);
    }

    @Override
    public Object getProperty(int id) {
        return getDefaultValue(id);
    }

    @Override
    public Object getDirect(int id) {
        return getLocal(id);
    }

    @Override
    public Object get(int id) {

        // Only a null local value falls through to getProperty, which this class answers with
        // getDefaultValue.
        Object value = getLocal(id);

        if (value != null)
        {
            return value;
        }

        return this.getProperty(id);
    }

    @Override
    public final LayeredAttributes getDefaults() {
        return DEFAULTS;
    }

    @Override
    public int size() {
        return this.getCount();
    }

    @Override
    public void remove(int id) {
        removeKey(id);
    }

    @Override
    public int getKeyAt(int id) {
        return keyAt(id);
    }

    @Override
    public final void reset() {

        // Property 1160 is dropped only when hasChangedCounter reports that the local 1120 differs
        // from the context's. detachFrom then runs with 1000 and defaultIds in either case.
        if (hasChangedCounter())
        {
            removeKey(1160);
        }

        this.detachFrom(1000, defaultIds);
    }

    @Override
    public void clear() {
        commit();
    }

    /**
     * Removes from writer the counterpart of whichever form this object uses. A nonzero end indent
     * (1300) drops the writer's 1302, or else positive end chars (1302) drop 1300. The start pair,
     * 1290 and 1292, is handled the same way.
     */
    public final void copyPropertiesTo(StyleProperties2 writer)
    {
        if (getEndIndent() != 0)
        {
            writer.removeKey(1302);
        }
        else if (getEndIndentChars() > 0)
        {
            writer.removeKey(1300);
        }

        if (getStartIndent() != 0)
        {
            writer.removeKey(1292);
            return;
        }

        if (getStartIndentChars() > 0)
        {
            writer.removeKey(1290);
        }
    }

    /**
     * Two objects that both lack non-default settings are equal, and if only one has them they
     * differ. Otherwise fourteen getters are compared in turn, and the first mismatch returns
     * false.
     */
    public final boolean isSameAs(StyleProperties2 other)
    {
        boolean hasProperties = PropertyChecker.hasNonDefaultSettings(this);
        boolean hasOtherProperties = PropertyChecker.hasNonDefaultSettings(other);

        if (!hasProperties && !hasOtherProperties)
        {
            // Neither node has any properties of its own.
            return true;
        }
        else if (hasProperties != hasOtherProperties)
        {
            return false;
        }

        if (this.getAlignment() != other.getAlignment())
        {
            return false;
        }

        if (this.getSpacingBefore() != other.getSpacingBefore())
        {
            return false;
        }

        if (this.getStartIndentChars() != other.getStartIndentChars())
        {
            return false;
        }

        if (this.getEndIndentChars() != other.getEndIndentChars())
        {
            return false;
        }

        if (this.getStartIndent() != other.getStartIndent())
        {
            return false;
        }

        if (this.getEndIndent() != other.getEndIndent())
        {
            return false;
        }

        if (this.getFirstLineIndent() != other.getFirstLineIndent())
        {
            return false;
        }

        if (this.getHeight() != other.getHeight())
        {
            return false;
        }

        if (this.getWidth() != other.getWidth())
        {
            return false;
        }

        if (this.getContentWidth() != other.getContentWidth())
        {
            return false;
        }

        if (this.getContentHeight() != other.getContentHeight())
        {
            return false;
        }

        if (this.getSpacingAfter() != other.getSpacingAfter())
        {
            return false;
        }

        if (this.isSuppressed() != other.isSuppressed())
        {
            return false;
        }

        if (this.getIndentLevel() != other.getIndentLevel())
        {
            return false;
        }

        return true;
    }

    /** Removes the properties listed in inheritedIds. */
    public final void removeInheritedIds()
    {
        for (int id : inheritedIds)
        {
            this.removeKey(id);
        }
    }

    public final void finishHeader()
    {
        // getHeader reads only the local 1140, so nothing happens when no list is stored on this
        // object.
        TabStopList header = getHeader();

        if (header != null)
        {
            header.removeDefaults();
        }
    }

    public final void ensureContent()
    {
        // Creates a LayoutState on the first call; later calls keep the existing one.
        if (getContent() == null)
        {
            setContent(new LayoutState());
        }
    }

    /** Whether the counter differs from the one of the context's properties. */
    public final boolean hasChangedCounter()
    {
        // Returns false without a context, or when the context's revision properties hold no local
        // 1120. A missing own 1120 counts as 0, so an absent own value against a context value of
        // 3 gives true, and against 0 gives false.
        if (getContext() == null)
        {
            return false;
        }

        Object contextValue = getContext().getRevisionProperties().getLocal(1120);

        if (contextValue == null)
        {
            return false;
        }

        int contextCounter = (Integer)contextValue;
        Object ownValue = getLocal(1120);

        return (ownValue != null ? ((Integer)ownValue).intValue() : 0) != contextCounter;
    }

    public final int getIndex() {
        return (int)this.getOrDefault(1000);
    }

    public final void setStart(int value) {
        // Id 1160 is the one reset removes when the counter has changed.
        setLocal(1160, value);
    }

    public final int getStart() {
        return (int)this.getOrDefault(1160);
    }

    /**
     * Id 1120 is the value that hasChangedCounter and hasZeroCounter inspect.
     */
    public final int getCounter() {
        return (int)this.getOrDefault(1120);
    }

    public final void setCounter(int value) {
        setLocal(1120, value);
    }

    public final int getMarker() {
        return (int)this.getOrDefault(1110);
    }

    public final void setMarker(int value) {
        // The value is stored after ParagraphProperties6.normalizeLevelCount (0 to 8, else 0), not as given.
        setLocal(1110, ParagraphProperties6.normalizeLevelCount(value));
    }

    public final int getLevel() {
        return (int)this.getOrDefault(1020);
    }

    public final void setLevel(int value) {
        setLocal(1020, value);
    }

    public final int getContentHeight() {
        return (int)this.getOrDefault(1490);
    }

    public final int getContentWidth() {
        return (int)this.getOrDefault(1500);
    }

    public final void setIndex(int value) {
        setLocal(1000, value);
    }

    public final void setEnd(int value) {
        setLocal(1220, value);
    }

    public final void setBegin(int value) {
        setLocal(1200, value);
    }

    /**
     * Writes into the line spacing from getOrCreate(1650); the other half keeps its value.
     */
    public final void setPairFirst(int value) {
        ((LineSpacing)this.getOrCreate(1650)).setValue(value);
    }

    /**
     * Writes the rule half of the 1650 line spacing and leaves the value half as it was.
     */
    public final void setPairSecond(int value) {
        ((LineSpacing)this.getOrCreate(1650)).setRule(value);
    }

    public final boolean isSuppressed() {
        return (boolean)this.getOrDefault(1520);
    }

    public final TabStopList getHeader() {
        return (TabStopList)this.getLocal(1140);
    }

    public final void setHeader(TabStopList value) {
        setLocal(1140, value);
    }

    /**
     * True only when 1120 is actually present and equal to 0. An absent key does not count,
     * whatever getCounter returns for it.
     */
    public final boolean hasZeroCounter() {
        return hasKey(1120) && this.getCounter() == 0;
    }

    public final int getSpacingAfter() {
        return (int)this.getOrDefault(1340);
    }

    public final int getSpacingBefore() {
        return (int)this.getOrDefault(1330);
    }

    public final int getAlignment() {
        return (int)this.getOrDefault(1320);
    }

    /**
     * Width and height share the one 1430 pair: width is its type and height its value, so both
     * change together when 1430 is replaced.
     */
    public final int getWidth() {
        return ((LevelPair)this.getOrDefault(1430)).getType();
    }

    public final int getHeight() {
        return ((LevelPair)this.getOrDefault(1430)).getValue();
    }

    public final int getFirstLineIndent() {
        return (int)this.getOrDefault(1310);
    }

    public final int getEndIndentChars() {
        return (int)this.getOrDefault(1302);
    }

    public final int getStartIndentChars() {
        return (int)this.getOrDefault(1292);
    }

    public final int getEndIndent() {
        return (int)this.getOrDefault(1300);
    }

    public final int getStartIndent() {
        return (int)this.getOrDefault(1290);
    }

    public final int getIndentLevel() {
        return (int)this.getOrDefault(1480);
    }

    public final void setOffset(int value) {
        setLocal(1170, value);
    }

    /**
     * Tests only whether these eight ids are present, so a stored value of 0 still counts as set.
     */
    public final boolean hasAnyLayoutFlag()
    {
        return hasKey(1430)
                || hasKey(1310)
                || hasKey(1292)
                || hasKey(1302)
                || hasKey(1290)
                || hasKey(1300)
                || hasKey(1320)
                || hasKey(1330);
    }

    public final int getPosition() {
        return (int)this.getOrDefault(1440);
    }

    public final int getOffset() {
        return (int)this.getOrDefault(1170);
    }

    public final int getPriority() {
        return (int)this.getOrDefault(1280);
    }

    public final int getInitialOffset() {
        return (int)this.getOrDefault(1150);
    }

    public final boolean isEnabled() {
        return (boolean)this.getOrDefault(1560);
    }

    public final void setEnabled(boolean value) {
        setLocal(1560, value);
    }

    public final int getEffectClass() {
        return (int)this.getOrDefault(1585);
    }

    public final void setBeginHidden(boolean value) {
        setLocal(1210, value);
    }

    public final InheritableAttributes getBox() {
        return (InheritableAttributes)this.getOrDefault(1460);
    }

    public final void setEndHidden(boolean value) {
        setLocal(1230, value);
    }

    public final void setVisible(boolean value) {
        setLocal(1050, value);
    }

    /**
     * The four side borders read 1350 to 1380, the ids that typeMap gives for keys 3, 1, 0 and 2.
     */
    public final BorderSpec2 getTop() {
        return (BorderSpec2)this.getOrDefault(1350);
    }

    public final BorderSpec2 getRight() {
        return (BorderSpec2)this.getOrDefault(1360);
    }

    public final BorderSpec2 getBottom() {
        return (BorderSpec2)this.getOrDefault(1370);
    }

    public final BorderSpec2 getLeft() {
        return (BorderSpec2)this.getOrDefault(1380);
    }

    public final boolean hasContent() {
        return getContent() != null;
    }

    /**
     * Reads only the local 1125, the id that reset passes to detachFrom through defaultIds.
     */
    public final LayoutState getContent() {
        return (LayoutState)getLocal(1125);
    }

    public final void setContent(LayoutState value) {
        setLocal(1125, value);
    }
}
