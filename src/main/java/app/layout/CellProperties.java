/*
 * Keeps a table's formatting as values keyed by integer ids. Getters read through getOrDefault,
 * falling back to one static defaults table, and setters store a local value on this instance.
 * Borders are BorderSpec2 values under six ids that idOrder maps to side codes; createDefaults
 * fills them and getBorders exposes them to BorderCollection. The ObjectStore methods delegate
 * straight to the ElementNode4 store, while makeWritable, getOriginal and clearExtension also
 * reach the revision properties of the context object.
 */
package app.layout;

import app.core.Color2;
import app.core.SortedArrayMap;
import app.core.UnitConverter2;
import java.util.Iterator;

public final class CellProperties extends ElementNode4 implements ObjectStore {
    /**
     * Maps each side code 0 to 5 to the id its border is stored under. It is filled once in the
     * static block and shared by every instance and by every collection getBorders builds.
     */
    public static SortedArrayMap<Integer, Integer> idOrder;
    /**
     * The fallback table that getDefaults and getStaticDefault return for all instances. Its
     * mutable entries, the BorderSpec2, InheritableAttributes and LevelPair objects, are single
     * objects held in this one shared table.
     */
    public static CellProperties defaults;

    static {
        // idOrder must exist before the table is filled, and every default entry is put once with
        // a fixed value.
        CellProperties.idOrder = new SortedArrayMap<Integer, Integer>();
        defaults = new CellProperties();
        CellProperties.defaults.put(4050, new BorderSpec2());
        CellProperties.defaults.put(4060, new BorderSpec2());
        CellProperties.defaults.put(4070, new BorderSpec2());
        CellProperties.defaults.put(4080, new BorderSpec2());
        CellProperties.defaults.put(4090, new BorderSpec2());
        CellProperties.defaults.put(4100, new BorderSpec2());
        CellProperties.defaults.put(4330, new InheritableAttributes());
        CellProperties.defaults.put(4005, 11);
        // The value stored here is 672.
        CellProperties.defaults.put(4140, 528 + 144);
        CellProperties.defaults.put(4230, PreferredWidth.AUTO);
        CellProperties.defaults.put(4240, Boolean.FALSE);
        CellProperties.defaults.put(4340, 0);
        CellProperties.defaults.put(4250, 0);
        CellProperties.defaults.put(4251, 0);
        CellProperties.defaults.put(4260, 0);
        CellProperties.defaults.put(4010, 0);
        CellProperties.defaults.put(4380, Boolean.FALSE);
        CellProperties.defaults.put(4300, 0);
        CellProperties.defaults.put(4310, 0);
        CellProperties.defaults.put(4020, 0);
        CellProperties.defaults.put(4320, 0);
        CellProperties.defaults.put(4290, 0);
        CellProperties.defaults.put(4120, new LevelPair(2, 0));
        CellProperties.defaults.put(4360, Boolean.TRUE);
        CellProperties.defaults.put(4040, Boolean.FALSE);
        CellProperties.defaults.put(4350, Boolean.TRUE);
        CellProperties.defaults.put(4220, 0);
        CellProperties.defaults.put(4280, 0);
        CellProperties.defaults.put(4210, 0);
        CellProperties.defaults.put(4270, 0);
        CellProperties.defaults.put(4150, 2);
        CellProperties.defaults.put(4160, 0);
        CellProperties.defaults.put(4170, 0);
        CellProperties.defaults.put(4190, 0);
        CellProperties.defaults.put(4180, 0);
        CellProperties.defaults.put(4200, 0);
        CellProperties.defaults.put(4500, 0);
        CellProperties.defaults.put(4510, 0);
        CellProperties.defaults.put(5000, "");
        CellProperties.defaults.put(5010, "");
        CellProperties.defaults.put(4520, Boolean.FALSE);
        CellProperties.defaults.put(5015, 0);
        CellProperties.defaults.put(5104, 0);
        CellProperties.defaults.put(5105, 0);
        CellProperties.defaults.put(5102, 0);
        CellProperties.defaults.put(5108, 0);
        CellProperties.defaults.put(5109, 0);
        CellProperties.defaults.put(5101, 0);
        // Keys are side codes and values are border ids. createDefaults walks the values, so each
        // id listed here gets its own border there.
        CellProperties.idOrder.addUnique(3, 4050);
        CellProperties.idOrder.addUnique(1, 4060);
        CellProperties.idOrder.addUnique(0, 4070);
        CellProperties.idOrder.addUnique(2, 4080);
        CellProperties.idOrder.addUnique(4, 4090);
        CellProperties.idOrder.addUnique(5, 4100);
    }

