/*
 * Holds a border line's style code, width, color, distance and flags, and derives the sizes and
 * ranks used to draw and compare borders. An instance can be bound to an entry of a parent store:
 * the resolving getters (getStyle, getWidthValue, getKind, isVisible and others) then read through
 * the parent chain. setStyle, setWidth, setDistance, setKind, setDotted and setVisible first call
 * ensureOwned, which copies the parent's values and drops the link. Static tables map style codes
 * to dash and multi-stripe patterns; computeDashLength, getTotalLength and getPixelWidth turn
 * style and width into sizes, and strongerOf picks between two borders by width, style rank and
 * color darkness.
 */
package app.layout;

import app.core.ColorUtils;
import app.core.Color2;
import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.IntMap;
import app.core.Text2;
import app.core.Handler;
import java.util.Objects;

/**
 * Border line attributes: style, width, color and distance from text.
 *
 * <p>An instance created with a parent store reads its values from the
 * parent's entry until it is first modified; it then copies those values
 * and detaches from the parent.
 *
 * <p>The default value is that of {@link #DEFAULT}.
 */
public class BorderSpec2 extends ResourceHolder implements Duplicable, Cloneable {

    /** Shared instance in the reset state. */
    public static BorderSpec2 DEFAULT = new BorderSpec2();

    /**
     * Dash patterns keyed by style code. getDashPattern hands out copies that are not scaled by
     * width, so callers who edit the returned array leave this table intact.
     */
    public static IntMap<float[]> dashPatterns = new IntMap<>();

    /**
     * Multi-stripe patterns keyed by style code. Non-negative entries are multiples of the line
     * width and negative entries are absolute sizes (see scaledPattern). The array length is what
     * getPatternLength reports, and only styles present here can pass isCompatible.
     */
    public static IntMap<float[]> compoundPatterns = new IntMap<>();

    // --------------------------------------------------------------------
    // CONTROL VARIABLES
    // --------------------------------------------------------------------

    /** @see #getStyle */
    public int style;

    /**
     * Raw stored value: width 1.5 in eighths mode is held as 12. getWidthValue divides it back and
     * resolves through the parent, while getPixelWidth reads this field directly.
     */
    public int width; // eighths unless isWide()

    /**
     * Own color. While a parent is bound, getKind ignores this field and returns the color found
     * at the end of the parent chain.
     */
    public Color2 kind = Color2.N1;

    /** @see #getDistance */
    public int distance;

    /**
     * When set, getTotalLength doubles the base dash length.
     */
    public boolean dotted;

    /**
     * isVisible reads this through the whole parent chain, and isCompatible and equality compare
     * the resolved value.
     */
    public boolean visible;

    // --------------------------------------------------------------------
    // INFO VARIABLES
    // --------------------------------------------------------------------

    public String label;

    /**
     * These names and label are never read through the parent; equality and hashing compare this
     * instance's own strings.
     */
    public String styleName, colorName;

    /**
     * Set by markExplicit and newExplicit, cleared by setStyle, and included in equality and
     * hashing.
     */
    public boolean explicit;

    /** If non-null, indicates that this is an inherited attribute. */
    public IndexedStore parent;

    /**
     * Index passed to parent.getValue when resolving inherited values; copyFrom copies it too.
     */
    public int parentIndex;

