/*
 * Stores run-level formatting as int-keyed values. getDefaults returns one shared static map,
 * defaults, and most getters read through getOrDefault; getTabs and getShape use getLocal instead.
 * Setters write with setLocal, or with setOrRemove when a condition compares the value with its
 * default. The static key arrays feed hasLocalToggles, setKeepLines and the stability tests, and
 * getVariant derives a copy or the revision properties from a traversal type.
 */
package app.layout;

import app.core.Color2;
import app.core.StringUtils;

public class TextProperties2 extends ElementNode4 implements IndexedObjectStore, Countable {

    public static int[] fontKeys = {131073, 131076, 131075, 131074, 65537, 65540, 65539, 65538};

    /**
     * hasLocalToggles checks these keys, which setBold, setComplexBold, setTabs,
     * setNumberingLevel, setTextDirection and setStrikethrough write.
     */
    public static int[] nonNullKeys = {700, 710, 740, 720, 730, 750};

    /**
     * setKeepLines(false) passes these keys with 50 to detachFrom, and so do reset and the bit-8
     * branch of getVariant, which call it. isLeftStable and isRightStable test the same keys.
     */
    public static int[] flagsOff = {13, 15, 14, 12};

    public static int[] fontNameKeys = {230, 270, 235, 240};

    public static int[] indentKeys = {30, 40, 890};

    /**
     * Sorted keys a symbol run may differ in from the footnote mark it is appended to: the font
     * names (230, 235, 240, 270) and the symbol marker (890).
     */
    public static final int[] DEFAULT_FLAG = {230, 235, 240, 270, 890};

    /**
     * The four keys of flagsOff plus 230 and 240; setKeepLines(true) uses them.
     */
    public static int[] flagsOn = {13, 15, 14, 12, 230, 240};

    /**
     * The same map is returned by getDefaults for every instance and read directly by the static
     * helpers below.
     */
    public static TextProperties2 defaults = new TextProperties2();
    static {
        // The four font keys start out equal. getAsciiFontName, getHAnsiFontName,
        // getEastAsiaFontName and getComplexFontName cast 230, 270, 235 and 240 to StringEncoder,
        // so these entries must keep that type.
        defaults.put(230, StringEncoder.fromName("Times New Roman"));
        defaults.put(270, StringEncoder.fromName("Times New Roman"));
        defaults.put(235, StringEncoder.fromName("Times New Roman"));
        defaults.put(240, StringEncoder.fromName("Times New Roman"));

        defaults.put(45, 0);
        defaults.put(190, 20);

        defaults.put(350, 20);

        defaults.put(60, BoolEx.FALSE);
        defaults.put(250, BoolEx.FALSE);
        defaults.put(70, BoolEx.FALSE);
        defaults.put(260, BoolEx.FALSE);
        defaults.put(160, Color2.EMPTY);
        defaults.put(50, 10);
        defaults.put(360, new BorderSpec2());
        defaults.put(370, new InheritableAttributes());
        defaults.put(80, BoolEx.FALSE);
        defaults.put(300, BoolEx.FALSE);
        defaults.put(100, BoolEx.FALSE);
        defaults.put(90, BoolEx.FALSE);
        defaults.put(170, BoolEx.FALSE);
        defaults.put(180, BoolEx.FALSE);

        defaults.put(210, 0);

        defaults.put(110, BoolEx.FALSE);
        defaults.put(120, BoolEx.FALSE);
        defaults.put(130, BoolEx.FALSE);
        defaults.put(132, BoolEx.FALSE);
        defaults.put(10, BoolEx.FALSE);
        defaults.put(140, 0);
        defaults.put(450, Color2.EMPTY);
        defaults.put(290, 100);
        defaults.put(150, 0);
        defaults.put(200, 0);
        defaults.put(220, 0);
        defaults.put(20, Color2.EMPTY);
        defaults.put(310, 0);

        defaults.put(440, BoolEx.FALSE);
        defaults.put(265, BoolEx.FALSE);
        defaults.put(268, BoolEx.FALSE);
        defaults.put(330, BoolEx.TRUE);

        // LocaleResolver writes these same three keys into a document's paragraph defaults with
        // setIfAbsent.
        defaults.put(380, 1024);
        defaults.put(340, 1024);
        defaults.put(390, 1024);

        defaults.put(400, 0);
        defaults.put(460, 1);
        defaults.put(470, 0);

        // mergeFrom tests key 500 against its default and writes this same empty string into 510
        // and 520.
        defaults.put(500, "");
        defaults.put(510, "");
        defaults.put(520, "");
        defaults.put(521, "");
        defaults.put(522, "");
        defaults.put(523, "");

        // Key 730 defaults to 2, the one value for which setTextDirection passes false to
        // setOrRemove; the other keys here with setters default to false or 0 in the same way.
        defaults.put(700, false);
        defaults.put(710, false);
        defaults.put(720, 0);
        defaults.put(730, 2);
        defaults.put(750, false);
        defaults.put(760, false);
        defaults.put(770, 0);

        // All seven keys hold the same EmptyHolder instance, which getSharedList creates on its
        // first call here.
        defaults.put(810, getSharedList());
        defaults.put(815, getSharedList());
        defaults.put(820, getSharedList());
        defaults.put(825, getSharedList());
        defaults.put(830, getSharedList());
        defaults.put(835, getSharedList());
        defaults.put(840, getSharedList());

        defaults.put(850, 0);
        defaults.put(855, 0);

        defaults.put(860, 0);
        defaults.put(865, "");
        defaults.put(870, false);

        defaults.put(30, 0);
        defaults.put(40, 0);
    }

