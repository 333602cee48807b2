package app.layout;

import app.core.IntMap;
import app.core.StringKeyMap;
import app.core.StringUtils;
import java.util.ArrayList;

/**
 * Data cache of a chart series reference or literal (strCache/strLit, numCache/numLit,
 * multiLvlStrCache). Kind 1 holds text, 2 numbers, 3 multi-level text and 4 dimension data; kind 0
 * holds nothing and is not written. Points are kept by their idx, so sparse caches keep their
 * gaps, and the declared point count may exceed the points held.
 */
public final class Layout implements Cloneable {
    public int kind;
    public boolean cached;
    public String formatCode;
    public int pointCount;
    public IntMap<TextBlock> values = new IntMap<>();
    public ArrayList<ValueFormat> levels = new ArrayList<>();
    public StringKeyMap<ObjectState> extensions;

    /**
     * cached selects the cache form (a reference's strCache/numCache) over the literal form.
     */
    public Layout(int kind, boolean cached) {
        this.kind = kind;
        this.cached = cached;
    }

    /**
     * Takes kind, cache form, format code and point count from template; its points are copied
     * only when copyValues is set.
     */
    public Layout(Layout template, boolean copyValues) {
        this(template.kind, template.cached);
        this.formatCode = template.formatCode;
        this.pointCount = template.pointCount;
        this.levels = new ArrayList<>(template.levels);
        this.extensions = template.extensions;
        if (copyValues) {
            for (TextBlock point : template.values.values()) {
                add(point.copy());
            }
        }
    }

    public final int getKind() {
        return this.kind;
    }

    public final boolean isCached() {
        return this.cached;
    }

    public final String getFormatCode() {
        return this.formatCode;
    }

    public final void setFormatCode(String value) {
        this.formatCode = value;
    }

    /**
     * The declared point count (ptCount), not the number of points held.
     */
    public final int getPointCount() {
        return this.pointCount;
    }

    public final void setPointCount(int value) {
        this.pointCount = value;
    }

    /**
     * Points by idx.
     */
    public final IntMap<TextBlock> getValues() {
        return this.values;
    }

    /**
     * Stores the point under its own index; a later point with the same index replaces it.
     */
    public final void add(TextBlock point) {
        this.values.set(point.getIndex(), point);
    }

    public final ArrayList<ValueFormat> getLevels() {
        return this.levels;
    }

    public final StringKeyMap<ObjectState> getExtensions() {
        return this.extensions;
    }

    public final void setExtensions(StringKeyMap<ObjectState> value) {
        this.extensions = value;
    }

    /**
     * A numeric cache without a format code uses "General", the format its points fall back to.
     */
    public final void normalizeFormats() {
        if (this.kind == 2 && !StringUtils.hasText(this.formatCode)) {
            this.formatCode = "General";
        }
    }

    /**
     * Deep copy: the points are copied, the levels list is new.
     */
    public final Layout copy() {
        return new Layout(this, true);
    }
}