    // CLASS INITIALIZER
    // --------------------------------------------------------------------
    static {

        dashPatterns.put(6, new float[] { 1, 1 });
        dashPatterns.put(22, new float[] { 4, 1 });
        dashPatterns.put(7, new float[] { 4, 4 });
        dashPatterns.put(8, new float[] { 7, 3, 3, 3 });
        dashPatterns.put(9, new float[] {
                    6, 2, 2, 2, 2, 2,
                });


        compoundPatterns.put(3, new float[] { 1, 1, 1 });
        compoundPatterns.put(10, new float[] { 1, 1, 1, 1, 1 });

        // Example: style 11 at width 2 scales to {2, 0.75, 0.75}, because the negative entries
        // become fixed sizes of 0.75.
        compoundPatterns.put(11, new float[] {
                1, -0.75f, -0.75f });
        compoundPatterns.put(12, new float[] {
                -0.75f, -0.75f, 1 });
        compoundPatterns.put(14, new float[] {
                1, 0.5f, 0.5f });
        compoundPatterns.put(15, new float[] {
                0.5f, 0.5f, 1 });
        compoundPatterns.put(17, new float[] {
                -1.5f, 1, -0.75f });
        compoundPatterns.put(18, new float[] {
                -0.75f, 1, -1.5f });

        compoundPatterns.put(13, new float[] {
                -0.75f, -0.75f, 1, -0.75f, -0.75f });
        compoundPatterns.put(16, new float[] {
                0.5f, 0.5f, 1, 0.5f, 0.5f });
        compoundPatterns.put(19, new float[] {
                -0.75f, 1, -1.5f, 1, -0.75f });

        // The zero entries of styles 24 and 25 stay zero after scaling.
        compoundPatterns.put(24, new float[] {
                .25f, 0, 1, 0, .25f });

        compoundPatterns.put(25, new float[] {
                .25f, 0, 1, 0, .25f });
    }

    // --------------------------------------------------------------------
    // CONSTRUCTORS
    // --------------------------------------------------------------------

    public BorderSpec2() {
        // reset runs ensureOwned, which copies nothing here because no parent is set yet, and then
        // zeroes every attribute.
        this.reset();
    }

    /**
     * Builds an owned border directly. reset is not called, so distance, dotted, visible, the
     * names and explicit keep their Java field defaults.
     */
    public BorderSpec2(int style, int width, Color2 kind) {
        this.style = style;
        this.width = width;
        this.kind = kind;
    }

    /** Returns the style paired with {@code style}, or 0 if it has none. */
    public static int getCompanionStyle(int style) {


        // Only the first style of each pair maps forward; 12, 15 and 18 return 0, which is why
        // isCompatible checks both directions.
        switch (style) {
            case 11:
                return 12;
            case 14:
                return 15;
            case 17:
                return 18;

            default:
                return 0;
        }
    }

    /** Returns true when a styled line has a positive width or when
     * {@code extraWidth} is positive. */
    public static boolean isVisibleLine(int style, float width,
            float extraWidth) {

        // Example: style 0 with width 5 and extraWidth 0 gives false; style 1 with width 0 and
        // extraWidth 2 gives true.
        return (style != 0 && width > 0)
                || extraWidth > 0;
    }

    public static float computeDashLength(int style, float width) {

        // Styles 5 and 2 have a fixed length whatever the width, multi-stripe styles sum their
        // scaled pattern, and styles 20 and 21 use fixed multiples of the width. Example: style 10
        // at width 2 sums five entries of 2 to 10, and style 11 at width 2 gives 2 + 0.75 + 0.75 =
        // 3.5.
        switch (style) {

            case 0:
                return 0;

            case 5:
            case 2:
                return .75f;

            case 3:
            case 24:
            case 25:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                float length = 0;
                for (float pat : scaledPattern(style, width)) {
                    length += pat;
                }
                return length;

            case 20:
                return 2.5f * width;

            case 21:
                return 6.75f * width;

            default:
                // Any other style, including unknown codes, has a length equal to the width.
                return width;
        }
    }

    /**
     * Constructs an instance that reads its values from the entry at
     * {@code parentIndex} of {@code parent}.
     */
    public BorderSpec2(IndexedStore parent, int parentIndex) {
        // No values are copied here; the getters read through the parent until a setter calls
        // ensureOwned.
        this.parent = parent;
        this.parentIndex = parentIndex;
    }