    /**
     * Reads only the entry stored in defaults, while getResolvedDefault goes through getOrDefault.
     */
    public static Object getDefault(int key) {
        return defaults.getLocal(key);
    }

    public static Object getResolvedDefault(int key) {
        return defaults.getOrDefault(key);
    }

    /**
     * rhs alone decides, through its key 265, between CONTROL_CODES_B and CONTROL_CODES_A, and rhs
     * runs the comparison, so swapping the arguments can change which keys are compared.
     */
    public static boolean isSameStyle(TextProperties2 lhs, TextProperties2 rhs) {
        return rhs.compareValues(lhs, rhs.getBorderDiagonal().booleanValue() ? TextRun6.CONTROL_CODES_B : TextRun6.CONTROL_CODES_A);
    }

    /**
     * Bit 0x10 takes priority over bit 8, so 0x18 gives 2, 0x08 gives 1 and 0x04 gives 0.
     */
    public static int toFlag(final int traversalType) {
        if ((traversalType & 0x10) != 0)
            return 2;
        if ((traversalType & 8) != 0)
            return 1;
        return 0;
    }

    /**
     * Declared with no initialiser after the static block, so the instance getSharedList stores
     * during that block is kept through class initialisation.
     */
    public static EmptyHolder holder;

    /**
     * Returns the same instance on every call after the first.
     */
    public static EmptyHolder getSharedList() {
        if (holder == null) {
            holder = new EmptyHolder();
        }
        return holder;
    }

    public static String getDefaultHAnsiFontName() {
        final StringEncoder spec = (StringEncoder)defaults.getOrDefault(270);
        return spec.getName();
    }

    public static StringEncoder getDefaultBidiFont() {
        return (StringEncoder)defaults.getOrDefault(240);
    }

    public static String getDefaultAsciiFontName() {
        final StringEncoder spec = (StringEncoder)defaults.getOrDefault(230);
        return spec.getName();
    }

    /**
     * Always false, even when no key has a local value.
     */
    @Override
    public final boolean isEmpty2() {
        return false;
    }

    @Override
    public final LayeredAttributes getDefaults() {
        return defaults;
    }