    /**
     * The XOR flips bits 0x200 and 0x400 and undoes itself: 0x4A0 gives 0x2A0, and 0x2A0 gives
     * 0x4A0 back.
     */
    public static int toggleFlags(final int n) {
        return n ^ 0x600;
    }

    /**
     * The tblLook value as written: the stored flags toggled back (toggleFlags) in four upper-case
     * hex digits, the form the table writer parses again. For example, 0x2A0 gives "04A0".
     */
    public static String nameOf(final int flags) {
        return String.format("%04X", toggleFlags(flags));
    }

    /**
     * Exchanges 0 and 2 and returns every other value unchanged, so applying it twice gives back
     * the input.
     */
    public static int swapModes(final int n) {
        switch (n) {
            case 0: {
                return 2;
            }
            case 2: {
                return 0;
            }
            default: {
                return n;
            }
        }
    }

    /**
     * Reads the static table only; no instance's local values are consulted.
     */
    public static Object getStaticDefault(final int n) {
        return CellProperties.defaults.getOrDefault(n);
    }

    /**
     * Builds a fresh instance with 108 in 4020 and 4320, the 4240 flag set and a 100 percent
     * width. Each of the six border ids gets its own new BorderSpec2(1, 4, DEFAULT_COLOR), so no
     * two sides share a border object.
     */
    public static CellProperties createDefaults() {
        final CellProperties cellProperties = new CellProperties();
        cellProperties.setPriority(108);
        cellProperties.setLength(108);
        cellProperties.show();
        cellProperties.setLocal(4230, PreferredWidth.fromPercentChecked(100.0));
        final Iterator<Integer> iterator = CellProperties.idOrder.valueList().iterator();
        while (iterator.hasNext()) {
            cellProperties.setLocal(iterator.next(), new BorderSpec2(1, 4, Color2.DEFAULT_COLOR));
        }
        return cellProperties;
    }

    /**
     * The base a read table starts from: left and right cell margins of 108 and auto-fit layout.
     * Unlike createDefaults it sets no borders and no width, so a table without tblBorders or
     * tblW keeps none.
     */
    public final void initDefaults() {
        this.setPriority(108);
        this.setLength(108);
        this.show();
    }

    public final int getTopInset() {
        return (int) this.getOrDefault(4160);
    }

    public final CellList2 getExtension() {
        return (CellList2) this.getLocal(5100);
    }

    public final InheritableAttributes getFill() {
        return (InheritableAttributes) this.getLocal(4330);
    }

    public final void setOffsetX(final int n) {
        this.setLocal(4250, n);
    }

    public final int getWidth() {
        return (int) this.getOrDefault(4140);
    }

    public final String getTitle() {
        return (String) this.getOrDefault(5000);
    }

    public final int getRightInset() {
        return (int) this.getOrDefault(4200);
    }

    /**
     * True when some positioning value differs from its default. 4150 counts only when it is not
     * 2, and 4160, 4180 and 4200 count only when non-zero. 4170 and 4190 count as soon as they are
     * set locally. isFloating, by contrast, tests presence alone.
     */
    public final boolean isPresent() {
        return this.hasBorderMode() || this.hasTopInset() || this.hasLeftInset() || this.hasRightInset() || this.hasKey(4170) || this.hasKey(4190);
    }

    public final void setSpacing(final int n) {
        this.setLocal(4010, n);
    }

    /**
     * Uses getOrCreate rather than getOrDefault, because getOrDefault's value for 4120 is the one
     * LevelPair held in the shared defaults; setOffset does the same for the pair's type.
     */
    public final void setInset(final int n) {
        ((LevelPair) this.getOrCreate(4120)).setValue(n);
    }

    public final void setOffset(final int n) {
        ((LevelPair) this.getOrCreate(4120)).setType(n);
    }

    public final void setGap(final int n) {
        this.setLocal(4260, n);
    }

    public final void setHeight(final int n) {
        this.setLocal(4340, n);
    }

    public final void setMargin(final int n) {
        this.setLocal(4310, n);
    }

    /**
     * The ObjectStore entry points map onto the base store: getStored to getLocal, getItem2 to
     * getOrDefault, getCached to getDefaultValue and setSlot to setLocal.
     */
    @Override
    public final Object getStored(final int n) {
        return super.getLocal(n);
    }

    @Override
    public final LayeredAttributes getDefaults() {
        // Every instance returns the same static table.
        return CellProperties.defaults;
    }

    public final void setLength(final int n) {
        this.setLocal(4320, n);
    }

    public final void setWeight(final int n) {
        this.setLocal(4300, n);
    }