    /** Negative pattern entries are absolute sizes, the others are scaled by {@code width}. */
    public static float[] scaledPattern(int style, float width) {

        float[] pattern;
        // A style without a compound pattern counts as a single stripe of the full width.
        if ((pattern = compoundPatterns.get(style)) == null) {
            return new float[] { width };
        }

        final float[] scaled = new float[pattern.length];
        // Scaling works on a copy so the shared table keeps its unscaled values.
        System.arraycopy(pattern, 0, scaled, 0, pattern.length);

        for (int k = 0, l = scaled.length; k < l; k++) {
            if (scaled[k] >= 0) {
                scaled[k] *= width;
            } else {
                // A negative entry keeps its magnitude whatever the width, so -1.5 becomes 1.5.
                scaled[k] = Math.abs(scaled[k]);
            }
        }
        return scaled;
    }

    /** Returns a copy of the dash pattern of {@code style}, or null if it has none. */
    public static float[] getDashPattern(int style) {

        float[] pattern;
        // Styles without dashes give null rather than an empty array, so callers must check for
        // null.
        if ((pattern = dashPatterns.get(style)) == null) {
            return null;
        }

        final float[] scaled = new float[pattern.length];
        // The copy lets callers change the array without touching dashPatterns.
        System.arraycopy(pattern, 0, scaled, 0, pattern.length);

        for (int k = 0, l = scaled.length; k < l; k++) {
            scaled[k] *= 1.0f;
        }
        return scaled;
    }

    public static BorderSpec2 resetAndMark(BorderSpec2 spec) {
        // reset does not touch the explicit flag, so it is set afterwards. The same instance is
        // returned for chaining.
        spec.reset();
        spec.markExplicit();
        return spec;
    }

    public static BorderSpec2 newExplicit() {
        // The no-argument constructor leaves explicit false, so it is set here after the reset.
        BorderSpec2 spec = new BorderSpec2();
        spec.explicit = true;
        return spec;
    }

    /**
     * Returns whichever of the two argument border specifiers has the
     * higher precedence: wider, then higher style rank, then darker color.
     */
    public static BorderSpec2 strongerOf(BorderSpec2 left, BorderSpec2 right) {

        // A null side loses to any non-null border; when both are null the result is null.
        if (left == null) {
            return right;
        } else if (right == null) {
            return left;
        }


        // Pixel width is style rank times the raw width, so a heavier style can win at equal
        // width. Example: style 1 at 8 eighths gives 8 and style 3 at 4 eighths gives 12, so style
        // 3 wins.
        if (left.getPixelWidth() != right.getPixelWidth()) {
            return left.getPixelWidth() > right.getPixelWidth() ? left : right;
        }

        int lsrank = left.getStyleRank(), rsrank = right.getStyleRank();

        if (lsrank != rsrank) {
            return lsrank > rsrank ? left : right;
        }

        // The lower weight counts as the darker color and wins. Weight is red + blue + 2 * green,
        // so pure red scores 255 and pure green 510.
        int ltw = left.getTotalWeight(), rtw = right.getTotalWeight();

        if (ltw != rtw) {
            return ltw < rtw ? left : right;
        }


        // Ties fall back to blue + 2 * green, then to the green channel alone through
        // getBlueWeight. A complete tie returns left.
        int lgw = left.getGreenWeight(), rgw = right.getGreenWeight();

        if (lgw != rgw) {
            return lgw < rgw ? left : right;
        }

        return left.getBlueWeight() <= right.getBlueWeight() ? left : right;
    }

    public final void copyFrom(BorderSpec2 src) {

        Objects.requireNonNull(src, "src");

        // Style, kind, dotted and visible come through src's parent chain via its getters, while
        // width, distance, the names and parent come from src's own fields. Because parent is
        // copied too, a copy of an inherited border stays inherited.
        this.parentIndex = src.parentIndex;
        this.style = src.getStyle();
        this.width = src.width;
        this.kind = src.getKind();
        this.distance = src.distance;
        this.dotted = src.isDotted();
        this.visible = src.isVisible();
        this.colorName = src.colorName;
        this.styleName = src.styleName;
        this.label = src.label;
        this.explicit = src.explicit;
        this.parent = src.parent;
    }

