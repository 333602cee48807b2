/*
 * Holds export settings: a start and limit pair defaulting to 0 and Integer.MAX_VALUE, a mode, a
 * quality from 0 to 100 that starts at 95, a buffer of cell layout options, an owner and a frame.
 * getRange builds a new IntRange from start and limit on each call.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.OutputPosition;
import app.core.StringIndexMap;

public abstract class RangeConfig extends SaveFormat {
    public static final StringIndexMap LAYOUT_EXPORT_STREAM_KEY = new StringIndexMap("set_LayoutExportStream");
    public OutputPosition owner;

    public int start;

    public Visitor frame;
    public int limit = Integer.MAX_VALUE;
    public int mode = 0;
    public CellLayoutOptions buffer = new CellLayoutOptions();
    public int quality = 95;
    public boolean enabled2;

    public int getLimit() {
        return this.limit;
    }

    public int getStart() {
        return this.start;
    }

    /**
     * Only quality is range checked: 100 is kept, while 101 or -1 throws IllegalArgumentException.
     */
    public void setQuality(int value) {
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("value");
        }
        this.quality = value;
    }

    /**
     * Limit is not checked against start, so a limit below start is stored as given.
     */
    public void setLimit(int value) {
        this.limit = value;
    }

    public void setStart(int value) {
        this.start = value;
    }

    public final OutputPosition getOwner() {
        return this.owner;
    }

    public int getMode() {
        return this.mode;
    }

    public final Visitor getFrame() {
        return this.frame;
    }

    public final IntRange getRange() {
        return new IntRange(start, limit);
    }

    // An array of {key, stream} passed here sets the export stream before the usual comparison.
    @Override
    public boolean equals(Object obj) {
        Object[] objArr = ComponentLocator.safeCast(obj, Object[].class);
        // The owner is set only when the first element matches the key at index 0 and a second
        // element exists; super.equals still decides the result.
        if (objArr != null && objArr.length > 0 && RangeConfig.LAYOUT_EXPORT_STREAM_KEY.indexOf(ComponentLocator.safeCast(objArr[0], String.class)) == 0 && objArr.length > 1) {
            this.owner = ComponentLocator.safeCast(objArr[1], OutputPosition.class);
        }
        return super.equals(obj);
    }

    public int getQuality() {
        return this.quality;
    }

    public CellLayoutOptions getBuffer() {
        return this.buffer;
    }

    public boolean isEnabled3() {
        return this.enabled2;
    }

    @Override
    public final boolean isCopyable() {
        return false;
    }

    public boolean isReadOnly2() {
        return false;
    }
}