    public final void setPriority(final int n) {
        this.setLocal(4020, n);
    }

    public final void setCount(final int n) {
        this.setLocal(4005, n);
    }

    /**
     * Takes the width of docProperties' getRightIndent border or, when that is null, of this
     * object's local 4060 border, and scales it with UnitConverter2.scaledBy2_5. It returns 0 when
     * neither border exists. getShadow reads only the local value, so the empty default border
     * never counts here.
     */
    public final int measureLength(final CellPropertySet docProperties) {
        BorderSpec2 border = docProperties.getRightIndent();
        if (border == null) {
            border = this.getShadow();
        }
        if (border != null) {
            return UnitConverter2.scaledBy2_5(border.getWidth());
        }
        return 0;
    }

    public final void setGeometry(final Selection geometry) {
        this.setLocal(5106, geometry);
    }

    @Override
    public final void flush() {
        this.reset();
    }

    /**
     * With b set, the result is minus half the measured border length. Otherwise it starts from
     * docProperties' local 3090 value, or getPriority when that is absent, and adds twice getScale
     * plus the border length. The full length is added when the scale term is non-zero and half of
     * it when the term is zero. The length is measured only when the start value is 0 or the scale
     * term is positive.
     */
    public final int computeOffset(final CellPropertySet docProperties, final boolean b) {
        int intValue;
        if (b) {
            // The negation happens before the integer division, and the division truncates toward
            // zero, so a length of 20 gives -10 and a length of 5 gives -2.
            intValue = -this.measureLength(docProperties) / 2;
        } else {
            final Object local = docProperties.getLocal(3090);
            if (local != null) {
                intValue = (int) local;
            } else {
                intValue = this.getPriority();
            }
            final int n = this.getScale() * 2;
            int n2;
            if (intValue == 0 || n > 0) {
                n2 = this.measureLength(docProperties);
            } else {
                n2 = 0;
            }
            // For example, start 108, scale 5 and length 20 give 108 + 10 + 20 = 138. Start 108
            // with scale 0 gives 108, since the length is skipped. Start 0, scale 0 and length 20
            // give 0 + 0 + 10 = 10.
            intValue += n + ((n == 0) ? (n2 / 2) : n2);
        }
        return intValue;
    }

    public final void show() {
        this.setLocal(4240, Boolean.TRUE);
    }

    @Override
    public final Object getItem2(final int n) {
        return super.getOrDefault(n);
    }

    /**
     * The border getters use getLocal, so each returns null for a side never set locally instead
     * of the empty default border.
     */
    public final BorderSpec2 getGradientStart() {
        return (BorderSpec2) this.getLocal(4100);
    }

    public final BorderSpec2 getGradientMid() {
        return (BorderSpec2) this.getLocal(4090);
    }

    public final int getMaxCount() {
        return (int) this.getOrDefault(4510);
    }

    public final int getMinCount() {
        return (int) this.getOrDefault(4500);
    }

    /**
     * Returns this when hasChildValues is false. Otherwise it returns a cloneDetached copy passed
     * through detachFrom(-1, null), so callers must go on with the returned object rather than
     * this one.
     */
    public final CellProperties makeWritable() {
        if (!this.hasChildValues()) {
            return this;
        }
        final CellProperties cellProperties = (CellProperties) this.cloneDetached();
        cellProperties.detachFrom(-1, null);
        return cellProperties;
    }

    /**
     * Uses the same test as makeWritable. When child values exist, the result is the context's
     * revision properties, cast to CellProperties.
     */
    public final CellProperties getOriginal() {
        if (!this.hasChildValues()) {
            return this;
        }
        return (CellProperties) this.getContext().getRevisionProperties();
    }

    /**
     * The 5100 entry is removed from this object and, when a context exists, from its revision
     * properties as well, so it is gone from both stores.
     */
    public final void clearExtension() {
        this.removeKey(5100);
        final RevisionAuthor context = this.getContext();
        if (context != null) {
            context.getRevisionProperties().removeKey(5100);
        }
    }

    /**
     * Drops the table layout entry (4240, the autofit flag tblLayout is written from). TableWriter
     * calls it on the revision's properties of an autofit table.
     */
    public final void clearLayout() {
        this.removeKey(4240);
    }