    public final void ensureOwned() {

        this.release();

        if (this.hasParentBorder()) {

            // Detach from the parent by taking over its values
            this.copyFrom(this.getParent());
            // copyFrom also copied the parent's own parent link; clearing it makes this instance
            // read only its own fields from now on.
            this.parent = null;
        }
    }

    public final void setKind(Color2 color) {
        this.ensureOwned();
        this.kind = color;
    }

    public final void setDistance(double distance) {
        this.applyDistance(distance, false);
    }

    public final void applyDistance(double distance, boolean strict) {

        // Out-of-range values are clamped to [0, 31] unless strict is set, in which case they
        // throw before anything changes. Example: 40 becomes 31 and -2 becomes 0. NaN fails both
        // tests, and the cast below turns it into 0.
        if (distance < 0) {

            if (strict) {
                throw new IllegalArgumentException("Parameter name: distanceFromText");
            }

            distance = 0;

        } else if (distance > 31) {

            if (strict) {
                throw new IllegalArgumentException("Parameter name: distanceFromText");
            }

            distance = 31;
        }

        // Ownership is taken only after validation, so a rejected strict call leaves the parent
        // link in place.
        this.ensureOwned();

        // The cast truncates, so 2.9 is stored as 2.
        this.distance = (int) distance;
    }

    public void setDotted(boolean dotted) {
        this.ensureOwned();
        this.dotted = dotted;
    }

    public final void setVisible(boolean value) {
        this.ensureOwned();
        this.visible = value;
    }

    /** Variant of {@link #setDistance} that explicitly throws an
     * {@code IllegalArgumentException} when {@code argument}
     * is not within {@code [0, 31]}. */
    public void setDistanceStrict(double argument) {
        this.applyDistance(argument, true);
    }

    public final void applyWidth(double width, boolean strict) {

        // The clamped value is compared with the input to decide whether strict mode rejects it;
        // non-strict calls store the clamped value.
        double clamped = MathUtil.clamp(width, 0, 31);

        if (clamped != width && strict) {
            throw new IllegalArgumentException("Parameter name: lineWidth");
        }

        this.ensureOwned();

        // isWide is read before any style change below, so the current style decides the unit.
        // Example: 1.5 in eighths mode is stored as 12; in wide mode the value is rounded to whole
        // units.
        this.width = (this.isWide() ? MathUtil.round(clamped) :
                        MathUtil.round(8.0 * clamped));

        // getStyle reads the owned style here because ensureOwned ran above. setStyle(1) also
        // clears the explicit flag.
        if (clamped > 0 && this.getStyle() == 0) {

            // A positive width on a border without style switches it to style 1
            this.setStyle(1);
        }
    }

    /**
     * Variant of {@link #setWidth} that explicitly throws an
     * {@code IllegalArgumentException} when {@code argument}
     * is not within the [0, 31] range.
     */
    public void setWidthStrict(double argument) {
        this.applyWidth(argument, true);
    }

    public final void setWidth(double value) {
        this.applyWidth(value, false);
    }

    public final void setParent(IndexedStore parent) {
        // Only the link is replaced and no values are copied; the getters start reading the new
        // parent's entry at parentIndex.
        this.parent = parent;
    }

    /**
     * Writes the field directly, with no ensureOwned and no range check, so a bound parent still
     * wins in getDistanceValue.
     */
    public final void setRawDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Takes the raw stored unit, which is eighths unless isWide; for example, 8 means width 1.0.
     */
    public final void setRawWidth(int width) {
        this.width = width;
    }