    /**
     * Without a context the set itself is returned for every type. Bit 8 is tested before 0x10,
     * the reverse of toFlag, so type 0x18 yields the clone here. The clone is a detached copy with
     * setKeepLines(false) applied.
     */
    public final TextProperties2 getVariant(int type) {
        if (getContext() != null) {
            if ((type & 8) != 0) {
                TextProperties2 clone = (TextProperties2)cloneDetached();
                clone.setKeepLines(false);
                return clone;
            }
            if ((type & 0x10) != 0) {
                return (TextProperties2)getContext().getRevisionProperties();
            }
        }
        return this;
    }

    /**
     * Writes the same name into keys 230, 270, 235 and 240; NodeInserter uses this for new symbol
     * runs.
     */
    public final void setFontNames(final String name) {
        setAsciiFontName(name);
        setHAnsiFontName(name);
        setEastAsiaFont(name);
        setComplexFont(name);
    }

    /**
     * Sets only the complex (240) and ascii (230) keys, and does nothing for a name without text.
     */
    public final void setFontName(final String name) {
        if (StringUtils.hasText(name)) {
            setComplexFont(name);
            setAsciiFontName(name);
        }
    }

    public final void setFirstLineIndent(int value) {
        setLocal(140, value);
    }

    public final void setHeight(int value) {
        setLocal(190, value);
    }

    public final void setJustification(int value) {
        setLocal(50, value);
    }

    /**
     * A null tabs value passes false as the setOrRemove condition.
     */
    public final void setTabs(AlignmentProp tabs) {
        setOrRemove(740, tabs, tabs != null);
    }

    /**
     * Both arrays go to detachFrom with key 50; passing true adds 230 and 240 to the four keys of
     * flagsOff.
     */
    public final void setKeepLines(boolean flag) {
        detachFrom(50, flag ? flagsOn : flagsOff);
    }

    public final void setFillColor(Color2 color) {
        setLocal(160, color);
    }

    public final void setHighlight(Color2 color) {
        setLocal(450, color);
    }

    public final void setBidiLanguage(int value) {
        setLocal(340, value);
    }

    public final void setAsciiFontName(final String name) {
        setLocal(230, StringEncoder.fromName(name));
    }

    public final void setHAnsiFontName(final String name) {
        setLocal(270, StringEncoder.fromName(name));
    }

    public final void setAsciiFontObject(final StringEncoder font) {
        setLocal(230, font);
    }

    public final void setComplexFont(final String name) {
        setLocal(240, StringEncoder.fromName(name));
    }

    /**
     * The condition is false exactly when bold equals the default false for 700. setComplexBold,
     * setItalic, setStrikethrough, setNumberingLevel and setTextDirection test their values
     * against their own defaults in the same way.
     */
    public final void setBold(boolean bold) {
        setOrRemove(700, bold, bold);
    }

    public final void setComplexBold(boolean value) {
        setOrRemove(710, value, value);
    }

    public final void setItalic(boolean value) {
        setOrRemove(760, value, value);
    }

    public final void setStrikethrough(boolean value) {
        setOrRemove(750, value, value);
    }

    public final void setNumberingLevel(final int level) {
        setOrRemove(720, level, level != 0);
    }

    public final void setBiDiBorder(final BoolEx value) {
        setLocal(300, value);
    }

    public final BoolEx getBiDiBorder() {
        return (BoolEx)getOrDefault(300);
    }

    public final void setBorderBottom(final BoolEx value) {
        setLocal(268, value);
    }

    public final void setFontScale(int value) {
        setLocal(290, value);
    }

    public final Color2 getHighlight() {
        return (Color2)getOrDefault(450);
    }

    /**
     * Stores any id locally with no setOrRemove condition, unlike the typed setters above that use
     * one.
     */
    @Override
    public void setElement(final int id, final Object object) {
        setLocal(id, object);
    }

    public final void setBackground(final BoolEx value) {
        setLocal(130, value);
    }

