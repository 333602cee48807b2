package app.core;

/**
 * The string format object of an EMF+ metafile: the layout flags, the horizontal and vertical
 * alignment, the margins and tracking that DrawString records lay their text out with. Margins
 * are in em units of the font; a new format has the defaults of the record (margins 1/6 em,
 * tracking 1, near alignment, no flags).
 */
public final class StringFormat {
    public static final int FLAG_RIGHT_TO_LEFT = 0x1;
    public static final int FLAG_VERTICAL = 0x2;
    public static final int FLAG_NO_WRAP = 0x1000;
    public static final int FLAG_LINE_LIMIT = 0x2000;
    public static final int FLAG_NO_CLIP = 0x4000;

    public int flags;
    public int language;
    /** Horizontal alignment: 0 near, 1 center, 2 far. */
    public int alignment;
    /** Vertical alignment: 0 near, 1 center, 2 far. */
    public int lineAlignment;
    public int digitSubstitution;
    public int digitLanguage;
    public float firstTabOffset;
    public int hotkeyPrefix;
    public float leadingMargin = 1.0f / 6.0f;
    public float trailingMargin = 1.0f / 6.0f;
    public float tracking = 1.0f;
    public int trimming;
    public float[] tabStops = new float[0];
    /** Character ranges as (first, length) pairs. */
    public int[] ranges = new int[0];

    /**
     * Reads the object's data: the fifteen fixed fields, then the tab stops and the character
     * ranges their counts announce.
     */
    public static StringFormat read(FontDataReader reader) throws Exception {
        StringFormat format = new StringFormat();
        reader.readInt();
        format.flags = reader.readInt();
        format.language = reader.readInt();
        format.alignment = reader.readInt();
        format.lineAlignment = reader.readInt();
        format.digitSubstitution = reader.readInt();
        format.digitLanguage = reader.readInt();
        format.firstTabOffset = reader.readFloat();
        format.hotkeyPrefix = reader.readInt();
        format.leadingMargin = reader.readFloat();
        format.trailingMargin = reader.readFloat();
        format.tracking = reader.readFloat();
        format.trimming = reader.readInt();
        int tabStopCount = reader.readInt();
        int rangeCount = reader.readInt();
        if (tabStopCount < 0 || rangeCount < 0) {
            throw new IllegalStateException("Negative element count.");
        }
        format.tabStops = reader.readFloatArray(tabStopCount);
        format.ranges = reader.readIntArrayOfLength(rangeCount * 2);
        return format;
    }

    public final boolean isRightToLeft() {
        return (flags & FLAG_RIGHT_TO_LEFT) != 0;
    }

    /** Right-to-left text swaps near and far alignment. */
    public final boolean isReversed() {
        return isRightToLeft();
    }

    public final boolean isVertical() {
        return (flags & FLAG_VERTICAL) != 0;
    }

    public final boolean isNoWrap() {
        return (flags & FLAG_NO_WRAP) != 0;
    }

    /** Text may extend outside the layout rectangle. */
    public final boolean isNoClip() {
        return (flags & FLAG_NO_CLIP) != 0;
    }

    /** Text outside the layout rectangle is cut off. */
    public final boolean isClipped() {
        return !isNoClip();
    }

    /** Non-zero when only whole lines that fit the rectangle are shown. */
    public final int getLimit() {
        return flags & FLAG_LINE_LIMIT;
    }

    /** The horizontal alignment. */
    public final int getAlignment() {
        return alignment;
    }

    /** The vertical alignment. */
    public final int getLineAlignment() {
        return lineAlignment;
    }

    /** The leading margin in em units. */
    public final double getLeadingMargin() {
        return leadingMargin;
    }

    /** The trailing margin in em units. */
    public final double getTrailingMargin() {
        return trailingMargin;
    }

    /** The tracking: the factor applied to every glyph advance. */
    public final double getTracking() {
        return tracking;
    }
}