    /**
     * Resets the style, width, color, distance, flags and names.
     */
    public void reset() {

        // ensureOwned detaches first. parent is then cleared again and every attribute zeroed,
        // while explicit and parentIndex keep their values.
        this.ensureOwned();

        this.parent = null;
        this.style = 0;
        this.width = 0;
        this.kind = Color2.N1;
        this.distance = 0;
        this.dotted = false;
        this.visible = false;
        this.colorName = this.styleName = this.label = null;
    }

    public Object cloneRaw() {
        try {
            // The checked exception is rethrown as an unchecked IllegalStateException, so callers
            // of cloneRaw need no try block.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    @Deprecated
    public Duplicable copy() {
        // Delegates to cloneOwn, so it throws for an inherited instance.
        return this.cloneOwn();
    }

    public final BorderSpec2 cloneOwn() {

        // Throws IllegalStateException while the border is still bound to a parent; calling
        // ensureOwned first makes it clonable.
        if (hasParentBorder()) {
            throw new IllegalStateException("Cannot clone an inherited attribute.");
        }

        return (BorderSpec2) this.cloneRaw();
    }

    /**
     * Style 5 is the hairline, drawn at the thinnest width the output allows.
     */
    public final boolean isHairline() {
        return getStyle() == 5;
    }

    /**
     * Style 27 is the inset 3-D style.
     */
    public final boolean isInset() {
        return getStyle() == 27;
    }

    public final boolean isValidStyle() {
        // Wide styles, 64 and up, fall outside this range.
        return getStyle() >= 0 && getStyle() <= 27;
    }

    public final int getStyleRank() {

        // The rank equals the style code except that 5 maps to 1, 6 to 4 and 7 to 5. Codes 0, 4
        // and any code not listed rank 0, which makes getPixelWidth 0 for them.
        switch (getStyle()) {

            case 2:
                return 2;

            case 5:
                return 1;

            case 3:
                return 3;

            case 7:
                return 5;

            case 6:
                return 4;

            case 1:
                return 1;

            case 8:
                return 8;

            case 9:
                return 9;

            case 24:
                return 24;

            case 25:
                return 25;

            case 10:
                return 10;

            case 11:
                return 11;

            case 12:
                return 12;

            case 13:
                return 13;

            case 14:
                return 14;

            case 15:
                return 15;

            case 16:
                return 16;

            case 17:
                return 17;

            case 18:
                return 18;

            case 19:
                return 19;

            case 21:
                return 21;

            case 20:
                return 20;


            case 22:
                return 22;

            case 23:
                return 23;

            case 26:
                return 26;

            case 27:
                return 27;

            default:
                return 0;
        }
    }

    public final int getPixelWidth() {

        // Styles 6 and 7 count as one pixel whatever their width.
        if (this.getStyle() == 6
                || this.getStyle() == 7) {
            return 1;
        }

        // Uses the raw width field (eighths unless wide), not the resolved value, so an inherited
        // border reads its own field here.
        return this.getStyleRank() * this.width;
    }

    public final int getTotalWeight() {
        // Green counts twice. In strongerOf the smaller sum is treated as the darker color.
        return (ColorUtils.redOf(this.getColorValue()) & 0xFF)
                + (ColorUtils.blueOf(this.getColorValue()) & 0xFF)
                + (ColorUtils.greenOf(this.getColorValue()) & 0xFF) * 2;
    }

    public final int getGreenWeight() {
        return (ColorUtils.blueOf(this.getColorValue()) & 0xFF)
                + (ColorUtils.greenOf(this.getColorValue()) & 0xFF) * 2;
    }

    public final int getBlueWeight() {
        return (ColorUtils.greenOf(this.getColorValue()) & 0xFF);
    }

    public final float getTotalLength() {

        if (hasStyle()) {
            final float baseLen = getBaseLength();
            // Example: style 1 with width 0 uses the 0.25 default, dotted doubles that to 0.5, and
            // a distance of 3 makes 3.5.
            return (isDotted() ? 2 : 1) * baseLen + (float) getDistanceValue();
        } else {
            return 0;
        }
    }

    public final double getWidthOrDefault() {
        double w;
        // A styled border with zero width is measured as 0.25; an unstyled one returns its width
        // unchanged.
        return (w = getWidthValue()) == 0 && this.hasStyle() ? 0.25 : w;
    }

    public final float getBaseLength() {
        return computeDashLength(getStyle(), (float) this.getWidthOrDefault());
    }

    public final boolean isWide() {
        // Wide styles store width in whole units instead of eighths (see applyWidth and
        // getWidthValue).
        return this.getStyle() >= 64;
    }

    public final boolean isSameAs(BorderSpec2 other) {

        // An unstyled border never matches anything, not even itself.
        if (!this.hasStyle()) {
            return false;
        }

        return this.equalsAttributes(other);
    }

    /** Whether this border can be joined with {@code right}: a multi-stripe style, same width
     * and visibility, and the same or companion styles. {@code shallow} receives
     * whether the styles are companions. */
    public final boolean isCompatible(BorderSpec2 right, Handler shallow) {

        // shallow is assigned on every path before returning, so callers can always read it.
        if (!this.hasStyle()) {
            shallow.value = false;
            return false;
        } else if (this.getPatternLength() == 1) {
            shallow.value = false;
            return false;
        } else {
            final int l_style = this.getStyle(), r_style = right.getStyle();
            final int l_faux_style = getCompanionStyle(l_style);
            final int r_faux_style = getCompanionStyle(r_style);

            // Example: with left style 11 and right style 12, the companion of 11 is 12, so
            // shallow is true and the two styles count as matching.
            shallow.value = ((l_faux_style != 0 && l_faux_style == r_style)
                    || (r_faux_style != 0 && r_faux_style == l_style));
        }

        // right is dereferenced on the multi-stripe path, so it must not be null there.
        return (this.getStyle() == right.getStyle() || shallow.value)
                && this.getWidthValue() == right.getWidthValue()
                && this.isVisible() == right.isVisible();
    }

    public final int getPatternLength() {

        int style = this.getStyle();
        float[] compAtt;

        if ((compAtt = compoundPatterns.get(style)) == null) {
            return 1;
        }

        return compAtt.length;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public final void setColorName(String colorName) {
        this.colorName = colorName;
    }

    @Override
    @Deprecated
    public boolean isEnabled() {
        return this.hasParentBorder();
    }

    public final boolean hasParentBorder() {
        return this.parent != null;
    }

    public final BorderSpec2 getParent() {
        // Assumes the store holds a BorderSpec2 at parentIndex; any other value fails with
        // ClassCastException.
        return (BorderSpec2) this.parent.getValue(this.parentIndex);
    }

    public boolean hasStyle() {
        return this.getStyle() != 0;
    }

    public final void markExplicit() {
        this.explicit = true;
    }

    public final boolean isExplicit() {
        return this.explicit;
    }

    @Override
    public boolean equals(Object arg1) {

        if (ObjectUtils.sameRef(null, arg1)) {
            return false;
        }

        if (ObjectUtils.sameRef(this, arg1)) {
            return true;
        }

        // The exact class test means a subclass instance never compares equal to a BorderSpec2.
        return arg1.getClass() != BorderSpec2.class ? false
                : this.equalsAttributes((BorderSpec2) arg1);
    }

    public final boolean equalsAttributes(BorderSpec2 obj) {

        try {

            if (ObjectUtils.sameRef(null, obj)) {
                return false;
            }

            if (ObjectUtils.sameRef(this, obj)) {
                return true;
            }

            // Style, width, color, distance and both flags are compared as resolved through the
            // parent chain, while the names and explicit use this instance's own fields. A null
            // color makes getKind().equals throw, and the catch wraps that in a RuntimeException.
            return this.getStyle() == obj.getStyle()
                    && this.getWidthValue() == obj.getWidthValue()
                    && this.getKind().equals(obj.getKind())
                    && this.getDistanceValue() == obj.getDistanceValue()
                    && this.isVisible() == obj.isVisible()
                    && this.isDotted() == obj.isDotted()
                    && Text2.equalsNullSafe(this.colorName , obj.colorName)
                    && Text2.equalsNullSafe(this.styleName , obj.styleName)
                    && Text2.equalsNullSafe(this.label , obj.label)
                    && this.explicit == obj.explicit;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int hashCode() {

        // Mixes the values resolved through the parent, as equals compares them, with multiplier
        // 397 and XOR.
        int numHash = (((this.getStyle() * 397) ^ Double.hashCode(this.getWidthValue())) * 397);
        int cHashed = (this.getKind() != null ? this.getKind().hashCode() : 0);

        numHash = (numHash ^ cHashed) * 397;
        cHashed = (((numHash ^ (int) this.getDistanceValue()) * 397
                ^ DoubleHash.hashBoolean(this.isDotted()))
                * 397 ^ DoubleHash.hashBoolean(this.isVisible())) * 397;

        cHashed ^=  (this.colorName != null ? this.colorName.hashCode() : 0);

        cHashed *= 397;

        cHashed ^=  (this.styleName != null ? this.styleName.hashCode() : 0);

        cHashed *= 397;

        cHashed ^=  (this.label != null ? this.label.hashCode() : 0);

        cHashed *= 397;
        cHashed ^=  (this.explicit ? 1 : 0);

        return cHashed;
    }

    public final int getDistance() {
        return distance;
    }

    public double getDistanceValue() {
        // Recurses up the chain one parent at a time until an owned instance supplies its field.
        return hasParentBorder() ? getParent().getDistanceValue() : distance;
    }

    public int getStyle() {
        return hasParentBorder() ? getParent().getStyle() : style;
    }

    public final int getWidth() {
        return width;
    }

    public double getWidthValue() {
        // Example: an owned width field of 12 reads as 1.5 in eighths mode and as 12 in wide mode.
        return this.hasParentBorder() ? getParent().getWidthValue() :
                this.isWide() ? this.width : this.width / 8.0;
    }

    public final String getLabel() {
        return this.label;
    }

    public boolean isDotted() {
        return this.hasParentBorder() ? this.getParent().isDotted() : this.dotted;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final String getColorName() {
        return this.colorName;
    }

    public int getColorValue() {
        return this.getKind().toInt();
    }

    public final Color2 getKind() {

        // Walks to the root of the parent chain and returns its field, so the own kind of any
        // instance in between is never used.
        BorderSpec2 self = this;

        while (self.hasParentBorder()) {
            self = self.getParent();
        }

        return self.kind;
    }

    public final boolean isVisible() {

        BorderSpec2 self = this;

        while (self.hasParentBorder()) {
            self = self.getParent();
        }

        return self.visible;
    }

    public final void setStyle(int style) {

        // The instance must detach before writing, or the new style would stay hidden behind the
        // parent's.
        this.ensureOwned();
        this.style = style;

        if (style == 0) {
            // Style 0 forces width 0. The strict call cannot throw because 0 is in range.
            this.setWidthStrict(0.0);
        }

        // Every style change clears explicit, including the one that applyWidth makes.
        this.explicit = false;
    }

    /**
     * Sets the style and, for a styled border without width, a width of 0.25.
     */
    public void setStyleChecked(int style) {

        this.setStyle(style);

        // Example: setting style 1 on a zero-width border stores 2 eighths, which is 0.25.
        if (style != 0 && MathUtil.isNearZero(this.getWidthValue())) {
            this.setWidthStrict(.25);
        }

        // setStyle has already detached this instance, so the raw field equals the argument and
        // explicit ends up true only for style 0.
        this.explicit = this.style == 0;
    }
    
}