    public final void setHAnsiFont(final StringEncoder spec) {
        setLocal(270, spec);
    }

    public final void setTextDirection(final int value) {
        setOrRemove(730, value, value != 2);
    }

    public final void setEastAsiaFont(final String name) {
        setLocal(235, StringEncoder.fromName(name));
    }

    public final void setComplexFontObject(final StringEncoder font) {
        setLocal(240, font);
    }

    public final void setEastAsiaFontObject(final StringEncoder font) {
        setLocal(235, font);
    }

    public final void setFrame(ItemState frame) {
        setLocal(780, frame);
    }

    public final void setEndBorder(final BoolEx value) {
        setLocal(260, value);
    }

    public final void setStartBorder(final BoolEx value) {
        setLocal(250, value);
    }

    public final void setShape(FieldProperties props) {
        setLocal(790, props);
    }

    public final void setSpacingAfter(int space) {
        setLocal(350, space);
    }

    /**
     * Trims props against this set. Key 500 is dropped from props when props holds its default, or
     * when this set lacks 500 but has 160. If this set has 500, then props's 510 and 520 are reset
     * to empty strings wherever this set lacks them. Example: this {500} and props {500 at its
     * default, 510} leave props {510: ""}.
     */
    public final void mergeFrom(final LayeredAttributes props) {
        boolean hasPrimary = hasKey(500);
        if (!hasPrimary && hasKey(160) || props.isDefaultValue(500))
            props.removeKey(500);
        if (!hasPrimary) {
            return;
        }

        if (props.hasKey(510) && !hasKey(510))
            props.setLocal(510, "");
        if (props.hasKey(520) && !hasKey(520))
            props.setLocal(520, "");
    }

    /**
     * Passes the traversal type through toFlag; it differs from getValueWithFallback only in the
     * false third argument to resolveValue.
     */
    @Override
    public final Object getValue(int keyId, final int traversalType) {
        return resolveValue(keyId, toFlag(traversalType), false);
    }

    @Override
    public final Object getValueWithFallback(int keyId, final int traversalType) {
        return resolveValue(keyId, toFlag(traversalType), true);
    }

    public final Color2 getFillColorValue() {
        return (Color2)getOrDefault(160);
    }

    public final Color2 getShadingColor() {
        return (Color2)getOrDefault(20);
    }

    public final int getOutlineLevel() {
        return (int)getOrDefault(40);
    }

    public final boolean isComplexBold() {
        return (boolean)getOrDefault(710);
    }

    public final BoolEx getBorderLeft() {
        return (BoolEx)getOrDefault(60);
    }

    public final BoolEx getBackground() {
        return (BoolEx)getOrDefault(130);
    }

    public final BoolEx getBorderTop() {
        return (BoolEx)getOrDefault(70);
    }

    public final BoolEx getBorderDiagonal() {
        return (BoolEx)getOrDefault(265);
    }

    public final BoolEx getBorderBottom() {
        return (BoolEx)getOrDefault(268);
    }

    public final BoolEx getEndBorderValue() {
        return (BoolEx)getOrDefault(260);
    }

    public final BoolEx getStartBorderValue() {
        return (BoolEx)getOrDefault(250);
    }

    public final int getSpacingAfter() {
        return (int)getOrDefault(350);
    }

    public final String getComplexFontName() {
        StringEncoder font = (StringEncoder)getOrDefault(240);
        return font.getName();
    }

    public final StringEncoder getEastAsiaFontObject() {
        return (StringEncoder)getOrDefault(235);
    }

    public final String getEastAsiaFontName() {
        StringEncoder font = (StringEncoder)getOrDefault(235);
        return font.getName();
    }

    public final StringEncoder getComplexFontObject() {
        return (StringEncoder)getOrDefault(240);
    }

    public final StringEncoder getAsciiFont() {
        return (StringEncoder)getOrDefault(230);
    }