    /**
     * The row's table borders by side code (0 bottom, 1 left, 2 right, 3 top, 4 and 5 the inner
     * borders), through idOrder. A border is read with getOrCreate, so it can be changed in place.
     */
    public final BorderCollection getBorders() {
        final CellProperties store = this;
        return new BorderCollection(new IndexedStore() {
            @Override
            public app.core.SortedArrayMap<Integer, Integer> getBounds() {
                return CellProperties.idOrder;
            }

            @Override
            public Object getValue(int key) {
                // Reads with getLocal, so an unset side comes back absent rather than as the empty
                // default. setValue writes straight into this object, which makes the collection a
                // live view and not a copy.
                return store.getLocal(key);
            }

            @Override
            public void setValue(int key, Object value) {
                store.setLocal(key, value);
            }

            @Override
            public Object getDirectValue(int key) {
                return store.getOrCreate(key);
            }
        });
    }

    public final void setHidden() {
        this.setLocal(4520, Boolean.TRUE);
    }

    public final int getOffsetX() {
        return (int) this.getOrDefault(4250);
    }

    public final Selection getGeometry() {
        return (Selection) this.getLocal(5106);
    }

    public final boolean hasLeftInset() {
        return this.hasKey(4180) && this.getLeftInset() != 0;
    }

    public final boolean hasRightInset() {
        return this.hasKey(4200) && this.getRightInset() != 0;
    }

    public final boolean hasTopInset() {
        return this.hasKey(4160) && this.getTopInset() != 0;
    }

    /**
     * A table floats once any of its positioning values (tblpPr: horizontal and vertical anchor,
     * X and Y position) is set locally.
     */
    public final boolean isFloating() {
        return this.hasKey(4150) || this.hasKey(4160) || this.hasKey(4170) || this.hasKey(4190);
    }

    public final boolean hasBorderMode() {
        // The default for 4150 is 2, so a local value of 2 does not count as a border mode.
        return this.hasKey(4150) && this.getBorderMode() != 2;
    }

    public final int getScale() {
        return (int) this.getOrDefault(4290);
    }

    public final void setFill(final InheritableAttributes set) {
        this.setLocal(4330, set);
    }

    public final int getSpacing() {
        return (int) this.getOrDefault(4010);
    }

    public final int getRasterWidth() {
        return (int) this.getOrDefault(5104);
    }

    public final boolean isVisible() {
        return (boolean) this.getOrDefault(4240);
    }

    public final int getRasterHeight() {
        return (int) this.getOrDefault(5105);
    }

    public final boolean isBold() {
        return (boolean) this.getOrDefault(4360);
    }

    public final int getStyleIndex() {
        return (int) this.getOrDefault(4005);
    }

    public final boolean isItalic() {
        return (boolean) this.getOrDefault(4350);
    }

    public final int getBorderWidth() {
        return (int) this.getOrDefault(4190);
    }

    @Override
    public final Object getCached(final int n) {
        return super.getDefaultValue(n);
    }

    public final boolean isLocked() {
        return (boolean) this.getOrDefault(4380);
    }

    public final int getDepth() {
        return (int) this.getOrDefault(4170);
    }

    @Override
    public final void setSlot(final int n, final Object o) {
        super.setLocal(n, o);
    }

    public final String getText() {
        return (String) this.getOrDefault(5010);
    }

    public final int getGap() {
        return (int) this.getOrDefault(4260);
    }

    public final boolean isUnderline() {
        return (boolean) this.getOrDefault(4040);
    }

    public final int getHeight() {
        return (int) this.getOrDefault(4340);
    }

    /**
     * Both inset getters read the LevelPair under 4120. With nothing set locally, they read the
     * shared default pair built as LevelPair(2, 0).
     */
    public final int getInsetLeft() {
        return ((LevelPair) this.getOrDefault(4120)).getValue();
    }

    public final BorderSpec2 getGradientEnd() {
        return (BorderSpec2) this.getLocal(4080);
    }

    public final int getInsetRight() {
        return ((LevelPair) this.getOrDefault(4120)).getType();
    }

    public final BorderSpec2 getShadow() {
        return (BorderSpec2) this.getLocal(4060);
    }

    public final boolean isHidden() {
        return (boolean) this.getOrDefault(4520);
    }

    public final BorderSpec2 getGlow() {
        return (BorderSpec2) this.getLocal(4070);
    }

    @Override
    public final void reset() {
        super.commit();
    }

    public final int getLeftInset() {
        return (int) this.getOrDefault(4180);
    }

    public final BorderSpec2 getOutline() {
        return (BorderSpec2) this.getLocal(4050);
    }

    public final PreferredWidth getColor() {
        return (PreferredWidth) this.getOrDefault(4230);
    }

    public final int getLength() {
        return (int) this.getOrDefault(4320);
    }

    public final int getBorderMode() {
        return (int) this.getOrDefault(4150);
    }

    public final int getPriority() {
        return (int) this.getOrDefault(4020);
    }
}