    public final String getAsciiFontName() {
        StringEncoder font = (StringEncoder)getOrDefault(230);
        return font.getName();
    }

    public final StringEncoder getHAnsiFontObject() {
        return (StringEncoder)getOrDefault(270);
    }

    public final String getHAnsiFontName() {
        StringEncoder font = (StringEncoder)getOrDefault(270);
        return font.getName();
    }

    public final int getLanguage() {
        return (int)getOrDefault(380);
    }

    public final int getBidiLanguage() {
        return (int)getOrDefault(340);
    }

    public final int getEastAsiaLanguage() {
        return (int)getOrDefault(390);
    }

    public final int getLineRule() {
        return (int)getOrDefault(45);
    }

    public final int getHeight() {
        return (int)getOrDefault(190);
    }

    public final int getFontScale() {
        return (int)getOrDefault(290);
    }

    public final int getNumberingLevel() {
        return (int)getOrDefault(720);
    }

    public final int getFirstLineIndent() {
        return (int)getOrDefault(140);
    }

    public final int getTextDirection() {
        return (int)getOrDefault(730);
    }

    /**
     * Uses getLocal because defaults has no entry for 740, so null means no tabs are set here.
     */
    public final AlignmentProp getTabs() {
        return (AlignmentProp)getLocal(740);
    }

    public final int getAlignment() {
        return (int)getOrDefault(400);
    }

    public final void setAlignment(int value) {
        setLocal(400, value);
    }

    public final int getJustification() {
        return (int)getOrDefault(50);
    }

    /**
     * defaults has no entry for 790 either, so null means unset.
     */
    public final FieldProperties getShape() {
        return (FieldProperties)getLocal(790);
    }

    /**
     * Gives the key its default value locally, so the value the map was built with for it no
     * longer applies (ParagraphProxy builds list label properties this way).
     */
    public final void addKey(int key) {
        setLocal(key, getDefaultValue(key));
    }

    // True when any of the keys in nonNullKeys has a local value.
    /**
     * Keys that this set lacks take the value base holds for them, so base acts as the defaults
     * under this set's own values.
     */
    public final void mergeDefaultsOf(LayeredAttributes base) {
        for (int i = 0; i < base.getCount(); i++) {
            if (!hasKey(base.keyAt(i)))
                LayeredAttributes.applyAttribute(this, base.keyAt(i), base.getValue(i), null);
        }
    }

    public final boolean hasLocalToggles() {
        for (int key : nonNullKeys) {
            if (getLocal(key) != null)
                return true;
        }
        return false;
    }

    /**
     * A math structure's edges are stable when its control run properties carry no revision mark
     * (flagsOff: deletion 12, move-to 13, insertion 14, move-from 15); MathNode pads only structures
     * whose edges are stable. No key tells the two edges apart, so both read the same marks.
     */
    public final boolean isLeftStable() {
        return !hasAny(flagsOff);
    }

    public final boolean isRightStable() {
        return !hasAny(flagsOff);
    }

    // True when any of the keys has a local value.
    public final boolean hasAny(int... keys) {
        // With no keys given, the result is false.
        for (int key : keys) {
            if (getLocal(key) != null)
                return true;
        }
        return false;
    }

    /**
     * Returns the default for keyId, not the stored value; peek below gives the local value or
     * null.
     */
    @Override
    public Object getElement(int keyId) {
        return getDefaultValue(keyId);
    }

    @Override
    public Object peek(int keyId) {
        return getLocal(keyId);
    }

    /**
     * Makes the same call as setKeepLines(false), which is detachFrom with key 50 and flagsOff.
     */
    @Override
    public final void reset() {
        setKeepLines(false);
    }

    @Override
    public void removeAt2(int keyId) {
        removeKey(keyId);
    }

    /**
     * Calls commit rather than removing keys; removeAt2 is the per-key removal.
     */
    @Override
    public void clear2() {
        commit();
    }
}
